/*
 * Obtains an RSA key pair stored in the Android Key Store under one alias, generating it on first
 * use. getOrCreateKeyPair checks for the alias in a lazily loaded key store. It then either builds
 * a generation spec that suits the platform level and generates the pair, or loads the stored
 * private key together with the certificate's public key. Any failure surfaces as a
 * GoDoughException with code 1000 and the no-account message.
 */
package com.telvatra.godough.core.support.crypto.keys;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.utils.AppLog;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public class RsaKeyPairManager {
  private String alias;
  /**
   * Created and loaded by getKeyStore on first use, then reused for every later lookup on this
   * instance.
   */
  private KeyStore keyStore = null;

  public RsaKeyPairManager(String alias) {
    this.alias = alias;
  }

  private KeyPair loadKeyPair(String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeySpecException {
    // Android Key Store entries take no password, hence null.
    PrivateKey privateKey = (PrivateKey) getKeyStore().getKey(alias, null);

    final Certificate publicCert = getKeyStore().getCertificate(alias);
    PublicKey publicKey = publicCert.getPublicKey();

    KeyFactory kf = KeyFactory.getInstance(publicKey.getAlgorithm());
    // Rebuilds the public key from its X.509 encoding through a KeyFactory for the same algorithm,
    // instead of returning the certificate's key object directly.
    publicKey = kf.generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));

    return new KeyPair(publicKey, privateKey);
  }

  private KeyStore getKeyStore() throws KeyStoreException {
    if (keyStore == null) {
      keyStore = KeyStore.getInstance("AndroidKeyStore");
      try {
        // The Android Key Store must be loaded with a null parameter before it can be queried.
        keyStore.load(null);
      } catch (Exception e) {
        e.printStackTrace(); // TODO: log this
        throw new KeyStoreException("Error accessing Android Key Store");
      }
    }
    return keyStore;
  }

  private AlgorithmParameterSpec createKeySpec(boolean requiresFP) {

    Calendar start = Calendar.getInstance();
    Calendar end = Calendar.getInstance();
    // Certificate validity runs from now to 25 years ahead.
    end.add(Calendar.YEAR, 25);
    AlgorithmParameterSpec spec = null;

    Context context = GoDoughApp.getContext();
    String appName = context.getString(ResourceIds.CoreStringIds.app_name);
    // Specifies a 2048-bit modulus with public exponent F4 (65537).
    RSAKeyGenParameterSpec algoSpec = new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4);

    // API 23 and later use KeyGenParameterSpec, which can require user authentication. Older
    // levels use KeyPairGeneratorSpec, where requiresFP has no effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias,
              KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
              .setAlgorithmParameterSpec(algoSpec)
              .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
              .setCertificateSubject(new X500Principal(String.format("CN=%1$s, O=Android Authority", appName)))
              .setCertificateNotAfter(end.getTime())
              .setCertificateNotBefore(start.getTime())
              .setCertificateSerialNumber(BigInteger.ONE)
              .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
              .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
              .setUserAuthenticationRequired(requiresFP);
      // The option to invalidate the key when new biometrics are enrolled exists only from API 24,
      // and it also follows requiresFP.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        builder.setInvalidatedByBiometricEnrollment(requiresFP);
      }
      spec = builder.build();

    } else {
      spec = new KeyPairGeneratorSpec.Builder(context)
              .setAlias(alias)
              .setSubject(new X500Principal(String.format("CN=%1$s, O=Android Authority", appName)))
              .setKeySize(2048)
              .setSerialNumber(BigInteger.ONE)
              .setStartDate(start.getTime())
              .setEndDate(end.getTime())
              .build();
    }

    return spec;
  }

  public KeyPair getOrCreateKeyPair(boolean requiresFP) throws GoDoughException {

    try {
      // An existing alias is loaded whatever requiresFP is, so the flag only shapes the pair when
      // it is first generated.
      if (!getKeyStore().containsAlias(alias)) {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        AppLog.logDebug("Generating Keys");
        AlgorithmParameterSpec spec = createKeySpec(requiresFP);
        if (spec != null) {
          generator.initialize(spec);
          return generator.generateKeyPair();
        } else {
          Context context = GoDoughApp.getContext();
          throw new GoDoughException(context.getString(ResourceIds.CoreStringIds.dg_no_account_msg), 1000);
        }

      } else {
        return loadKeyPair(alias);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Context context = GoDoughApp.getContext();
      throw new GoDoughException(context.getString(ResourceIds.CoreStringIds.dg_no_account_msg), 1000);
    }
  }
}

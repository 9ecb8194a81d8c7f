/*
 * Runs RSA encryption or decryption with a key pair that RsaKeyPairManager fetches or creates
 * under one of two keystore aliases. The constructor picks OAEP with SHA-256 on Android M and
 * later, and PKCS#1 padding before that. initWithKey must then set the mode and key before
 * transform is called. When doFinal throws IllegalBlockSizeException, transform switches to the
 * other padding, rebuilds the cipher, re-initializes it from the saved mode and alias choice, and
 * calls itself again.
 */
package com.telvatra.godough.core.crypto.cipher;

import android.os.Build;

import com.telvatra.godough.core.support.crypto.keys.RsaKeyPairManager;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.utils.AppLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class RsaCipher extends BaseCipher {

  private String transformation;
  /**
   * Counts retries over the whole life of the instance; nothing here resets it.
   */
  private int retryCount = 0;
  /**
   * Saved by initWithKey, together with useFingerprint, so that reinitialize can repeat the same
   * setup after the transformation changes.
   */
  private int opmode;
  private boolean useFingerprint;

  public RsaCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    transformation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" : "RSA/NONE/PKCS1Padding";
    initCipher();
  }

  private void initCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    if (getCipher() == null) {
      // A cipher is built only when none is set, so transform clears the old one first to make
      // this pick up a changed transformation.
      final Cipher cipher = Cipher.getInstance(transformation);
      setCipher(cipher);
    }
  }

  private void reinitialize() throws GoDoughException,
    InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, NoSuchPaddingException {
    initCipher();
    initWithKey(opmode, useFingerprint);
  }

  /**
   * Initializes the cipher with a key pair from the keystore.
   *
   * @param opmode         Either {@link javax.crypto.Cipher#ENCRYPT_MODE} or
   *                       {@link javax.crypto.Cipher#DECRYPT_MODE}.
   * @param useFingerprint if true the fingerprint key alias is used
   * @throws GoDoughException
   * @throws InvalidAlgorithmParameterException
   * @throws InvalidKeyException
   */
  public void initWithKey(int opmode, boolean useFingerprint)
    throws GoDoughException,
    InvalidAlgorithmParameterException, InvalidKeyException {
    this.opmode = opmode;
    this.useFingerprint = useFingerprint;
    final String alias = useFingerprint ?
      "FINGERPRINT_KEYSTORE_ALIAS" :
      "Default";
    final RsaKeyPairManager rsaKeyPairManager = new RsaKeyPairManager(alias);
    final KeyPair keyPair = rsaKeyPairManager.getOrCreateKeyPair(useFingerprint);
    AppLog.logDebug("Key Generated");
    // The public key is used for ENCRYPT_MODE, and the private key for any other mode.
    final Key key = opmode == Cipher.ENCRYPT_MODE ? keyPair.getPublic() :
      keyPair.getPrivate();

    // Explicit OAEP parameters are passed only when encrypting under the OAEP transformation: a
    // SHA-256 digest, MGF1 with SHA-1 and the default label. Decryption and PKCS#1 initialize with
    // the key alone.
    if (transformation.equals("RSA/ECB/OAEPWithSHA-256AndMGF1Padding") && opmode == Cipher.ENCRYPT_MODE) {
      final OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-256",
        "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
      getCipher().init(opmode, key, oaepParams);
    } else {
      getCipher().init(opmode, key);
    }
  }

  @Override
  public byte[] transform(byte[] bytes) throws GoDoughException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    try {
      return getCipher().doFinal(bytes);
    } catch (IllegalBlockSizeException e) {
      // switch to the other padding scheme and retry
      transformation = transformation.equals("RSA/NONE/PKCS1Padding") ? "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" : "RSA/NONE/PKCS1Padding";
      // The cipher must be cleared here, because initCipher skips creation while a cipher exists
      // and would otherwise keep the old transformation.
      setCipher((Cipher) null);
      reinitialize();
      // The switch and re-initialization happen before the count is checked. Trace from zero: the
      // first failure flips the padding and retries (count 1), and the second flips it back and
      // retries (count 2). A third failure flips the padding again and then rethrows, so the
      // cipher is left on the other transformation.
      if (retryCount < 2) {
        retryCount++;
        return transform(bytes);
      }
      e.printStackTrace();
      throw e;
    }
  }
}

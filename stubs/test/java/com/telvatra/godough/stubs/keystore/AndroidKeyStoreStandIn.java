package com.telvatra.godough.stubs.keystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Stand-in for the device's Android keystore (a device part Robolectric lacks): a JCA provider
 * registered as "AndroidKeyStore" that makes RSA key pairs in software and keeps them in memory
 * under their aliases. As on a device, the private keys are opaque (other providers can't use
 * them) and the keystore's own OAEP cipher uses them, with MGF1 over SHA-1. The host harness
 * installs it; the app's code never does.
 */
public final class AndroidKeyStoreStandIn extends Provider {

	private static final long serialVersionUID = 1L;
	private static final String NAME = "AndroidKeyStore";
	private static final String OAEP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<String, KeyPair>();

	public AndroidKeyStoreStandIn() {
		super(NAME, "1.0", "In-memory stand-in for the Android keystore");
		put("KeyStore." + NAME, Store.class.getName());
		put("KeyPairGenerator.RSA", Generator.class.getName());
		put("Cipher." + OAEP, OaepCipher.class.getName());
		put("Cipher." + OAEP + " SupportedKeyClasses", OpaqueKey.class.getName());
	}

	/** Installs the provider once per JVM, with no keys (a fresh device). */
	public static void install() {
		KEYS.clear();
		// Each Robolectric sandbox loads the Android classes anew: a provider that another
		// sandbox installed knows other classes of the same names, and gives way.
		if (Security.getProvider(NAME) != null && Security.getProvider(NAME).getClass() != AndroidKeyStoreStandIn.class) {
			Security.removeProvider(NAME);
		}
		if (Security.getProvider(NAME) == null) {
			Security.addProvider(new AndroidKeyStoreStandIn());
		}
	}

	/** The certificate of a key pair: it only carries the public key. */
	static final class KeyCertificate extends Certificate {
		private static final long serialVersionUID = 1L;
		private final PublicKey key;

		KeyCertificate(PublicKey key) {
			super("X.509");
			this.key = key;
		}

		/**
		 * Gives the public key's own encoding, not the DER encoding of an X.509 certificate that
		 * the Android keystore's certificates give, so these bytes are not a certificate encoding.
		 */
		@Override
		public byte[] getEncoded() {
			return key.getEncoded();
		}

		/**
		 * Both verify overloads accept any key without checking a signature, unlike a real X.509
		 * certificate, whose verify throws when the signature does not match.
		 */
		@Override
		public void verify(PublicKey publicKey) {
		}

		@Override
		public void verify(PublicKey publicKey, String provider) {
		}

		@Override
		public String toString() {
			return "KeyCertificate " + key.getAlgorithm();
		}

		@Override
		public PublicKey getPublicKey() {
			return key;
		}
	}

	/** A private key kept in the keystore: usable only through the keystore's cipher. */
	static final class OpaqueKey implements PrivateKey {
		private static final long serialVersionUID = 1L;
		final PrivateKey key;

		OpaqueKey(PrivateKey key) {
			this.key = key;
		}

		@Override
		public String getAlgorithm() {
			return key.getAlgorithm();
		}

		@Override
		public String getFormat() {
			return null;
		}

		@Override
		public byte[] getEncoded() {
			return null;
		}
	}

	/** The keystore's OAEP cipher: SHA-256, with MGF1 over SHA-1 unless told otherwise. */
	public static final class OaepCipher extends CipherSpi {
		private Cipher cipher;

		private void init(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
				throws InvalidKeyException, InvalidAlgorithmParameterException {
			try {
				cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "SunJCE");
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			cipher.init(opmode, key instanceof OpaqueKey ? ((OpaqueKey) key).key : key, params != null ? params
					: new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT), random);
		}

		@Override
		protected void engineSetMode(String mode) {
		}

		@Override
		protected void engineSetPadding(String padding) {
		}

		@Override
		protected int engineGetBlockSize() {
			return 0;
		}

		@Override
		protected int engineGetOutputSize(int inputLen) {
			return cipher.getOutputSize(inputLen);
		}

		@Override
		protected byte[] engineGetIV() {
			return null;
		}

		@Override
		protected AlgorithmParameters engineGetParameters() {
			return cipher == null ? null : cipher.getParameters();
		}

		@Override
		protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
			try {
				init(opmode, key, null, random);
			} catch (InvalidAlgorithmParameterException e) {
				throw new InvalidKeyException(e);
			}
		}

		@Override
		protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
				throws InvalidKeyException, InvalidAlgorithmParameterException {
			init(opmode, key, params, random);
		}

		/**
		 * The AlgorithmParameters passed in are ignored and the default OAEP spec is used, whereas
		 * a JCA cipher initializes with the parameters it is given.
		 */
		@Override
		protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException {
			engineInit(opmode, key, random);
		}

		@Override
		protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
			return cipher.update(input, inputOffset, inputLen);
		}

		@Override
		protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
				throws ShortBufferException {
			return cipher.update(input, inputOffset, inputLen, output, outputOffset);
		}

		@Override
		protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
				throws IllegalBlockSizeException, BadPaddingException {
			return cipher.doFinal(input, inputOffset, inputLen);
		}

		@Override
		protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
				throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
			return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
		}
	}

	public static final class Store extends KeyStoreSpi {
		@Override
		public Key engineGetKey(String alias, char[] password) {
			KeyPair pair = KEYS.get(alias);
			return pair == null ? null : pair.getPrivate();
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			Certificate certificate = engineGetCertificate(alias);
			return certificate == null ? null : new Certificate[] {certificate};
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			KeyPair pair = KEYS.get(alias);
			return pair == null ? null : new KeyCertificate(pair.getPublic());
		}

		/**
		 * Gives the time of this call, not the time the entry was made as the Android keystore
		 * does.
		 */
		@Override
		public Date engineGetCreationDate(String alias) {
			return KEYS.containsKey(alias) ? new Date() : null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			KEYS.put(alias, new KeyPair(chain[0].getPublicKey(), (PrivateKey) key));
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Throws here, and engineIsCertificateEntry is always false, while the Android keystore
		 * can hold trusted certificate entries.
		 */
		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			for (Map.Entry<String, KeyPair> entry : KEYS.entrySet()) {
				if (entry.getValue().getPublic().equals(cert.getPublicKey())) {
					return entry.getKey();
				}
			}
			return null;
		}

		/**
		 * Both do nothing, so any stream or password is ignored; the Android keystore throws on
		 * store and refuses to load from a non-null stream.
		 */
		@Override
		public void engineStore(OutputStream stream, char[] password) {
		}

		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}
	}

	public static final class Generator extends KeyPairGeneratorSpi {
		private String alias;
		private int keySize = 2048;

		@Override
		public void initialize(int keysize, SecureRandom random) {
			keySize = keysize;
		}

		/**
		 * Only the alias and key size are read. The spec's purposes, paddings and digests are
		 * dropped, so, unlike the Android keystore, no later use of the key is refused for falling
		 * outside them.
		 */
		@Override
		public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
			if (params instanceof KeyGenParameterSpec) {
				alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
				if (((KeyGenParameterSpec) params).getKeySize() > 0) {
					keySize = ((KeyGenParameterSpec) params).getKeySize();
				}
			} else if (params instanceof KeyPairGeneratorSpec) {
				alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
				keySize = ((KeyPairGeneratorSpec) params).getKeySize();
			} else {
				throw new InvalidAlgorithmParameterException("Unsupported spec " + params);
			}
		}

		@Override
		public KeyPair generateKeyPair() {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
				generator.initialize(keySize);
				KeyPair generated = generator.generateKeyPair();
				KeyPair pair = new KeyPair(generated.getPublic(), new OpaqueKey(generated.getPrivate()));
				if (alias != null) {
					KEYS.put(alias, pair);
				}
				return pair;
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}

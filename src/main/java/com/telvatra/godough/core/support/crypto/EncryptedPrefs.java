package com.telvatra.godough.core.support.crypto;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.crypto.cipher.AesCipher;
import com.telvatra.godough.core.crypto.cipher.RsaCipher;
import com.telvatra.godough.core.support.crypto.keys.AesKeyEncryptor;
import com.telvatra.godough.exception.GoDoughException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 *
 * Helper for storing and retrieving encrypted key/value pairs from shared preferences.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EncryptedPrefs {
    /**
     * When null, the AES key is unwrapped with a new RsaCipher. When set, this cipher unwraps it
     * instead.
     */
    Cipher cipher;

    public EncryptedPrefs(){ }

    public EncryptedPrefs(Cipher cipher){
        this.cipher = cipher;
    }

    /**
     * Builds an AES cipher for opMode from the stored IV and the unwrapped AES key.
     */
    private Cipher createCipher(int opMode, boolean useFingerPrint) throws GoDoughException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AesKeyEncryptor aesKeyEncryptor = new AesKeyEncryptor();
        AesKeyEncryptor.EncryptedPayload encryptedPayload = aesKeyEncryptor.getOrCreateKey(useFingerPrint);

        byte[] key;
        if (cipher == null) {
            RsaCipher rsaCipher = new RsaCipher();
            // Without a supplied cipher, the key is unwrapped with requiresFp false, whatever
            // useFingerPrint is.
            rsaCipher.initWithKey(Cipher.DECRYPT_MODE, false);
            key = rsaCipher.transform(encryptedPayload.getCiphertext());
        } else {
            // A supplied cipher must already be initialised to decrypt with the private key that
            // wrapped the AES key. Its doFinal yields the raw AES key bytes.
            key = cipher.doFinal(encryptedPayload.getCiphertext());
        }

        AesCipher aesCipher = new AesCipher();
        aesCipher.initWithKeyAndIv(opMode, encryptedPayload.getIv(), key);
        return aesCipher.getCipher();
    }

    /**
     * Use this method for storing NON Fingerprint related keys
     * @param key storage identifier
     * @param data payload
     * @throws GoDoughException
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public void store(String key, byte[] data) throws GoDoughException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
       storeEncrypted(key,data,false);
    }

    /**
     * Use this method for storing keys, Fingerprint related or not
     * @param key storage identifier
     * @param data payload to be encrypted
     * @param useFingerPrint whether the Fingerprint protected key is used
     * @throws GoDoughException
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public void storeEncrypted(String key, byte[] data,boolean useFingerPrint) throws GoDoughException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PreferenceStore store = new PreferenceStore(GoDoughApp.getContext());

        // A null key stores nothing and raises no error.
        if (key != null) {
            try {
                // The stored form is Base64 (DEFAULT flags) of the AES ciphertext. loadDecrypted
                // reverses exactly these steps.
                store.putString(key, new String(Base64.encode(createCipher(Cipher.ENCRYPT_MODE,useFingerPrint).doFinal(data), Base64.DEFAULT), "UTF-8"));
            } catch (Exception e) {
                // On any failure the entry is removed, so the previous value under this key is
                // lost. Precise rethrow keeps the original checked exception type.
                store.remove(key);
                throw e;
            }
        }
    }

    /**
     * Use this method for loading NON Fingerprint related keys
     *
     * @param key identifier used during encryption
     * @return a byte array with the decrypted payload
     *
     * @throws GoDoughException
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public byte[] load(String key) throws GoDoughException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return loadDecrypted(key,false);
    }

    /**
     * Use this method for loading keys, Fingerprint related or not
     * @param key identifier used during encryption
     * @param useFingerPrint whether the Fingerprint protected key is used
     * @return a byte array with the decrypted payload
     * @throws GoDoughException
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public byte[] loadDecrypted(String key,boolean useFingerPrint) throws GoDoughException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PreferenceStore store = new PreferenceStore(GoDoughApp.getContext());
        try {
            String enc = store.getString(key, null);
            // A missing entry returns null without touching the key material. An empty string
            // still goes through decryption.
            if (enc != null) { // TODO: should this check to see if len == 0 instead?
                byte[] decryptedBytes = createCipher(Cipher.DECRYPT_MODE,useFingerPrint).doFinal(Base64.decode(enc.getBytes("UTF-8"), Base64.DEFAULT));
                if (decryptedBytes != null) {
                    return decryptedBytes;
                }
            }
        } catch (Exception e) {
            // A decoding or decryption failure deletes the stored value before rethrowing, so the
            // next load of this key returns null.
            store.remove(key);
            throw e;
        }

        // null means no value was stored under key.
        return null;
    }

    /**
     * Remove a sharedPreference;
     * @param key identifies the sharedPreference to be removed
     */
    public void remove(String key){
        // Only the encrypted value is removed. The wrapped AES key stored under DATA or DATA4
        // stays.
        PreferenceStore storoo = new PreferenceStore(GoDoughApp.getContext());
        storoo.remove(key);
    }
}

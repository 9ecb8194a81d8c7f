package com.telvatra.godough.core.support.crypto.keys;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.crypto.cipher.RsaCipher;
import com.telvatra.godough.core.crypto.keystore.KeyEntry;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import lombok.SneakyThrows;

/**
 *
 * AES keys used to encrypt data are wrapped with RSA Key Pairs
 * generated via the Android Key Store service.
 *
 */
public class AesKeyEncryptor {

    /**
     * The stored payload is this many IV bytes, followed by the RSA-wrapped AES key.
     */
    public static int IV_LENGTH = 16;

    public class EncryptedPayload{
        private byte[] iv;
        private byte[] ciphertext;

        public EncryptedPayload(byte[] ciphertext, byte[] iv){
            this.ciphertext = ciphertext;
            this.iv = iv;
        }

        public byte[] getCiphertext(){
            return this.ciphertext;
        }

        public byte[] getIv(){
            return this.iv;
        }
    }

    /**
     * This counter is per instance and never reset. It bounds the retries of getOrCreateKey's
     * recursion.
     */
    private int failureCount = 0;

    /**
     * Utility method for splitting an encrypted payload components
     */
    private EncryptedPayload splitPayload(byte[] message){
        // message must hold at least IV_LENGTH bytes, or get throws BufferUnderflowException. The
        // rest is the wrapped key; a 256-byte wrapped key gives 16 + 256 = 272 bytes.
        ByteBuffer buffer = ByteBuffer.wrap(message);
        byte[] iv = new byte[IV_LENGTH];
        buffer.get(iv, 0, iv.length);
        byte[] cipherText = new byte[buffer.remaining()];
        buffer.get(cipherText, 0, cipherText.length);
        return new EncryptedPayload(cipherText,iv);
    }

    /**
     * Generates a new AES Key, wrapped by a RSA Key, prefixed with a random IV. Supports both Fingerprint
     * and non-Fingerprint entries.
     */
    @SneakyThrows
    private byte[] generateWrappedKey(int ivBytes, boolean requiresFp){

        RsaCipher cph = new RsaCipher();
        cph.initWithKey(Cipher.ENCRYPT_MODE, requiresFp);

        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // A 256-bit key gives 32 raw bytes before RSA wrapping.
        keyGen.init(256);
        SecretKey encKey = keyGen.generateKey();

        SecureRandom r = new SecureRandom();
        byte[] ivBuffer = new byte[ivBytes];
        r.nextBytes(ivBuffer);

        // The IV comes first and the wrapped key second; splitPayload relies on this order.
        return concat(ivBuffer, cph.transform(encKey.getEncoded()));
    }

    /**
     * Utility method for combining two byte arrays.
     */
    private byte[] concat(byte[] a, byte[] b) {
        int aLen = a.length;
        int bLen = b.length;
        ByteBuffer bb = ByteBuffer.allocate(aLen + bLen);
        bb.put(a);
        bb.put(b);
        ((Buffer) bb).rewind();
        byte[] rv = new byte[aLen + bLen];
        bb.get(rv);
        return rv;
    }

    /**
     * Loads the stored IV and RSA wrapped AES key.
     * This fn will regenerate key material if cant decrypt
     *
     * @param requiresFingerPrint toggle this when dealing with Fingerprint only operations.
     *
     * @return the IV and the wrapped key.
     *
     */
    @SneakyThrows
    public EncryptedPayload getOrCreateKey(boolean requiresFingerPrint){
        String keystoreTag = "";

        // Separate preference keys keep the fingerprint and non-fingerprint wrapped keys apart.
        if (!requiresFingerPrint){
            keystoreTag = "DATA";
        } else {
            keystoreTag = "DATA4";
        }

        PreferenceStore preferenceStore = new PreferenceStore(GoDoughApp.getContext());

        byte[] message = null;
        try {
            String value = preferenceStore.getString(keystoreTag, null);
            if (value != null)
                value = value.trim();
            // A blank or whitespace-only value counts as missing and triggers a new key.
            if (TextUtils.isEmpty(value)) {
                preferenceStore.remove(keystoreTag);
                message = generateWrappedKey(IV_LENGTH, requiresFingerPrint);
                // DEFAULT Base64 adds line breaks, which the trim above strips on read.
                preferenceStore.putString(keystoreTag, new String(Base64.encode(message, Base64.DEFAULT)));
            }
            else {
                message = Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT);
            }

            return splitPayload(message);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Failures at counts 0, 1 and 2 regenerate and retry; the failure at count 3 throws.
            // That makes four attempts in total.
            if (failureCount > 2) { // there was a problem retrieving the key,
                Log.e(getClass().getSimpleName(), "Cannot retrieve key or generate new key");
                EncryptedPayload creds = null;
                if (message != null) {
                    creds = splitPayload(message);
                }
                KeyEntry keyException = new KeyEntry("Cannot retrieve key. Generated new Key", creds,
                        creds == null ? 2000 : 1000);
                throw keyException;
            }
            else {
                ++failureCount;
                // Removing the entry forces the retry down the generation path.
                preferenceStore.remove(keystoreTag);
                return getOrCreateKey(requiresFingerPrint);
            }
        }
    }
}

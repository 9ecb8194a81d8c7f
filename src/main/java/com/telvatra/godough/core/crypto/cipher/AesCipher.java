/*
 * Wraps an AES cipher in CBC mode with PKCS7 padding. The constructor obtains the cipher, then
 * initWithKeyAndIv must set the mode, key and IV before BaseCipher.transform can run it.
 */
package com.telvatra.godough.core.crypto.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher extends BaseCipher {

  public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    createCipher();
  }

  public void createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    // A cipher is built only when none is set, so repeated calls keep the existing cipher and its
    // initialization.
    if (getCipher() == null) {
      final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      setCipher(cipher);
    }
  }

  public void initWithKeyAndIv(int opmode, byte[] iv, byte[] secretKey)
    throws InvalidAlgorithmParameterException, InvalidKeyException {
    final IvParameterSpec ivParams = new IvParameterSpec(iv);
    // The key length picks the AES variant (16, 24 or 32 bytes), and CBC needs a 16-byte IV; other
    // lengths make init throw.
    final SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");

    getCipher().init(opmode, secretKeySpec, ivParams);

  }

}

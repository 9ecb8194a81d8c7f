/*
 * Holds one javax.crypto Cipher that subclasses create and initialize through the setter and
 * getter, then runs a single doFinal over a whole byte array. transform only works once a subclass
 * has initialized the cipher.
 */
package com.telvatra.godough.core.crypto.cipher;

import com.telvatra.godough.exception.GoDoughException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class BaseCipher {

  private Cipher cipher;

  public void setCipher(Cipher cipher) {
    this.cipher = cipher;
  }

  public Cipher getCipher() {
    return cipher;
  }

  public byte[] transform(byte[] bytes) throws GoDoughException,
    InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException,
    IllegalBlockSizeException, NoSuchPaddingException {
    try {
      // Any failure is printed and rethrown unchanged; precise rethrow lets the declared checked
      // exceptions cover the catch of Exception.
      return cipher.doFinal(bytes);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }


}

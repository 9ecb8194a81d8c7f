/*
 * Carries an encrypted payload and a key size alongside its message; the key size is also passed
 * to the parent exception's constructor.
 */
package com.telvatra.godough.core.crypto.keystore;

import com.telvatra.godough.core.support.crypto.keys.AesKeyEncryptor.EncryptedPayload;
import com.telvatra.godough.exception.GoDoughException;

public class KeyEntry extends GoDoughException {

  private EncryptedPayload key;
  private int keySize;

  public KeyEntry(String message, EncryptedPayload key, int keySize) {
    super(message, keySize);
    this.key = key;
    this.keySize = keySize;
  }
}

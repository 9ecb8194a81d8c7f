package com.telvatra.godough.core.support.crypto;

import android.annotation.TargetApi;
import android.os.Build;

import java.security.KeyStore;
import java.util.ArrayList;

/**
 * A Helper for managing the Android Key Store.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class KeyStoreUtils {

  /**
   * Method for delete an entry from the Android Key Store
   * @param alias the identifier for the entry reference
   * @param keyStore an instance of the Android Key Store
   */
  public static void deleteKeyEntry(String alias, KeyStore keyStore){
    new ArrayList<String>();
      try {
        // Any failure is printed and swallowed, so callers never see an exception from this
        // method.
        keyStore.deleteEntry(alias);
      } catch (Exception e) {
        e.printStackTrace();
      }

  }
}

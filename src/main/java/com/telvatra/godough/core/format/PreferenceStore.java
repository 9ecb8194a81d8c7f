package com.telvatra.godough.core.format;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A helper class for storing and retrieving string and boolean values from the Android SharedPreferences store.
 */
@SuppressLint("CommitPrefEdits")
public class PreferenceStore {

  /**
   * Preference key for the instance id.
   */
  public static final String INSTANCE_ID_KEY = PreferenceStore.class.getName() + ".INSTANCEID";

  Context context;

  /**
   *
   * @param context A non-null {@link Context} instance.
   */
  public PreferenceStore(Context context) {
    this.context = context;
  }

  private SharedPreferences getPrefs(){
    // Every call reads the app's default shared preferences, so keys written here share one
    // namespace with any other user of the default preferences.
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public String getString(String key, String defaultVal){
    return getPrefs().getString(key, defaultVal);
  }

  public void remove(String key){
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.remove(key);
    // commit() writes to disk before returning, so a later read in the same process never sees the
    // removed key.
    editor.commit();
  }

  public  boolean getBoolean(String key, boolean defaultVal){
     return getPrefs().getBoolean(key,defaultVal);
  }


  public void putString(String key, String value)
  {
    getPrefs().edit().putString(key, value).commit();
  }

  public void putBoolean(String key, boolean value)
  {
    getPrefs().edit().putBoolean(key, value).commit();
  }
}

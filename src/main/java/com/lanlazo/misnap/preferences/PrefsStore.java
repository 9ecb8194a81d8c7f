/*
 * Reads and writes string and boolean values in a SharedPreferences file chosen by camera facing,
 * so front and back camera results are stored apart. Each call fetches the preferences from the
 * given context. A null context makes reads return an empty string or false and writes return
 * false. Writes use commit, so they finish before returning and report success.
 */
package com.lanlazo.misnap.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

final class PrefsStore {
    String prefsName;

    /**
     * @param facing CameraInfo.CAMERA_FACING_BACK OR CameraInfo.CAMERA_FACING_FRONT facing back by default
     */
    public PrefsStore(int facing) {
        // Front facing gets its own file; back and any unknown value share the back file.
        switch (facing) {
            case Camera.CameraInfo.CAMERA_FACING_FRONT: {
                this.prefsName = "MiSnapSettingsFrontCamera";
                break;
            }

            case Camera.CameraInfo.CAMERA_FACING_BACK:
            default: {
                this.prefsName = "MiSnapSettingsBackCamera";
            }
        }
    }

    public final String getString(Context context, String key) {
        if (context == null) return "";
        // Mode 0 is Context.MODE_PRIVATE, and a missing key reads as an empty string.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefsName, 0);
        return sharedPreferences != null ? sharedPreferences.getString(key, "") : "";
    }

    public final boolean putString(Context context, String key, String value) {
        if (context == null) return false;

        boolean result = false;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefsName, 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, value);
                // commit writes synchronously and returns false if the write failed.
                result = editor.commit();
            }
        }
        return result;
    }

    public final boolean putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefsName, 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putBoolean(key, value);
                result = editor.commit();
            }
        }
        return result;
    }

    public final boolean getBoolean(Context context, String key) {
        if (context == null) return false;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefsName, 0);
        // A missing key reads as false.
        return sharedPreferences != null && sharedPreferences.getBoolean(key, false);
    }

}

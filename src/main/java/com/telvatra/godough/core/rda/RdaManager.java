/*
 * Hands out one lazily created shared instance and clears deposit data in three steps. It deletes
 * stored images in a directory, sets the saved credential to null, then opens the deposit settings
 * screen, and always returns true.
 */
package com.telvatra.godough.core.rda;

import android.content.Context;

import com.telvatra.godough.core.format.CredentialPrefs;

public class RdaManager {
    private static RdaManager instance;

    public RdaManager(Context context) {
    }

    public static RdaManager getInstance(Context context) {
        if (instance == null) {
            instance = new RdaManager(context);
        }
        return instance;
    }

    public boolean clearRdaData(String dirName, Context context) {
        RdaImageCleaner.deleteRdaImages(dirName);
        new CredentialPrefs(context).setCredential(null);
        new SettingsNavigator().openSettings();
        return true;
    }
}

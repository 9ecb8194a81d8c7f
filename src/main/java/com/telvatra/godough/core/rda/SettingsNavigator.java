/*
 * Opens the app settings at the deposit settings section through a fixed identifier string.
 */
package com.telvatra.godough.core.rda;

import com.telvatra.godough.core.GoDoughApp;

public class SettingsNavigator {

    public void openSettings() {
        GoDoughApp.openSettings("com.telvatra.godough.core.rda.RDA_SETTINGS");
    }
}

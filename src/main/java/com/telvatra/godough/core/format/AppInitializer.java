/*
 * Loads user settings and institution settings into app-wide state, fetching each from a
 * SettingsClient only when no cached copy exists. User settings come first and are followed by a
 * profile refresh. The institution settings are then cached as an app attribute and used to
 * configure amount colors.
 */
package com.telvatra.godough.core.format;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.menu.SettingsClient;
import com.telvatra.godough.core.model.FiSettings;
import com.telvatra.godough.core.prefmenu.useroptions.UserOptions;
import com.telvatra.godough.exception.ApiStatusException;
import com.telvatra.godough.exception.ClientException;
import com.telvatra.godough.exception.GoDoughException;

import lombok.SneakyThrows;

/**
 * A global helper class for handling app initialization specifics.
 */
public class AppInitializer {
    /**
     * Lombok rethrows checked exceptions from the body unwrapped, so callers may see exceptions
     * other than GoDoughException.
     */
    @SneakyThrows
    public static void initialize() throws GoDoughException {
        if (GoDoughApp.getUserSettings() == null) {
            SettingsClient settingsClient = new SettingsClient();
            GoDoughApp.setUserSettings(settingsClient.fetchUserSettings());
            try {
                UserOptions.refreshProfile();
            } catch (ApiStatusException e) {
                // A profile refresh failure becomes ClientException code 1000; the stored user
                // settings are cleared first so a later call fetches them again.
                GoDoughApp.setUserSettings(null);
                throw new ClientException(e.getMessage(), 1000);
            }
        }
        // Runs on every call, even when user settings were already cached, so a missing
        // institution entry is still filled in.
        loadFiSettings();
    }

    private static void loadFiSettings() {
        if (GoDoughApp.getAttribute("com.telvatra.godough.core.model.FI_SETTINGS") == null) {
            SettingsClient settingsClient = new SettingsClient();
            FiSettings fiSettings = settingsClient.fetchFiSettings();
            GoDoughApp.putAttribute("com.telvatra.godough.core.model.FI_SETTINGS", fiSettings);
            AmountColors.configure(fiSettings.getCurrencyFormat());
        }
    }
}

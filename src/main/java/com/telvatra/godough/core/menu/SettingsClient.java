/*
 * Fetches user and FI settings from the mobile API, each as a JSON GET whose response is mapped to
 * the requested model class.
 */
package com.telvatra.godough.core.menu;

import com.telvatra.godough.core.model.FiSettings;
import com.telvatra.godough.core.model.UserSettings;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

/**
 * Web service client for fetching user and FI settings.
 */
public class SettingsClient extends MobileApiService {

    public UserSettings fetchUserSettings() {
        // SessionManager.validateSession runs ahead of each GET, and the class given to
        // JsonRequest matches the cast applied to the result.
        SessionManager.validateSession();
        return (UserSettings) getClient().get("/UserSettings", new JsonRequest(UserSettings.class));
    }

    public FiSettings fetchFiSettings() {
        SessionManager.validateSession();
        return (FiSettings) getClient().get("/FiSettings", new JsonRequest(FiSettings.class));
    }
}

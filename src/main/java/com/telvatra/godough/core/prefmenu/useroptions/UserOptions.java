/*
 * Reads and writes single profile settings, both on the server and in the local copy kept in
 * GoDoughApp's user settings. saveOption sends a profile holding one entry and, on success, calls
 * refreshProfile to rebuild the local items from the server. getBooleanOption reads only the local
 * items, so it shows what the last refresh loaded.
 */
package com.telvatra.godough.core.prefmenu.useroptions;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.prefmenu.UserProfileApi;
import com.telvatra.godough.core.prefmenu.model.UserProfile;
import com.telvatra.godough.exception.ApiStatusException;

import java.util.HashMap;

public class UserOptions {

	public static void refreshProfile() throws ApiStatusException {
		UserProfileApi api = new UserProfileApi();
		GoDoughApp.getUserSettings().setItems(api.getProfileSettings());
	}

	public static boolean saveOption(String key, String value) throws ApiStatusException {
		UserProfileApi api = new UserProfileApi();
		UserProfile profile = new UserProfile();
		profile.setItems(new HashMap<String, String>());
		profile.getItems().put(key, value);
		// A null return from updateUserProfile counts as success. Any non-null status returns
		// false and skips the refresh.
		if (api.updateUserProfile(profile) == null) {
			refreshProfile();
			return true;
		} else {
			return false;
		}

	}

	public static boolean getBooleanOption(String key, boolean defaultValue) {
		String value = GoDoughApp.getUserSettings().getItems().get(key);
		if (value != null) {
			// Boolean.valueOf is true only for "true" in any letter case, so stored text such as
			// "1" gives false rather than defaultValue.
			return Boolean.valueOf(value);
		} else {
			return defaultValue;
		}
	}
}

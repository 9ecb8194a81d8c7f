package com.telvatra.godough.core.format;

import com.telvatra.godough.core.GoDoughApp;

import java.util.UUID;

/**
 * The id this installation sends with sign-in: made once and kept in the preferences.
 */
public class DeviceIdentity {

	public static synchronized String getDeviceId() {
		PreferenceStore store = new PreferenceStore(GoDoughApp.getAppContext());
		String id = store.getString(PreferenceStore.INSTANCE_ID_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			store.putString(PreferenceStore.INSTANCE_ID_KEY, id);
		}
		return id;
	}
}

/*
 * Fetches app settings and notifications from the mobile API, each as one GET decoded from JSON.
 * Before fetching, getSettings drops stored fingerprint keys when no fingerprint is still enrolled
 * on the device.
 */
package com.telvatra.godough.core.launch;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.NotificationList;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

public class AppSettingsService extends MobileApiService {

	public Settings getSettings(){
		
		FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(GoDoughApp.getInstance());
		
		/* 
		 * If the device has no fingerprints enrolled but encrypted data is still stored,
		 * invalidate the keys.
		 */
		if(FingerprintUtils.hasEncryptedData() && !fingerprintManagerCompat.hasEnrolledFingerprints()){
			FingerprintUtils.invalidateKeys();
		}
		
		// The key check runs before this request, so the keys are invalidated even if the request
		// fails.
		Settings settings = (Settings) this.getClient().executeGet("/Settings", new JsonRequest(Settings.class));
		return settings;
	}
	
	public NotificationList getNotifications(){
		// Unlike getSettings, this makes no fingerprint check.
		NotificationList notifications = (NotificationList) this.getClient().executeGet("/Notifications", new JsonRequest(NotificationList.class));
		return notifications;
	}
	
}

package com.telvatra.godough.core.model;

import com.telvatra.godough.core.GoDoughApp;

/**
 * What the server is told of the device: a phone or a tablet (600dp wide or more).
 */
public class DeviceInfo {

	public enum DeviceType {
		PHONE,
		TABLET
	}

	public DeviceType getDeviceType() {
		return GoDoughApp.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600 ? DeviceType.TABLET : DeviceType.PHONE;
	}
}

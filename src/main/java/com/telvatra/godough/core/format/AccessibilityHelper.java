package com.telvatra.godough.core.format;

/**
 * The app's accessibility helper, one per app.
 */
public final class AccessibilityHelper {

	private static final AccessibilityHelper instance = new AccessibilityHelper();

	private AccessibilityHelper() {
	}

	public static AccessibilityHelper getInstance() {
		return instance;
	}
}

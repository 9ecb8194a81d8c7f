package com.telvatra.godough.analytics;

import android.content.Context;

import com.telvatra.godough.analytics.model.Hit;
import com.telvatra.godough.utils.AppLog;

/**
 * Stand-in for the analytics service's tracker (an outside service that can't be had here): it
 * writes each hit to the log instead of sending it. The app creates it only when the
 * sendAnalyticsData resource is true.
 */
public class ContextTracker extends Tracker<Context> {

	private final String packageApp;

	public ContextTracker(Context context, int loglevel, String packageApp, String packageId) {
		this.packageApp = packageApp;
	}

	@Override
	public void send(Hit hit, String screenName) {
		AppLog.logInfo("Analytics " + packageApp + ": " + hit.getName() + " on " + screenName);
	}

	@Override
	public void flush() {
	}
}

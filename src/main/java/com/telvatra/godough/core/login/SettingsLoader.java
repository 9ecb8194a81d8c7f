/*
 * Builds the settings result in one onBackgroundLoad call: it starts the login feature tasks,
 * fetches the app settings, and attaches the notifications.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.launch.AppSettingsService;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.tasks.FeatureTaskRunner;

/**
 * Loads settings in a background thread.
 * 
 * 
 */
public class SettingsLoader extends AbstractGoDoughLoader<Settings> {

	public SettingsLoader(Context context) {
		super(context);
	}

	@Override
	protected Settings onBackgroundLoad() {
		new FeatureTaskRunner().runLoginTasks();

		AppSettingsService service = new AppSettingsService();
		Settings settings = service.getSettings();

		// Notifications come from a separate service call and are stored on the settings object,
		// so callers receive both as one result.
		settings.setNotifications(service.getNotifications());

		return settings;
	}
}

package com.telvatra.godough.analytics;

import com.telvatra.godough.analytics.model.Hit;

/**
 * Sends hits to one analytics service.
 *
 * @param <T> what the tracker works with
 */
public abstract class Tracker<T> {

	private String screenName;

	public abstract void send(Hit hit, String screenName);

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenName() {
		return screenName;
	}

	/** Sends what is buffered. */
	public abstract void flush();
}

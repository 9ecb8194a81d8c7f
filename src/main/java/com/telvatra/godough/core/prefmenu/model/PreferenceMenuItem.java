package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * One row of the preferences screen, as listed in the user's settings.
 */
@TypeAnnotation
public class PreferenceMenuItem implements GoDoughType {
	private static final long serialVersionUID = 1L;

	/**
	 * The rows the preferences screen can show. The names double as preference keys.
	 */
	public enum PreferenceMenuType {
		LAUNCHPAGE, TFA, MANAGECARDS, TOUCHID, PASSWORDCHANGE
	}

	private PreferenceMenuType type;
	private String title;
	private String summary;

	public PreferenceMenuType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}

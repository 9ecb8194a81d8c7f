/*
 * Shows the landing-page setting as a preference row. Its title, and all or part of its summary,
 * come from the menu's landing-page entry in GoDoughApp's user settings. The summary is rebuilt on
 * every attach to a PreferenceManager, through both overloads, using the persisted page id when
 * one exists.
 */
package com.telvatra.godough.core.prefmenu.widgets;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.util.AttributeSet;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds.CoreStringIds;
import com.telvatra.godough.core.model.GoDoughMenuItem;

public class LandingPagePreference extends Preference {

	public LandingPagePreference(Context context) {
		super(context, null, android.R.attr.preferenceStyle);
		// Only this constructor sets the key in code. The XML constructor relies on attrs for it,
		// and getPersistedString reads under whichever key ends up set.
		setKey(getContext().getString(CoreStringIds.preferences_custom_landing_page_key));
	}

	public LandingPagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
		super.onAttachedToHierarchy(preferenceManager);
		updateSummary();
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager, long id) {
		super.onAttachedToHierarchy(preferenceManager, id);
		updateSummary();
	}

	private void updateSummary() {
		// The stored value is the text of a Type ordinal. It is null when nothing is persisted,
		// which takes the else branch.
		String currentPageId = getPersistedString(null);
		String summary;
		if (currentPageId != null) {
			int currentPage = Integer.valueOf(currentPageId);
			// For example, "2" selects Type.values()[2]. Non-numeric text throws
			// NumberFormatException, and a number at or past the count of Type constants throws
			// ArrayIndexOutOfBoundsException.
			String currentPageName = GoDoughMenuItem.getDisplayName(GoDoughMenuItem.Type.values()[currentPage]);
			summary = getContext().getString(CoreStringIds.preferences_current_page, currentPageName);
			// The landing-page name is joined directly onto the formatted current-page text, with
			// no separator added here.
			summary += GoDoughApp.getUserSettings().getSettings().getMenu().getLandingPage().getName();
		} else {
			summary = GoDoughApp.getUserSettings().getSettings().getMenu().getLandingPage().getName();
		}
		setSummary(summary);
	}

	/**
	 * Read from user settings on every call, so any title given through XML or setTitle is not
	 * what this returns.
	 */
	@Override
	public CharSequence getTitle() {
		return GoDoughApp.getUserSettings().getSettings().getMenu().getLandingPage().getTitle();
	}

}

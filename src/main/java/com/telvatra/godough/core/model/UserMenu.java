package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;

import java.util.List;

/**
 * The signed-in user's menus: the rows of the flyout menu, in display order, and the rows of
 * the preferences screen.
 */
@TypeAnnotation
public class UserMenu implements GoDoughType {
	private static final long serialVersionUID = 1L;

	/**
	 * The rows of the preferences screen.
	 */
	@TypeAnnotation
	public static class PreferenceMenu implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private List<PreferenceMenuItem> items;

		public List<PreferenceMenuItem> getItems() {
			return items;
		}
	}

	private List<GoDoughMenuItem> menuItems;
	private PreferenceMenu preferenceMenu;

	public List<GoDoughMenuItem> getMenuItems() {
		return menuItems;
	}

	public PreferenceMenu getPreferenceMenu() {
		return preferenceMenu;
	}

	/**
	 * Whether the menu has a row of this type, i.e. the user has the feature.
	 */
	public boolean hasMenuItem(GoDoughMenuItem.Type type) {
		return findMenuItem(type) != null;
	}

	/**
	 * The ACCOUNTS row, or null when the user has none.
	 */
	public GoDoughMenuItem getAccountsMenuItem() {
		return findMenuItem(GoDoughMenuItem.Type.ACCOUNTS);
	}

	private GoDoughMenuItem findMenuItem(GoDoughMenuItem.Type type) {
		if (menuItems != null) {
			for (GoDoughMenuItem item : menuItems) {
				if (item.getType() == type) {
					return item;
				}
			}
		}
		return null;
	}
}

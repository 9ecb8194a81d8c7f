package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

import java.util.Locale;

/**
 * One row of the flyout menu, as listed in the user's settings. Header rows only group the rows
 * below them and cannot be tapped.
 */
@TypeAnnotation
public class GoDoughMenuItem implements GoDoughType {
	private static final long serialVersionUID = 1L;

	/**
	 * The features a menu row can open. The landing page preference stores the ordinal, so new
	 * constants go at the end.
	 */
	public enum Type {
		ACCOUNTS, BILLPAY, PFM, ZELLE_SEND, ZELLE_ACTIVITY, ZELLE_REQUEST, TRANSFERS, ACH, P2P, ALERTS, PAYMENTS,
		LOCATIONS, WIRES, ABOUT, PREFERENCES, STATEMENTS, SIGNOUT, RDA, HEADER, HEADER_ZELLE
	}

	private Type type;
	private String title;
	private boolean visible = true;

	public GoDoughMenuItem() {
	}

	/**
	 * The title of the row of this type in the signed-in user's menu, or the type's name in
	 * title case when the menu has no such row.
	 */
	public static String getDisplayName(Type type) {
		UserSettings userSettings = GoDoughApp.getUserSettings();
		if (userSettings != null && userSettings.getMenu() != null && userSettings.getMenu().getMenuItems() != null) {
			for (GoDoughMenuItem item : userSettings.getMenu().getMenuItems()) {
				if (item.getType() == type && item.getTitle() != null) {
					return item.getTitle();
				}
			}
		}
		String name = type.name().replace('_', ' ').toLowerCase(Locale.US);
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	public Type getType() {
		return type;
	}

	/**
	 * Same as {@link #getType()}.
	 */
	public Type getMenuType() {
		return getType();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Same as {@link #getTitle()}.
	 */
	public String getLabel() {
		return getTitle();
	}

	public boolean isHeader() {
		return type == Type.HEADER || type == Type.HEADER_ZELLE;
	}

	/**
	 * Items are visible unless the server says otherwise.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * The menu icon of this item's type; 0 for a header without an image.
	 */
	public int getImageResourceId() {
		if (type == null) {
			return 0;
		}
		switch (type) {
		case ACCOUNTS:
			return R.drawable.ic_menu_accounts;
		case BILLPAY:
			return R.drawable.ic_menu_billpay;
		case PFM:
			return R.drawable.ic_menu_pfm;
		case ZELLE_SEND:
			return R.drawable.ic_menu_zelle_send;
		case ZELLE_ACTIVITY:
			return R.drawable.ic_menu_zelle_activity;
		case ZELLE_REQUEST:
			return R.drawable.ic_menu_zelle_request;
		case TRANSFERS:
			return R.drawable.ic_menu_transfers;
		case ACH:
			return R.drawable.ic_menu_ach;
		case P2P:
			return R.drawable.ic_menu_p2p;
		case ALERTS:
			return R.drawable.ic_menu_alerts;
		case PAYMENTS:
			return R.drawable.ic_menu_payments;
		case LOCATIONS:
			return R.drawable.ic_menu_locations;
		case WIRES:
			return R.drawable.ic_menu_wires;
		case ABOUT:
			return R.drawable.ic_menu_about;
		case PREFERENCES:
			return R.drawable.ic_menu_preferences;
		case STATEMENTS:
			return R.drawable.ic_menu_statements;
		case SIGNOUT:
			return R.drawable.ic_menu_signout;
		case RDA:
			return R.drawable.ic_menu_rda;
		case HEADER:
			return R.drawable.ic_menu_header;
		default:
			return 0;
		}
	}

	/**
	 * Same as {@link #getImageResourceId()}.
	 */
	public int getIconId() {
		return getImageResourceId();
	}

	public GoDoughMenuItem copy() {
		GoDoughMenuItem copy = new GoDoughMenuItem();
		copy.type = type;
		copy.title = title;
		copy.visible = visible;
		return copy;
	}
}

/*
 * Groups the location screens' resource ids by kind: layouts, views, strings, menus and colors.
 * Each kind has a package-private holder, so only this package reads them. Each constant names its
 * R field directly, so renaming or removing a resource makes compilation fail here until the
 * constant follows. Each group lists its constants in alphabetical order, which makes a new id
 * easy to place and a duplicate easy to spot.
 */
package com.telvatra.godough.core.locations;

/**
 * Resource ids used by the branch and ATM location screens. Every constant is the aapt-made
 * {@link R} field of the same name.
 */
final class AppResources {

	/**
	 * A private constructor: the class only groups constants and is never created.
	 */
	private AppResources() {
	}

	/**
	 * Five layouts: an activity and fragment pair for the detail screen, another for the filter
	 * screen, and one results fragment.
	 */
	static final class LayoutIds {
		static final int location_detail_activity = R.layout.location_detail_activity;
		static final int location_detail_fragment = R.layout.location_detail_fragment;
		static final int location_filter_activity = R.layout.location_filter_activity;
		static final int location_filter_fragment = R.layout.location_filter_fragment;
		static final int location_results_fragment = R.layout.location_results_fragment;
	}

	/**
	 * Some names appear in more than one kind. location_detail is also a menu id and
	 * location_filter_fragment is also a layout, and the holder class tells them apart.
	 */
	static final class ViewIds {
		static final int action_section = R.id.action_section;
		static final int action_section_separator = R.id.action_section_separator;
		static final int call_label = R.id.call_label;
		static final int directions_fab = R.id.directions_fab;
		static final int directions_section = R.id.directions_section;
		static final int email_address = R.id.email_address;
		static final int email_label = R.id.email_label;
		static final int email_section = R.id.email_section;
		static final int list = R.id.list;
		static final int location_detail = R.id.location_detail;
		static final int location_distance = R.id.location_distance;
		static final int location_filter_fragment = R.id.location_filter_fragment;
		static final int location_name = R.id.location_name;
		static final int location_services = R.id.location_services;
		static final int map = R.id.map;
		static final int map_layout = R.id.map_layout;
		static final int map_msg = R.id.map_msg;
		static final int map_msg_bkg = R.id.map_msg_bkg;
		static final int map_section = R.id.map_section;
		static final int menu_filter_done = R.id.menu_filter_done;
		static final int menu_map = R.id.menu_map;
		static final int menu_street = R.id.menu_street;
		static final int phone_number = R.id.phone_number;
		static final int phone_section = R.id.phone_section;
		static final int radio_all = R.id.radio_all;
		static final int radio_atms = R.id.radio_atms;
		static final int radio_branches = R.id.radio_branches;
		static final int scroll_view = R.id.scroll_view;
		static final int streetview = R.id.streetview;
		static final int streetview_msg = R.id.streetview_msg;
		static final int streetview_msg_bkg = R.id.streetview_msg_bkg;
		static final int streetview_section = R.id.streetview_section;
	}

	/**
	 * Twelve string ids, from buttons and dialog titles to the messages shown when a map,
	 * directions or street view can't be given.
	 */
	static final class StringIds {
		static final int btn_continue = R.string.btn_continue;
		static final int btn_ok = R.string.btn_ok;
		static final int dg_error_title = R.string.dg_error_title;
		static final int dg_loading = R.string.dg_loading;
		static final int location_no_directions = R.string.location_no_directions;
		static final int location_no_plot = R.string.location_no_plot;
		static final int location_permission_needed = R.string.location_permission_needed;
		static final int locations_filter_title = R.string.locations_filter_title;
		static final int permission_needed = R.string.permission_needed;
		static final int streetview_not_available = R.string.streetview_not_available;
		static final int title_location_detail = R.string.title_location_detail;
		static final int view_settings = R.string.view_settings;
	}

	/**
	 * Menu resource ids. location_detail here reads R.menu, not the view id R.id.location_detail.
	 */
	static final class MenuIds {
		static final int location_detail = R.menu.location_detail;
		static final int location_filter_done = R.menu.location_filter_done;
	}

	/**
	 * The one color id, named for an overlay used when the map is unavailable.
	 */
	static final class ColorIds {
		static final int mapUnavailableOverlay = R.color.mapUnavailableOverlay;
	}
}

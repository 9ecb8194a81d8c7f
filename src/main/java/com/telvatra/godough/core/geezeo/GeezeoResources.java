/*
 * Groups the budgeting screens' layout, view and string ids into nested holders. These are
 * package-private, so only code of this package reads them. A renamed resource breaks compilation
 * here, because each constant names its R field directly.
 */
package com.telvatra.godough.core.geezeo;

import com.telvatra.godough.core.R;

/**
 * The budgeting screens' resource ids. Every constant is the aapt-made {@link R} field of the
 * same name.
 */
final class GeezeoResources {

	/**
	 * A private constructor: the class only groups constants and is never created.
	 */
	private GeezeoResources() {
	}

	static final class GeezeoLayoutIds {
		static final int geezeo_tabbed_fragment_activity = R.layout.geezeo_tabbed_fragment_activity;
		static final int geezeo_fragment = R.layout.geezeo_fragment;
	}

	static final class GeezeoViewIds {
		static final int dummy = R.id.dummy;
		static final int geezeo_view_pager = R.id.geezeo_view_pager;
		static final int tablayout_geezeo = R.id.tablayout_geezeo;
		static final int geezeo_error = R.id.geezeo_error;
		static final int GeezeoWebView = R.id.GeezeoWebView;
	}

	static final class GeezeoStringIds {
		static final int geezeo_error = R.string.geezeo_error;
		static final int btn_ok = R.string.btn_ok;
		static final int geezeo_welcome_title = R.string.geezeo_welcome_title;
		static final int geezeo_welcome_msg = R.string.geezeo_welcome_msg;
	}
}

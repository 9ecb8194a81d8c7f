/*
 * Shows a message in a long-lasting Snackbar anchored to the given view.
 */
package com.telvatra.godough.core.util;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Small view helpers.
 */
public final class Utils {

	private Utils() {
	}

	public static void showSnackBar(View view, String message) {
		Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
	}
}

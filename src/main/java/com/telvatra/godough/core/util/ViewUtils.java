package com.telvatra.godough.core.util;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Helpers for the views of a screen.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Shows a message in the place of a layout that the caller has hidden: a text in the
	 * layout's parent, at the layout's position and with its size.
	 */
	public static void showMessage(ViewGroup layout, String message) {
		ViewGroup parent = (ViewGroup) layout.getParent();
		TextView text = new TextView(layout.getContext());
		text.setText(message);
		text.setGravity(Gravity.CENTER);
		int padding = (int) (16 * layout.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		parent.addView(text, parent.indexOfChild(layout) + 1, new ViewGroup.LayoutParams(layout.getLayoutParams()));
	}
}

package com.telvatra.godough.core.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A server's warning shown in place of a screen's content.
 */
public final class WarningMessage {

	private WarningMessage() {
	}

	/**
	 * Hides the views of the container and shows the message in their stead.
	 */
	public static void show(ViewGroup container, String message) {
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setVisibility(View.GONE);
		}
		TextView text = new TextView(container.getContext());
		int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(message);
		container.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}

package com.telvatra.godough.core.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a message inside a screen's own layout, in place of its content, for instance when the
 * server tells why a form can't be used.
 */
public class ViewMessages {

	private static final String TAG = ViewMessages.class.getName();

	/**
	 * Shows the message as the group's first child, hides the other children and makes the group
	 * visible. A second message replaces the first.
	 */
	public static void showMessage(ViewGroup group, String message) {
		TextView text = (TextView) group.findViewWithTag(TAG);
		if (text == null) {
			text = new TextView(group.getContext());
			text.setTag(TAG);
			group.addView(text, 0);
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setVisibility(group.getChildAt(i) == text ? View.VISIBLE : View.GONE);
		}
		text.setText(message);
		group.setVisibility(View.VISIBLE);
	}

	/**
	 * Whether the group shows a message.
	 */
	public static boolean hasMessage(ViewGroup group) {
		View text = group.findViewWithTag(TAG);
		return text != null && text.getVisibility() == View.VISIBLE;
	}
}

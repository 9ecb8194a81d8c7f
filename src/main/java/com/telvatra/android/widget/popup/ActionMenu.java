package com.telvatra.android.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small menu of actions shown over a view; a tap on an entry closes it and tells the listener
 * which action was chosen.
 */
public class ActionMenu {

	public interface OnActionItemClickListener {
		void onItemClick(ActionMenu source, int pos, int actionId);
	}

	private final Context context;
	private final boolean vertical;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;
	private int selectedIndex = -1;
	private Dialog dialog;

	/**
	 * @param vertical whether the entries are stacked rather than side by side
	 */
	public ActionMenu(Context context, boolean vertical) {
		this.context = context;
		this.vertical = vertical;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	/**
	 * The entry shown as chosen; an index outside the entries marks none.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setOnItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		for (int i = 0; i < items.size(); i++) {
			final int pos = i;
			final ActionItem item = items.get(i);
			TextView entry = new TextView(context);
			entry.setText(item.getTitle());
			entry.setPadding(padding, padding, padding, padding);
			entry.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			entry.setCompoundDrawablePadding(padding);
			entry.setSelected(i == selectedIndex);
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onItemClick(ActionMenu.this, pos, item.getActionId());
					}
				}
			});
			list.addView(entry);
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(list);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

package com.telvatra.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose current section header stays pinned at its top while the section's rows scroll
 * under it; the next header pushes it out. The adapter (or the one it wraps, as a ListView's
 * header and footer wrapper does) tells where the headers are through {@link HeaderProvider}.
 */
public class StickyHeaderListView extends ListView {

	/**
	 * Where the section headers of a list are.
	 */
	public interface HeaderProvider {
		/**
		 * The position of the header of the section that holds this position (the position itself
		 * for a header); -1 for none.
		 */
		int getHeaderPosition(int position);

		/**
		 * The number of rows between this position and the next header; -1 when no header follows.
		 */
		int getItemCountUntilNextHeader(int position);
	}

	private View header;
	private int headerPosition = -1;
	private int headerOffset;

	public StickyHeaderListView(Context context) {
		super(context);
	}

	public StickyHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		header = null;
		headerPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (updateHeader()) {
			int saved = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + headerOffset);
			canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
			header.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}

	/**
	 * Makes the pinned header for the first visible row and places it; false when none is to be
	 * drawn.
	 */
	private boolean updateHeader() {
		HeaderProvider provider = provider();
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (provider == null || getChildCount() == 0 || first < 0) {
			return false;
		}
		int position = provider.getHeaderPosition(first);
		if (position < 0) {
			return false;
		}
		View firstChild = getChildAt(0);
		if (position == first && firstChild.getTop() >= getPaddingTop()) {
			// the header itself is fully in its place
			return false;
		}
		if (header == null || position != headerPosition) {
			header = getAdapter().getView(position + getHeaderViewsCount(), null, this);
			headerPosition = position;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, width, header.getMeasuredHeight());

		headerOffset = 0;
		int untilNext = provider.getItemCountUntilNextHeader(first);
		if (untilNext >= 0 && untilNext + 1 < getChildCount()) {
			View next = getChildAt(untilNext + 1);
			int pushed = next.getTop() - getPaddingTop() - header.getMeasuredHeight();
			if (pushed < 0) {
				headerOffset = pushed;
			}
		}
		return true;
	}

	private HeaderProvider provider() {
		ListAdapter adapter = getAdapter();
		while (adapter != null && !(adapter instanceof HeaderProvider) && adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof HeaderProvider ? (HeaderProvider) adapter : null;
	}
}

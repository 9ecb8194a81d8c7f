package com.telvatra.godough.core.payments.payees.fastscroll.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvatra.godough.core.payments.payees.fastscroll.interfaces.OnFastScrollStateChangeListener;

/**
 * A RecyclerView with a fast-scroll strip along its right edge: dragging in the strip jumps to
 * the matching share of the list and shows the section name of the row reached, taken from a
 * {@link SectionedAdapter}.
 */
public class FastScrollRecyclerView extends RecyclerView {

	/**
	 * An adapter whose rows fall into named sections, such as the first letter of a name.
	 */
	public interface SectionedAdapter {
		@NonNull
		String getSectionName(int position);
	}

	private final int stripWidth;
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean dragging;
	private float touchY;
	private String sectionName;
	private OnFastScrollStateChangeListener stateChangeListener;

	public FastScrollRecyclerView(Context context) {
		this(context, null);
	}

	public FastScrollRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		stripWidth = (int) (24 * density);
		thumbPaint.setColor(Color.GRAY);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(32 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnFastScrollStateChangeListener(OnFastScrollStateChangeListener listener) {
		stateChangeListener = listener;
	}

	/**
	 * The section of the row at this share (0..1) of the list, after scrolling there; null
	 * without rows or without a sectioned adapter.
	 */
	public String scrollToFraction(float fraction) {
		Adapter adapter = getAdapter();
		if (adapter == null || adapter.getItemCount() == 0) {
			return null;
		}
		int position = Math.max(0, Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount())));
		scrollToPosition(position);
		return adapter instanceof SectionedAdapter ? ((SectionedAdapter) adapter).getSectionName(position) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return handleStrip(e) || super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return handleStrip(e) || super.onTouchEvent(e);
	}

	private boolean handleStrip(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (e.getX() < getWidth() - stripWidth) {
					return false;
				}
				if (!dragging && stateChangeListener != null) {
					stateChangeListener.onFastScrollStart();
				}
				dragging = true;
				// fall through: the touch point scrolls at once
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					return false;
				}
				touchY = e.getY();
				sectionName = scrollToFraction(getHeight() > 0 ? touchY / getHeight() : 0);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				sectionName = null;
				invalidate();
				if (stateChangeListener != null) {
					stateChangeListener.onFastScrollStop();
				}
				return true;
			default:
				return dragging;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (dragging && sectionName != null && sectionName.length() > 0) {
			float size = textPaint.getTextSize() * 1.5f;
			float cx = getWidth() - stripWidth - size;
			canvas.drawCircle(cx, touchY, size / 2, thumbPaint);
			canvas.drawText(sectionName, cx, touchY + textPaint.getTextSize() / 3, textPaint);
		}
	}
}

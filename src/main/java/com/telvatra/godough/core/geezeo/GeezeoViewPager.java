/*
 * Keeps the pager from paging while its first page is shown and the touch lies in the top half of
 * its measured height, by refusing both to intercept and to handle such events; all other touches
 * page normally.
 */
package com.telvatra.godough.core.geezeo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GeezeoViewPager extends ViewPager {

	public GeezeoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// On the first page, touches in the upper half are not used for paging
		if (getCurrentItem() == 0 && event.getY() < getMeasuredHeight()/2) {
			// Not intercepting leaves the gesture to the child views instead of turning it into a
			// swipe.
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a measured height of 800, a touch at y 300 on page 0 is refused here.
		if (getCurrentItem() == 0 && event.getY() < getMeasuredHeight()/2) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}
}

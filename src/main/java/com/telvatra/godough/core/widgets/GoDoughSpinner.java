/*
 * Spinner that forwards each Spinner constructor unchanged and alters only the accessibility
 * events it fills in. Whenever the selected item id is nonzero, the event's end index is lowered
 * by one.
 */
package com.telvatra.godough.core.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Spinner;

public class GoDoughSpinner extends Spinner {

    public GoDoughSpinner(Context context) {
        super(context);
    }

    public GoDoughSpinner(Context context, int mode) {
        super(context, mode);
    }

    public GoDoughSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoDoughSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GoDoughSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    /**
     * The Spinner constructor this forwards to exists only from API 21 on. The annotation just
     * silences the lint check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoDoughSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    /**
     * Same as above, but from API 23 on, with a popup theme.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public GoDoughSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // Runs after the base class fills the event. For example, a toIndex of 5 is reported as 4,
        // while a selection whose id is 0 keeps 5.
        if (this.getSelectedItemId() != 0L) {
            event.setToIndex(event.getToIndex() - 1);
        }
    }
}

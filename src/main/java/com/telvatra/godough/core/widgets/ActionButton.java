/*
 * Button that wraps each listener passed to setOnClickListener in a TrackingClickListener. When
 * the layout sets buttonThemed, it also restyles itself from the app's primary color. Each
 * constructor hands its attributes to initAttributes, which reads the two flags and then calls
 * applyThemedStyle; that method calls applyThemeColors for the colors.
 */
package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.telvatra.godough.analytics.listeners.TrackingClickListener;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;

public class ActionButton extends Button {

    private OnClickListener clickListener;
    private boolean themed;
    private boolean ignoreMinHeight = false;

    public ActionButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without an AttributeSet, both flags stay false and no styling is applied here.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleables.ActionButton);

            themed = a.getBoolean(ResourceIds.Styleables.ActionButton_buttonThemed, false);
            ignoreMinHeight = a.getBoolean(ResourceIds.Styleables.ActionButton_ignoreDefaultMinHeight, false);

            // Must run after both flags are read, because it branches on themed and
            // ignoreMinHeight.
            applyThemedStyle();

            a.recycle();
        }

        if (!isInEditMode()) {

            // Only a listener that is already stored is registered again, and the override wraps
            // it once more.
            if (clickListener != null) {
                setOnClickListener(clickListener);
            }
            setEnabled(isEnabled());
            setFocusable(true);
        }
    }

    /**
     * A themed button outside the layout editor gets theme colors, a 60dp minimum height unless
     * ignoreMinHeight is set, mixed-case text and 19sp text. Every other button, including a
     * themed one in edit mode, only gets a transparent background.
     */
    public void applyThemedStyle() {

        if (themed && !isInEditMode()) {

            applyThemeColors();

            // dp to pixel conversion
            int dpToPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());

            // ignore height if param to ignore is true
            if (!ignoreMinHeight) {
                setMinimumHeight(dpToPixel);
            }

            setAllCaps(false);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * The text color changes only when the primary color is dark; otherwise the current text color
     * stays. The themed selector background is set in both cases.
     */
    public void applyThemeColors() {

        int themeColor = ResourceIds.Color2.fiColorPrimary;

        // perceived brightness of the primary color; dark colors get the light text color
        double brightness = Color.red(ContextCompat.getColor(getContext(), themeColor)) * 0.299
                          + Color.green(ContextCompat.getColor(getContext(), themeColor)) * 0.587
                          + Color.blue(ContextCompat.getColor(getContext(), themeColor)) * 0.114;

        // The threshold is on a 0–255 scale. Pure blue (0,0,255) gives 255 × 0.114 ≈ 29.1, which
        // is below 187, while white gives 255.
        if (brightness < 187) {
            setTextColor(ContextCompat.getColorStateList(GoDoughApp.getInstance(), ResourceIds.Color2.btn_themed_text));

        }

        setBackground(ContextCompat.getDrawable(GoDoughApp.getInstance(), ResourceIds.Drawables.btn_themed_selector));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The tracking label is the button text at the moment the listener is set, so later text
        // changes don't update it.
        clickListener = new TrackingClickListener(l, getText().toString());

        super.setOnClickListener(clickListener);
    }
}

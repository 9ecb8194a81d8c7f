/*
 * Static helpers that tint the color layer of a view's layered background with the primary color,
 * fade text and hint colors for enabled or disabled views, and toggle the interactive state of
 * several views at once.
 */
package com.telvatra.godough.core.format;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.telvatra.godough.core.ResourceIds;

public class ViewTheme {

    public static int getPrimaryColor() {
        return ResourceIds.Color2.fiColorPrimary;
    }

    private static void applyPrimaryColor(LayerDrawable ld) {
        setLayerColor(ld, getPrimaryColor());
    }

    // applyPrimaryColor is a wrapper of this method
    private static void setLayerColor(LayerDrawable ld, int color) {
        ColorDrawable colorLayer = new ColorDrawable(color);
        // Replaces only the layer whose id is color_layer; if no layer has that id, the background
        // is unchanged.
        ld.setDrawableByLayerId(ResourceIds.Id.color_layer, colorLayer);
    }

    public static void applyPrimaryColorToView(View v) {
        Drawable drawable = v.getBackground();
        // Backgrounds that are not a LayerDrawable are left alone, since the color is written into
        // a specific layer.
        if (drawable instanceof LayerDrawable) {
            // getPrimaryColor returns a color resource id, so it is resolved through the view's
            // resources before becoming a ColorDrawable.
            setLayerColor((LayerDrawable) drawable, v.getResources().getColor(getPrimaryColor()));
        }
    }

    public static void setTextEnabledColors(TextView view, boolean enabled){

        Integer.parseInt("21", 16);
        int disabledAlphaColor = Integer.parseInt("41", 16);
        int hintColorAlpha = Integer.parseInt("61", 16);
        int fullAlphaColor = Integer.parseInt("ff", 16);

        if(!enabled){
            // Disabled views get the same reduced alpha on text and hint, and withAlpha keeps each
            // state's RGB from the existing ColorStateList.
            view.setTextColor(view.getTextColors().withAlpha(disabledAlphaColor));
            view.setHintTextColor(view.getHintTextColors().withAlpha(disabledAlphaColor));
        }
        else {
            view.setHintTextColor(view.getHintTextColors().withAlpha(hintColorAlpha));
            view.setTextColor(view.getTextColors().withAlpha(fullAlphaColor));
        }
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        for (View v : views) {
            // Focusable and clickable follow enabled, so a disabled view neither takes focus nor
            // receives clicks.
            v.setEnabled(enabled);
            v.setFocusable(enabled);
            v.setClickable(enabled);
        }
    }

    public static void initialize() {
    }
}

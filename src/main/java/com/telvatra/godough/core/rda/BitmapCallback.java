/*
 * Callback interface that receives a bitmap along with its position.
 */
package com.telvatra.godough.core.rda;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap image, int position);
}

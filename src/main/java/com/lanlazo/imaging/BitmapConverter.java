package com.lanlazo.imaging;

import android.graphics.Bitmap;

/**
 * Turns bitmaps into camera preview frames (NV21, as a device camera delivers them) and encoded
 * images back into bitmaps.
 */
public class BitmapConverter {

	public static byte[] toBytes(final Bitmap bitmap) {
		return YuvConverter.bitmapToYuv(bitmap);
	}

	/**
	 * Null when the bytes do not decode.
	 */
	public static Bitmap fromBytes(final byte[] encoded) {
		return ImageProcessor.decodeBitmap(encoded);
	}
}

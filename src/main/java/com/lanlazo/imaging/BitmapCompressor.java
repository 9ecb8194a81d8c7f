package com.lanlazo.imaging;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a bitmap as JPEG. Unlike {@link ImageProcessor#compressJpeg}, the bitmap is left intact,
 * so a camera can keep showing it.
 */
public class BitmapCompressor {

	public static byte[] compress(final Bitmap bitmap, final int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}

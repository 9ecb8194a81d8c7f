package com.lanlazo.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class YuvConverter {

	/**
	 * Writes NV21: width*height Y bytes, then one V,U pair per 2x2 block. yuv420sp must hold
	 * width*height*3/2 bytes, which is sized for even width and height.
	 */
	public static void argbToYuv420(byte[] yuv420sp, int[] argb, int width,
			int height) {
		final int frameSize = width * height;

		int yIndex = 0;
		int uvIndex = frameSize;

		int R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {

				// Alpha is ignored. Example: white (255,255,255) gives Y=235 and U=V=128.
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;

				// well known RGB to YUV algorithm
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				// NV21 has a plane of Y and interleaved planes of VU each
				// sampled by a factor of 2
				// meaning for every 4 Y pixels there are 1 V and 1 U. Note the
				// sampling is every other
				// pixel AND every other scanline.
				yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255
						: Y));
				// Chroma is emitted only on even rows at even pixel indices, taken from the
				// top-left pixel of each block.
				if (j % 2 == 0 && i % 2 == 0) {
					// NV21 ordering puts V before U
					yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255
							: V));
					yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255
							: U));
				}

				index++;
			}
		}
	}

	public static byte[] bitmapToYuv(final Bitmap bitmap) {
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();

		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);

		byte[] yuv = new byte[width * height * 3 / 2];
		argbToYuv420(yuv, argb, width, height);

		return yuv;
	}

    public static Bitmap decodeBitmap(final byte[] input)
    {
        return BitmapFactory.decodeByteArray(input, 0, input.length);
    }

    /**
     * Assumes 4 bytes per pixel; a bitmap config with fewer bytes fills only part of the buffer.
     */
    public static ByteBuffer toByteBuffer(Bitmap bitmap) {
        // allocate a byte buffer for the number of bytes that would be in the bitmap ( 4 bytes per pixel)
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4)
                .order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(byteBuffer);
        // Rewinding lets reads start at the first pixel instead of after the copied data.
        byteBuffer.rewind();
        return byteBuffer;
    }
}

/*
 * Reads files bundled in the app's assets, either decoded into a Bitmap or as raw bytes. Both
 * methods open the asset through the Context's AssetManager, close the stream in a finally block
 * and catch I/O errors instead of throwing, returning null when the asset cannot be read.
 */
package com.lanlazo.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader
{
	/**
	 * Tag passed to Log.e when readAsset fails.
	 */
	private static final String tag = "com.lanlazo.imaging.a";
	
	public static Bitmap loadAssetBitmap(Context context, String assetName)
	{
		InputStream is = null;
		Bitmap bitmap = null;
		try
		{
			is = context.getAssets().open(assetName);
			bitmap = BitmapFactory.decodeStream(is);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try {
					is.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null if the asset could not be opened or BitmapFactory could not decode the stream.
		return bitmap;

	}

    public static byte[] readAsset(Context context, String assetName)
    {
        byte[] buffer = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOut = null;
        try
        {
            byteArrayOut = new ByteArrayOutputStream();
            try
            {
                inputStream = context.getAssets().open(assetName);

                final int BUFFER_SIZE = 16384;
                byte[] buffer_bytes = new byte[BUFFER_SIZE];
                int bytes_read;
                // read returns -1 at end of stream, and each chunk writes only bytes_read bytes,
                // so a short final read adds no stale bytes left in the buffer.
                while( (bytes_read = inputStream.read(buffer_bytes, 0, BUFFER_SIZE) ) != -1)
                {
                    byteArrayOut.write(buffer_bytes, 0, bytes_read);
                }
                // Stays null if any read throws, so a partly read asset is never returned.
                buffer = byteArrayOut.toByteArray();
            }
            catch (IOException e) {
                Log.e(tag, e.getMessage());
            }
        }
        finally
        {
            if (byteArrayOut != null)
            {
                try {
                    byteArrayOut.close();
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }
}

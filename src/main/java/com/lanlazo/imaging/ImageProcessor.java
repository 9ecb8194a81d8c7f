/*
 * Decodes, shrinks, rotates and re-encodes JPEG images, and converts NV21 camera frames to JPEG.
 * reencodeJpeg and processFrame share one pipeline: decodeBitmap, then scaleAndRotate
 * (fitDimensions caps the longer edge, then rotateBitmap), then compressJpeg, which recycles the
 * bitmap it encodes. processFrame first turns the raw frame into a quality-100 JPEG with yuvToJpeg
 * so BitmapFactory can decode it. embedMetadata stores a string in a JPEG's EXIF user comment
 * without re-encoding the pixels.
 */
package com.lanlazo.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class ImageProcessor
{
	private final boolean enabled;

	public ImageProcessor()
	{
		enabled = false;
	}

	/**
	 * Scaling runs before rotation, so maxEdgeDimension limits the decoded image's edges; a 90 or
	 * 270 degree turn then only swaps them.
	 */
	public static byte[] reencodeJpeg(byte[] inputArray, int outQuality, int maxEdgeDimension, int rotationAmount)
	{
        Bitmap inputImage = decodeBitmap(inputArray);
        inputImage = scaleAndRotate(inputImage, maxEdgeDimension, rotationAmount);

        return compressJpeg(inputImage, outQuality);
    }

    private static Bitmap scaleAndRotate(final Bitmap inputImage, final int width, final int rotationAmount)
    {
        // width is the maximum edge length passed on to fitDimensions, not a target width.
        final Pair<Integer, Integer> dimensions = fitDimensions(inputImage.getWidth(), inputImage.getHeight(), width);
        return rotateBitmap(scaleBitmap(inputImage, dimensions.first, dimensions.second), rotationAmount);
    }

    public static byte[] processFrame(byte[] inputYuv, int inputWidth, int inputHeight, int outQuality, int maxEdgeDimension, int rotationAmount)
    {
        // Quality 100 keeps the intermediate JPEG close to the frame, since it is decoded and
        // compressed again at outQuality.
        final byte[] inputJpeg = yuvToJpeg(inputYuv, inputWidth, inputHeight, 100);
        return compressJpeg(scaleAndRotate(decodeBitmap(inputJpeg), maxEdgeDimension, rotationAmount), outQuality);
    }

    public static byte[] yuvToJpeg(byte[] yuvData, int imageWidth, int imageHeight, int outQuality)
    {
        // A null frame gives null, and the catch below also yields null when YuvImage rejects the
        // data or the size.
        if (yuvData == null) {
            return null;
        }

        ByteArrayOutputStream outArray = null;
        try
        {
            outArray = new ByteArrayOutputStream();
            // The data must be NV21 of at least imageWidth*imageHeight*3/2 bytes; null strides let
            // YuvImage derive row strides from the width.
            final YuvImage image = new YuvImage(yuvData, ImageFormat.NV21, imageWidth, imageHeight, null);
            image.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), outQuality, outArray);
            return outArray.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (outArray != null)
            {
                try
                {
                    outArray.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Bitmap decodeBitmap(final byte[] input)
    {
        // Returns null when the bytes are not a decodable image; a null array throws
        // NullPointerException at input.length.
        return BitmapFactory.decodeByteArray(input, 0, input.length);
    }

    /**
     * Example: 4000x3000 with a limit of 1000 takes the first branch, scaleDown is 4.0, giving
     * 1000x750. A 3000x3000 image takes the else branch and becomes 1000x1000. Images within the
     * limit keep their size, and the int cast truncates the shorter edge.
     */
    public static Pair<Integer, Integer> fitDimensions(final int inputWidth, final int inputHeight, final int maxEdgeDimension)
    {
        int outputWidth = inputWidth;
        int outputHeight = inputHeight;
        if (inputWidth > maxEdgeDimension || inputHeight > maxEdgeDimension)
        {
            if (inputWidth > inputHeight)
            {
                final double scaleDown = (double) inputWidth / (double) maxEdgeDimension;
                outputWidth = maxEdgeDimension;
                outputHeight = (int) ((double) inputHeight / scaleDown);
            }
            else
            {
                final double scaleDown = (double) inputHeight / (double) maxEdgeDimension;
                outputWidth = (int) ((double) inputWidth / scaleDown);
                outputHeight = maxEdgeDimension;
            }
        }

        return new Pair<Integer, Integer>(outputWidth, outputHeight);
    }

    public static byte[] compressJpeg(final Bitmap inputImage, final int outQuality)
    {
        final ByteArrayOutputStream outArray = new ByteArrayOutputStream();
        inputImage.compress(Bitmap.CompressFormat.JPEG, outQuality, outArray);
        // Once recycled the bitmap cannot be used again; when scaleBitmap and rotateBitmap
        // returned their input, this is the very bitmap the caller decoded.
        inputImage.recycle();
        final byte[] outputArray = outArray.toByteArray();
        try
        {
            outArray.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return outputArray;
    }

    public static Bitmap scaleBitmap(final Bitmap inputImage, final int outputWidth, final int outputHeight)
    {
        // Returning the same object when no resize is needed avoids a copy, so callers may get
        // their own bitmap back.
        if (inputImage.getWidth() == outputWidth && inputImage.getHeight() == outputHeight)
        {
            return inputImage;
        }
        else
        {
            return Bitmap.createScaledBitmap(inputImage, outputWidth, outputHeight, true);
        }
    }

	public boolean saveToFile(final byte[] input, final File file)
	{
		return false;
	}

	/**
	 * Delegates with an empty field name.
	 */
	public boolean saveImage(final byte[] input, final boolean useBitmapFactory)
	{
		return this.saveImage(input, useBitmapFactory, "");
	}

	public boolean saveImage(final byte[] input, final boolean useBitmapFactory, final String fieldName)
	{
		return false;
	}

	public byte[] embedMetadata(byte[] inputJpeg, final String jsonMetadata)
	{
		if (inputJpeg != null)
		{
			// The set starts with no fields from the input image; the rewrite below uses only what
			// is added here.
			TiffOutputSet outputSet = new TiffOutputSet(77);

			try
			{
				// The string is encoded as ASCII in the set's byte order, and the field's count is
				// the length of those bytes.
				final byte[] jsonBytes = ExifTagConstants.EXIF_TAG_USER_COMMENT.encodeValue(TiffFieldTypeConstants.FIELD_TYPE_ASCII, jsonMetadata, outputSet.byteOrder);
				final TiffOutputField jsonTiffField = new TiffOutputField(
						ExifTagConstants.EXIF_TAG_USER_COMMENT,
						ExifTagConstants.EXIF_TAG_USER_COMMENT.dataTypes[0],
						jsonBytes.length,
						jsonBytes
				);

				outputSet.getOrCreateExifDirectory().add(jsonTiffField);

				ByteArrayOutputStream withMetadataByteArrayOutputStream = new ByteArrayOutputStream(100);
				new ExifRewriter().updateExifMetadataLossless(inputJpeg, withMetadataByteArrayOutputStream, outputSet);
				// Replaced only when the rewrite finishes; on any caught exception the original
				// bytes are returned, and null input comes back as null.
				inputJpeg = withMetadataByteArrayOutputStream.toByteArray();

				withMetadataByteArrayOutputStream.close();
			}
			catch (ImageReadException e)
			{
				e.printStackTrace();
			}
			catch (ImageWriteException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return inputJpeg;
	}

    public static Bitmap rotateBitmap(final Bitmap inputImage, final int rotationAmount)
    {
        // Multiples of 360, including 0 and negatives such as -360, return the input object
        // itself.
        if (rotationAmount % 360 == 0)
        {
            return inputImage;
        }
        else
        {
            final Matrix matrix = new Matrix();
            // The rotation is about the centre, and createBitmap sizes the result to the rotated
            // bounds, so 90 or 270 swaps width and height.
            matrix.postRotate(rotationAmount, inputImage.getWidth()/2, inputImage.getHeight()/2);
            return Bitmap.createBitmap(inputImage, 0, 0, inputImage.getWidth(), inputImage.getHeight(), matrix, false);
        }
    }

	/**
	 * Adds 90 for swapped dimensions and 180 for a flip, then mirrors for counterclockwise.
	 * Example: swap and flip give 270, and with ccw (360-270)%360 = 90; with neither set, ccw
	 * gives (360-0)%360 = 0.
	 */
	public static int rotationDegrees(final boolean swapDimensions, final boolean flip, final boolean ccw)
	{
		int degrees = 0;
		degrees += swapDimensions ? 90 : 0;
		degrees += flip ? 180 : 0;
		return ccw ? (360 - degrees) % 360 : degrees;
	}
}

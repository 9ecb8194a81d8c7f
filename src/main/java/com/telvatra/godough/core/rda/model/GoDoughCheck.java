package com.telvatra.godough.core.rda.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.HashMap;

/*
 * Class used to hold check images front and rear instances.
 */

public class GoDoughCheck implements GoDoughType{

	/**
	 * The key stored the shared application attributes.
	 */
	public static final String GODOUGH_CHECK = "com.telvatra.godough.core.rda.model.GoDoughCheck.GODOUGH_CHECK";

	/**
	 * The status result used to indicate that no images exist (neither front nor rear).
	 */
	public static final int CHECK_IMAGE_TYPE_NOT_EXISTS = 0;

	/**
	 * The status result used to indicate that the front image exists.
	 */
	public static final int CHECK_IMAGE_TYPE_FRONT_EXISTS = 1;

	/**
	 * The status result used to indicate that the rear image exists.
	 */
	public static final int CHECK_IMAGE_TYPE_BACK_EXISTS = 2;

	/**
	 * The status result used to indicate if both front and rear images exists.
	 */
	public static final int BOTH_CHECK_IMAGES_EXISTS = 3;

	/**
	 * The front image index.
	 */
	public static final Integer CHECK_IMAGE_FRONT = 0;

	/**
	 * The rear image index.
	 */
	public static final Integer CHECK_IMAGE_REAR = 1;

	/**
	 * Keyed by CHECK_IMAGE_FRONT and CHECK_IMAGE_REAR, though putCheckImage accepts any int key.
	 */
	private HashMap<Integer, byte[]> checkImages = new HashMap<Integer, byte[]>();

	/**
	 * The front check image byte array.
	 */
	@SuppressWarnings("unused")
	private byte[] checkFront;

	/**
	 * The rear check image byte array.
	 */
	@SuppressWarnings("unused")
	private byte[] checkRear;


	/**
	 * Decode check image.
	 *
	 * @param activity the activity
	 * @param isThumb if we want the image to be a thumb view.
	 * @param checkImageIndex the image index
	 * @return the bitmap
	 */
	public static Bitmap decodeCheckImage(final Activity activity, final boolean isThumb, final int checkImageIndex) {
		// Returns null when no shared check exists or it holds no image for the index.
		GoDoughCheck godoughCheck = (GoDoughCheck) GoDoughApp.getAttribute(GODOUGH_CHECK);

		if (godoughCheck != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int densityDpi = dm.densityDpi;
    		float reqHeight = 0f;
			if (isThumb) {
		    	// A thumb uses this dimension resource as its target height. Otherwise the display
		    	// width is the target height.
		    	reqHeight = activity.getResources().getDimensionPixelSize(ResourceIds.dimen.checkThumbHeight);

		    } else {
		    	reqHeight = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		    }
		    byte[] bytes = findCheckImage(checkImageIndex);
            if (bytes != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This pass only fills outHeight and outWidth and allocates no pixels, so the
                // sample size can be chosen before the real decode.
                opts.inJustDecodeBounds = true;
	            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	            //finish decode bounds scan

	            opts.inJustDecodeBounds = false;
	            opts.inPurgeable = true;

	            // Calculate inSampleSize
	            opts.inDensity = densityDpi;
	            opts.inScreenDensity = densityDpi;
	            // Integer division, so 2400 / 600 samples every 4th pixel. A result below 1
	            // decodes at full size.
	            opts.inSampleSize = opts.outHeight / (int) reqHeight;

	            System.gc();
	            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            }
		}
		return null;

	}

	/**
	 * clear the check image from the singleton instance.
	 */
	public static void clearSharedCheck(){
		// The images are cleared before the attribute is removed, so anyone still holding this
		// instance also sees no images.
		GoDoughCheck godoughCheck = (GoDoughCheck) GoDoughApp.getAttribute(GODOUGH_CHECK);

		if (godoughCheck != null) {
			godoughCheck.clearImages();
			GoDoughApp.removeAttribute(GODOUGH_CHECK);
		}
	}


	/**
	 * Find check by image index
	 * @param checkImageIndex the image index type.
	 * @return byte array for the check image.
	 */
	public static byte[] findCheckImage(final int checkImageIndex) {
		GoDoughCheck godoughCheck = (GoDoughCheck) GoDoughApp.getAttribute(GODOUGH_CHECK);
		byte[] image = null;
		if (godoughCheck == null) {
			return image;
		}
		return godoughCheck.getCheckImage(checkImageIndex);

	}

	/**
	 * Store the check image into the check singleton.
	 *
	 * @param checkType the image type.
	 * @param bytes the check byte array.
	 */
	public static void storeCheckImage(final int checkType, final byte[] bytes) {
		// The shared instance is created on the first store and put back every time. A second
		// image of the same type replaces the first.
		GoDoughCheck godoughCheck = (GoDoughCheck) GoDoughApp.getAttribute(GODOUGH_CHECK);
			if (godoughCheck == null) {
				godoughCheck = new GoDoughCheck();
			}
			godoughCheck.putCheckImage(checkType, bytes);
			GoDoughApp.putAttribute(GODOUGH_CHECK, godoughCheck);
	}


	/**
	 * Get the check image status.
	 *
	 * @return the result status for the image stored inside the instance.
	 */
	public static int getCheckImageStatus() {
		// A bit sum: front adds 1 and rear adds 2. Both images give 3, which is
		// BOTH_CHECK_IMAGES_EXISTS, and rear only gives 2.
		GoDoughCheck godoughCheck = (GoDoughCheck) GoDoughApp.getAttribute(GODOUGH_CHECK);
		int checkStatus = CHECK_IMAGE_TYPE_NOT_EXISTS;

			if (godoughCheck != null) {
				checkStatus += godoughCheck.getCheckImage(CHECK_IMAGE_FRONT) != null ? CHECK_IMAGE_TYPE_FRONT_EXISTS : CHECK_IMAGE_TYPE_NOT_EXISTS;
				checkStatus += godoughCheck.getCheckImage(CHECK_IMAGE_REAR) != null ? CHECK_IMAGE_TYPE_BACK_EXISTS : CHECK_IMAGE_TYPE_NOT_EXISTS;
			}
			return checkStatus;

	}

	/**
	 * Clear all images inside the instance
	 */
	public void clearImages(){
		checkImages.clear();
	}

	/**
	 * Store the check image.
	 * @param checkType the check type.
	 * @param bytes the byte[] image.
	 */
	public void putCheckImage(final int checkType, final byte[] bytes){
		// Storing null bytes reads back as a missing image in getCheckImage and
		// getCheckImageStatus.
		checkImages.put(checkType, bytes);
	}

	/**
	 * Get the check image by type.
	 * @param checkType the check type.
	 * @return byte[] containing the check image.
	 */
	public byte[] getCheckImage(final int checkType){
		return checkImages.get(checkType);
	}
}

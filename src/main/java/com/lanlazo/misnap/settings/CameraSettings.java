package com.lanlazo.misnap.settings;

import android.content.Context;
import android.view.WindowManager;

/**
 * Camera facts shared across the capture: the id of the camera opened and the display's rotation.
 */
public class CameraSettings {

	private static int cameraId = -1;

	/**
	 * One of the Surface.ROTATION_* values.
	 */
	public static int getDisplayRotation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getRotation();
	}

	public static void setCameraId(int id) {
		cameraId = id;
	}

	/**
	 * -1 until a camera was opened.
	 */
	public static int getCameraId() {
		return cameraId;
	}
}

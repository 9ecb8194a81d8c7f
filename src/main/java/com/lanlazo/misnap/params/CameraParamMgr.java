package com.lanlazo.misnap.params;

import org.json.JSONObject;

/**
 * The camera settings of a capture job, read from its job settings JSON.
 */
public class CameraParamMgr {

	public static final String USE_FRONT_CAMERA = "MiSnapUseFrontCamera";

	private final JSONObject settings;

	public CameraParamMgr(JSONObject settings) {
		this.settings = settings == null ? new JSONObject() : settings;
	}

	/**
	 * 1 to use the front camera; 0, the default, for the back one.
	 */
	public int getUseFrontCamera() {
		return settings.optInt(USE_FRONT_CAMERA, 0);
	}
}

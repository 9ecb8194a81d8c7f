package com.lanlazo.misnap.camera;

/**
 * Names the log tag of the camera classes.
 */
public final class CameraLog {

	private CameraLog() {
	}
}

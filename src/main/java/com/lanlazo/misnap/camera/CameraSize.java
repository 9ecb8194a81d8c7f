package com.lanlazo.misnap.camera;

/**
 * A preview or picture size in pixels; equal when both sides are.
 */
public class CameraSize {

	public final int width;
	public final int height;

	public CameraSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CameraSize && ((CameraSize) other).width == width && ((CameraSize) other).height == height;
	}

	@Override
	public int hashCode() {
		return width * 31 + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}

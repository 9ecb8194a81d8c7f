package com.lanlazo.misnap.camera;

/**
 * An interface for objects that are provided by the CameraController (or CameraController wrapper)
 * when frames are to be submitted for image processing (or other).
 */
public interface FrameListener {
    /**
     * Asset controllers call this on the main thread with the current frame bytes.
     */
    void onFrame(final byte[] frameData);
}

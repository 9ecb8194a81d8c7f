package com.lanlazo.misnap.camera;

/**
 * An interface for objects that should callback with a captured frame (or photo).
 */
public interface PhotoCallback {
    /**
     * Receives the encoded snapshot bytes produced by the controller.
     */
    void onSnapshot(final byte[] frameData);
}

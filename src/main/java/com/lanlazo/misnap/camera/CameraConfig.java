package com.lanlazo.misnap.camera;

/**
 * The set of settings that differ by the camera controller.
 */
@SuppressWarnings({"unused", "EmptyMethod"})
public interface CameraConfig {
    /**
     * The maximum number of frames to analyze.
     *
     * @return the maximum number of frames.
     */
    int getMaxFrames();

    /**
     * Retrieves the preview size that should be used (usually an optimal size).
     *
     * @return the best preview size for the current device.
     */
    CameraSize getPreviewSize();

    /**
     * Retrieves the picture size (in pixels) that should be used (usually an optimal size).
     *
     * @return the best picture size for the current device.
     */
    CameraSize getPictureSize();

    /**
     * Determines if the current camera configuration supports autofocusing.
     *
     * @return autofocus capabilities.
     */
    boolean isAutoFocus();

    /**
     * Determines whether the camera includes a torch that can be activated.
     *
     * @return whether a torch is included in this device's camera.
     */
    boolean isTorchAvailable();

    /**
     * Retrieves the threshold.
     *
     * @return the threshold to use when picking the right image.
     */
    float getThreshold();
}

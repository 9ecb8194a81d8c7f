package com.lanlazo.misnap.camera;

/**
 * An instance of the preferred camera configuration settings.
 */
@SuppressWarnings("unused")
public final class DefaultCameraConfig2 implements CameraConfig {
    /**
     * The maximum number of frames to analyze.
     *
     * @return the maximum number of frames.
     */
    public final int getMaxFrames() {
        // Only one frame is analyzed.
        return 1;
    }

    /**
     * Retrieves the optimal preview size measured in pixels.
     *
     * @return the best preview size for the current device.
     */
    public final CameraSize getPreviewSize() {
        // The 16:9 preview differs in aspect ratio from the 4:3 picture size below.
        return new CameraSize(1280, 720);
    }

    /**
     * Retrieves the optimal picture size measured in pixels.
     *
     * @return the best picture size for the current device.
     */
    public final CameraSize getPictureSize() {
        return new CameraSize(640, 480);
    }

    /**
     * Determines whether the camera includes a torch that can be activated.
     *
     * @return whether a torch is included in this device's camera.
     */
    public final boolean isTorchAvailable() {
        return false;
    }

    /**
     * Determines if the current camera configuration supports autofocusing.
     *
     * @return autofocus capabilities.
     */
    public final boolean isAutoFocus() {
        return true;
    }

    /**
     * Retrieves the threshold.
     *
     * @return the threshold to use when picking the right image.
     */
    public final float getThreshold() {
        return 0.12f;
    }
}

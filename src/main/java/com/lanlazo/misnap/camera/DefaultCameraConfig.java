/*
 * Fixed config chosen when the front-camera parameter is 0: 1920x1080 preview, 1280x720 picture,
 * torch available, no autofocus, threshold 0.
 */
package com.lanlazo.misnap.camera;

public final class DefaultCameraConfig implements CameraConfig {
    @Override
    public final int getMaxFrames() {
        // CameraSession.prepare compares this to CameraInfo.facing, so 0 matches a back camera.
        return 0;
    }

    @Override
    public final CameraSize getPreviewSize() {
        return new CameraSize(1920, 1080);
    }

    @Override
    public final CameraSize getPictureSize() {
        return new CameraSize(1280, 720);
    }

    @Override
    public final boolean isAutoFocus() {
        return false;
    }

    @Override
    public final boolean isTorchAvailable() {
        return true;
    }

    @Override
    public final float getThreshold() {
        return 0.0f;
    }
}

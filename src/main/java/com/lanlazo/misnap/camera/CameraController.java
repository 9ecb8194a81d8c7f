/*
 * Declares the camera-source operations that AssetCamera and ReplayCamera implement. In
 * AssetCamera, prepare loads the source, and frames flow only after both a frame listener and a
 * preview display have been set and startPreviewLoop is called.
 */
package com.lanlazo.misnap.camera;

import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * An interface for objects that can present a controllable camera (or some other view).
 */
@SuppressWarnings({"EmptyMethod", "unused"})
public interface CameraController {
    void prepare() throws Exception;

    void setTargetRotation(final int rotation);

    void autoFocus(@NonNull final Camera.AutoFocusCallback callback);

    void setPreviewDisplay(final SurfaceHolder holder) throws IOException;

    void setConfigCallback(final CameraSnapshot snapshot);

    void takeSnapshot(@NonNull final PhotoCallback callback);

    void setFrameListener(final FrameListener listener);

    int getFacing();

    void resetPreview();

    // In AssetCamera this posts nothing unless prepare succeeded and a frame listener is already
    // set.
    void startPreviewLoop();

    void stopPreview();

    void release();

    CameraSnapshot getCapabilities();

    CameraConfig getParameters();

    boolean isLoaded();
}

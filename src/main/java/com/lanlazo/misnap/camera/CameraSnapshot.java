/*
 * Holds a plain copy of camera settings: the supported preview and picture sizes, flash and focus
 * modes, and the current values that CameraSession.setConfigCallback writes back. One constructor
 * reads them from live Camera.Parameters. The other builds them from lists for tests and takes
 * each list's first entry as the current value. Integer extras and a rotation travel with the
 * snapshot.
 */
package com.lanlazo.misnap.camera;

import android.hardware.Camera;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class CameraSnapshot {
    List<CameraSize> supportedPreviewSizes;
    List<CameraSize> supportedPictureSizes;
    List<String> supportedFlashModes;
    List<String> supportedFocusModes;

    String flashMode;
    String focusMode;
    CameraSize previewSize;
    CameraSize pictureSize;

    int previewFormat;
    int pictureFormat;
    int jpegQuality;
    /**
     * Integer.MIN_VALUE means no rotation was chosen, so setConfigCallback skips setRotation.
     */
    int rotation = Integer.MIN_VALUE;

    /**
     * Holds the int values added by putExtra; setConfigCallback writes them one by one as raw
     * parameters.
     */
    JSONObject extras = new JSONObject();

    public CameraSnapshot(Camera.Parameters parameters) {
        // Sizes are converted to CameraSize, while mode lists are stored as returned and may be
        // null; hasTorch tolerates a null flash list.
        this.supportedPreviewSizes = toSizes(parameters.getSupportedPreviewSizes());
        this.supportedPictureSizes = toSizes(parameters.getSupportedPictureSizes());
        this.supportedFlashModes   = parameters.getSupportedFlashModes();
        this.supportedFocusModes   = parameters.getSupportedFocusModes();

        this.flashMode  = parameters.getFlashMode();
        this.focusMode  = parameters.getFocusMode();
        this.previewSize = toSize(parameters.getPreviewSize());
        this.pictureSize = toSize(parameters.getPictureSize());
        this.previewFormat = parameters.getPreviewFormat();
        this.pictureFormat = parameters.getPictureFormat();
        // Rotation is not read from the parameters, so it stays unset.
        this.jpegQuality = parameters.getJpegQuality();
    }

    @VisibleForTesting
    public CameraSnapshot(List<CameraSize> supportedPreviewSizes,
                          List<CameraSize> supportedPictureSizes,
                          List<String> supportedFlashModes,
                          List<String> supportedFocusModes) {

        this.supportedPreviewSizes = supportedPreviewSizes;
        this.supportedPictureSizes = supportedPictureSizes;
        this.supportedFlashModes = supportedFlashModes;
        this.supportedFocusModes = supportedFocusModes;

        // The lists must be non-null; an empty list leaves the matching current value null, and
        // formats and JPEG quality stay 0.
        if (!supportedFlashModes.isEmpty()) {
            this.flashMode = supportedFlashModes.get(0);
        }

        if (!supportedFocusModes.isEmpty()) {
            this.focusMode = supportedFocusModes.get(0);
        }

        if (!supportedPreviewSizes.isEmpty()) {
            this.previewSize = supportedPreviewSizes.get(0);
        }

        if (!supportedPictureSizes.isEmpty()) {
            this.pictureSize = supportedPictureSizes.get(0);
        }
    }

    private static CameraSize toSize(Camera.Size size) {
        return new CameraSize(size.width, size.height);
    }

    /**
     * The input must not be null; an empty list gives an empty result.
     */
    private static List<CameraSize> toSizes(List<Camera.Size> sizes) {
        ArrayList<CameraSize> list = new ArrayList<>();
        for (Camera.Size size : sizes) {
            list.add(new CameraSize(size.width, size.height));
        }
        return list;
    }

    public final void putExtra(String key, int value) {
        try {
            // A JSONException is logged and the value is dropped.
            extras.put(key, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Wraps one android.hardware.Camera behind CameraController. prepare picks a config from the
 * front-camera parameter, checks that the device has a camera, and opens the first camera whose
 * facing equals the config's getMaxFrames value. Every other call delegates to that open camera,
 * so prepare must succeed first. Settings move as a CameraSnapshot: getCapabilities reads the
 * current parameters, and setConfigCallback writes a snapshot back in one setParameters call.
 * Preview frames and JPEG pictures arrive through this object as the camera callback and go to the
 * listener stored beforehand.
 */
package com.lanlazo.misnap.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.lanlazo.misnap.settings.CameraSettings;
import com.lanlazo.misnap.params.CameraParamMgr;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;

public final class CameraSession implements Camera.PictureCallback, Camera.PreviewCallback, CameraController {

    private static final String TAG = CameraLog.class.getName();

    private Camera camera;
    private FrameListener previewCallbackListener;
    private PhotoCallback pictureCallbackListener;
    private CameraParamMgr paramMgr;

    CameraCapabilities capabilities;
    private CameraConfig cameraConfig;
    /**
     * Stays -1 until prepare opens a camera; getFacing queries CameraInfo with it.
     */
    private int cameraId = -1;
    private volatile boolean opened = false;

    public CameraSession(Context context, CameraParamMgr paramMgr) {
        this.paramMgr = paramMgr;
        this.capabilities = new CameraCapabilities(context);
    }

    @Override
    public final void prepare() throws Exception {
        // When a camera is already open, a second prepare keeps the current camera and config.
        if (opened)
            return;
        // A value of 0 selects DefaultCameraConfig, whose getMaxFrames of 0 matches a camera with
        // facing 0, the back camera; any other value selects DefaultCameraConfig2.
        boolean useAnotherConfig = this.paramMgr.getUseFrontCamera() == 0;
        this.cameraConfig = useAnotherConfig?
                new DefaultCameraConfig():
                new DefaultCameraConfig2();
        PackageManager manager = this.capabilities.context.getPackageManager();
        if (!manager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            throw new Exception("MiSnap: Camera Hardware does not exist");
        }
        // Releases any leftover handle from an earlier session before the scan reopens a camera.
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
            this.opened = false;
        }
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(id, cameraInfo);

            // Only the first matching id that opens is kept; the break stops the scan there.
            if (cameraInfo.facing == this.cameraConfig.getMaxFrames()) {
                try {
                    this.camera = Camera.open(id);
                    this.cameraId = id;
                    CameraSettings.setCameraId(this.cameraId);
                    this.opened = true;

                    //break the loop!!!
                    break;

                } catch (Exception ex) {
                    // If anything after Camera.open threw, the handle is released so the scan
                    // moves to the next id holding nothing.
                    if (this.camera != null) {
                        this.camera.release();
                        this.camera = null;
                        this.opened = false;
                    }
                }
            }
        }

        // Reached when no camera matched the facing or every open attempt failed.
        if (this.camera == null) {
            throw new Exception("MiSnap: Trouble starting native Camera");
        }
    }

    @Override
    public final void setTargetRotation(int desiredRotation) {
        this.camera.setDisplayOrientation(desiredRotation);
    }

    @Override
    public final void autoFocus(Camera.AutoFocusCallback callback) {
        this.camera.autoFocus(callback);
    }

    @Override
    public final void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        this.camera.setPreviewDisplay(holder);
    }

    @Override
    public final void setConfigCallback(CameraSnapshot capabilities) {
        // Starts from the live parameters, so settings the snapshot does not carry keep their
        // current values.
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.setPreviewSize(capabilities.previewSize.width, capabilities.previewSize.height);
        parameters.setPictureSize(capabilities.pictureSize.width, capabilities.pictureSize.height);
        parameters.setPreviewFormat(capabilities.previewFormat);
        parameters.setPictureFormat(capabilities.pictureFormat);
        parameters.setJpegQuality(capabilities.jpegQuality);

        // A null flash or focus mode leaves the camera's mode as it is.
        if (capabilities.flashMode != null) {
            parameters.setFlashMode(capabilities.flashMode);
        }
        if (capabilities.focusMode != null) {
            parameters.setFocusMode(capabilities.focusMode);
        }
        // Integer.MIN_VALUE is the snapshot's not-set marker; applyDisplayOrientation fills in a
        // real rotation.
        if (capabilities.rotation != Integer.MIN_VALUE) {
            parameters.setRotation(capabilities.rotation);
        }
        Iterator<String> iterator = capabilities.extras.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Extras are written as integer parameters; a key whose value is not an int is
                // logged and skipped, and the remaining keys are still applied.
                parameters.set(key, capabilities.extras.getInt(key));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // All the changes above take effect in this single call.
        this.camera.setParameters(parameters);
    }

    @Override
    public final void takeSnapshot(PhotoCallback callback) {
        // Stored before takePicture because onPictureTaken later reads this field.
        this.pictureCallbackListener = callback;
        // Only the JPEG callback slot is given; the shutter, raw and postview callbacks are null.
        this.camera.takePicture(null, null, null, this);
    }

    @Override
    public final void setFrameListener(FrameListener listener) {
        // A null listener detaches the camera callback but leaves the previous listener stored.
        if (listener == null) {
            this.camera.setPreviewCallback(null);
        } else {
            this.previewCallbackListener = listener;
            this.camera.setPreviewCallback(this);
        }
    }

    @Override
    public final int getFacing() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);
        return cameraInfo.facing;
    }

    @Override
    public final void resetPreview() {
        this.camera.cancelAutoFocus();
    }

    @Override
    public final void startPreviewLoop() {
        this.camera.startPreview();
    }

    @Override
    public final void stopPreview() {
        this.camera.stopPreview();
    }

    @Override
    public final void release() {
        // Releases only while opened, so a second release does not touch the handle again.
        if (this.camera != null && this.opened) {
            this.camera.release();
        }
        this.opened = false;
    }

    @Override
    public final CameraSnapshot getCapabilities() {
        if (this.opened) {
            try {
                // A RuntimeException from getParameters is logged and null is returned; null is
                // also returned before prepare or after release.
                return new CameraSnapshot(this.camera.getParameters());

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    @Override
    public final CameraConfig getParameters() {
        return this.cameraConfig;
    }

    /**
     * Whether a camera is currently opened
     *
     * @return boolean
     */
    @Override
    public final boolean isLoaded() {
        return this.opened;
    }
    /**************************************
     * Camera callbacks
     * for taking pictures and previewing
     **************************************/

    /**
     * Callback for taking a picture
     *
     * @param snapshot Snapshot
     * @param camera   The camera
     */
    @Override
    public final void onPictureTaken(byte[] snapshot, Camera camera) {
        // Forwards the JPEG bytes to the listener set by takeSnapshot.
        if (camera != null) pictureCallbackListener.onSnapshot(snapshot);
    }

    /**
     * Callback for preview frames
     *
     * @param data  Preview frame data
     * @param camera   The camera
     */
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Forwards each preview frame to the listener set by setFrameListener.
        if (camera != null) previewCallbackListener.onFrame(data);
    }
}

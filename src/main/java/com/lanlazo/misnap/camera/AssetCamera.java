package com.lanlazo.misnap.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanlazo.imaging.AssetReader;
import com.lanlazo.imaging.BitmapCompressor;
import com.lanlazo.imaging.BitmapConverter;
import com.lanlazo.misnap.preferences.CameraPreferences;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A camera controller that shows an asset (instead of a camera stream).
 */
@SuppressWarnings("unused")
public class AssetCamera implements CameraController {

    @SuppressWarnings("WeakerAccess")
    protected boolean ready;
    @SuppressWarnings("WeakerAccess")
    protected int width;
    @SuppressWarnings("WeakerAccess")
    protected int height;
    @SuppressWarnings("WeakerAccess")
    protected byte[] frameData;
    @SuppressWarnings("WeakerAccess")
    protected Bitmap previewBitmap;
    @SuppressWarnings("WeakerAccess")
    protected SurfaceHolder surfaceHolder;
    @SuppressWarnings("WeakerAccess")
    protected FrameListener frameListener;
    @SuppressWarnings("WeakerAccess")
    protected Handler handler;
    @SuppressWarnings("WeakerAccess")
    protected String assetName;
    @SuppressWarnings("WeakerAccess")
    protected Context context;

    @SuppressWarnings("WeakerAccess")
    protected int sourceType;
    @SuppressWarnings("WeakerAccess")
    protected int sourceKind;
    @SuppressWarnings("WeakerAccess")
    protected boolean frontCamera;
    @SuppressWarnings("WeakerAccess")
    protected int rotation;

    /**
     * Stores the source settings and clears the size-calculation flags right away. Nothing is
     * loaded until prepare() is called.
     */
    public AssetCamera(
            @NonNull Context context,
            @NonNull String assetName,
            int sourceType,
            int sourceKind,
            boolean frontCamera,
            int rotation) {
        this.assetName = assetName;
        this.sourceType = sourceType;
        this.sourceKind = sourceKind;
        this.frontCamera = frontCamera;
        this.rotation = rotation;
        // Holds the application context rather than the caller's context, so the controller does
        // not keep an Activity alive.
        this.context = context.getApplicationContext();
        // The preview loops post to the main thread. stopPreview clears every message on this
        // handler.
        this.handler = new Handler(Looper.getMainLooper());
        configureCamera();
    }

    /**
     * Exports frameData and previewBitmap based on the provided bitmap.
     *
     * @param bitmap the source bitmap.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void processBitmap(@NonNull Bitmap bitmap) {
        // In portrait, frameData always comes from the landscape version of the image and the kept
        // bitmap is the portrait one. Example: 1920x1080 and 1080x1920 sources both give frameData
        // at 1920x1080, bitmap 1080x1920, width 1920, height 1080.
        if (Configuration.ORIENTATION_PORTRAIT == rotation) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                frameData = BitmapConverter.toBytes(bitmap);
                bitmap = rotateBitmap(bitmap);
            } else {
                frameData = BitmapConverter.toBytes(rotateBitmap(bitmap));
            }
            width = bitmap.getHeight();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            frameData = BitmapConverter.toBytes(bitmap);
        }

        // In portrait this scales the portrait-oriented bitmap, not the one frameData was taken
        // from.
        previewBitmap = scaleToScreen(bitmap);
    }

    /**
     * Scales the bitmap to the screen size.
     *
     * @param bitmap the source bitmap.
     * @return the scaled bitmap to fit the screen.
     */
    private Bitmap scaleToScreen(@NonNull Bitmap bitmap) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // Stretches to the exact screen size and ignores the source aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, screenSize.x, screenSize.y, true);
    }

    /**
     * Rotates a bitmap 90 degrees counter-clockwise.
     *
     * @param bitmap the bitmap to rotate.
     * @return the rotated bitmap.
     */
    private static Bitmap rotateBitmap(@NonNull Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A negative angle turns counter-clockwise, and width and height swap, e.g. 1920x1080
        // becomes 1080x1920.
        matrix.postRotate(-90);

        return Bitmap.createBitmap(bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                false);
    }

    /**
     * Resets the size calculation flags of the camera preferences.
     */
    private void configureCamera() {
        // Clears the preview, picture and resolution calculation flags for the chosen facing. Runs
        // on construction and again on release.
        CameraPreferences cameraPreferences;
        cameraPreferences = new CameraPreferences(
                context,
                frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);

        cameraPreferences.setPreviewSizeCalculationDone(false);
        cameraPreferences.setPictureSizeCalculationDone(false);
        cameraPreferences.setResoCalculationDone(false);
    }

    /**
     * Initial camera "opening".
     */
    @Override
    public final void prepare() {
        // Stays false for an unknown source kind or type, a missing drawable, or a YUV name
        // without size. startPreviewLoop then does nothing.
        ready = loadSource();
    }

    /**
     * Sets the display orientation (not necessary for asset camera).
     *
     * @param rotation the new rotation of the device.
     */
    @Override
    public final void setTargetRotation(final int rotation) {

    }

    /**
     * Triggers an immediate focus callback (not necessary for the asset camera).
     *
     * @param callback the object to notify.
     */
    @Override
    public final void autoFocus(@NonNull final Camera.AutoFocusCallback callback) {
        // Reports a successful focus at once. No camera object is passed.
        callback.onAutoFocus(true, null);
    }

    /**
     * Sets the preview display that will be drawn during preview loop.
     *
     * @param holder the surface holder.
     */
    @Override
    public final void setPreviewDisplay(final SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    /**
     * Not used by the asset camera.
     *
     * @param snapshot the device's parameters and sizes.
     */
    @Override
    public final void setConfigCallback(final CameraSnapshot snapshot) {

    }

    /**
     * Takes a snapshot of the current frame.
     *
     * @param callback the object to notify.
     */
    @Override
    public final void takeSnapshot(@NonNull final PhotoCallback callback) {
        // The snapshot is encoded from the screen-scaled preview at quality 50, not from
        // frameData.
        callback.onSnapshot(BitmapCompressor.compress(previewBitmap, 50));
    }

    /**
     * Adds a frame listener to the controller.
     *
     * @param listener the listener to call when a frame is ready.
     */
    @Override
    public final void setFrameListener(final FrameListener listener) {
        frameListener = listener;
    }

    /**
     * Returns the camera's facing; always the back camera here.
     *
     * @return constants defined in Camera.CameraInfo
     */
    @Override
    public final int getFacing() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Not doing anything (not necessary to ping the camera).
     */
    @Override
    public final void resetPreview() {

    }

    /**
     * Starts repeatedly displaying the asset at a constant rate.
     */
    @Override
    public void startPreviewLoop() {
        // The loop starts only if a source is loaded and a listener is already set. The first
        // frame comes after 500 ms.
        if (ready && null != frameListener) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // If the listener or surface is null when this runs, the loop ends without
                    // rescheduling and needs another startPreviewLoop call.
                    if (null != frameListener && null != surfaceHolder) {
                        frameListener.onFrame(frameData);

                        Canvas canvas = surfaceHolder.lockCanvas();
                        // lockCanvas returns null while the surface is unavailable. The frame has
                        // still been delivered to the listener.
                        if (canvas != null) {
                            canvas.drawBitmap(previewBitmap, 0, 0, null);
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }

                        // Reposting every 500 ms gives about two frames per second until
                        // stopPreview.
                        handler.postDelayed(this, 500);
                    }
                }
            }, 500);
        }
    }

    /**
     * Stops the preview loop (no new messages hitting the UI thread).
     */
    @Override
    public final void stopPreview() {
        // A null token removes every pending callback. This ends the self-reposting loop.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Frees up camera resources utilized during preview.
     */
    @Override
    public final void release() {
        surfaceHolder = null;
        // After recycling, the preview cannot be drawn or compressed until prepare loads the
        // source again.
        ready = false;
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        configureCamera();
    }

    /**
     * Returns the capabilities of this "virtual" camera.
     *
     * @return the camera's capabilities.
     */
    @Override
    public final CameraSnapshot getCapabilities() {
        List<CameraSize> previewSizes = new ArrayList<>();
        List<CameraSize> pictureSizes = new ArrayList<>();
        List<String> focusModes = new ArrayList<>();
        List<String> flashModes = new ArrayList<>();

        // Reports the loaded source size. Before the first load, width and height are still 0.
        previewSizes.add(new CameraSize(width, height));
        pictureSizes.add(new CameraSize(width, height));

        focusModes.add(Camera.Parameters.FOCUS_MODE_AUTO);
        focusModes.add(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        focusModes.add(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        focusModes.add(Camera.Parameters.FOCUS_MODE_FIXED);
        focusModes.add(Camera.Parameters.FOCUS_MODE_INFINITY);

        flashModes.add(Camera.Parameters.FLASH_MODE_TORCH);

        return new CameraSnapshot(
                previewSizes,
                pictureSizes,
                flashModes,
                focusModes);
    }

    /**
     * Returns the "optimal" parameters for this camera.
     *
     * @return the parameters for this device based on which camera is opened.
     */
    @Override
    public final CameraConfig getParameters() {
        return frontCamera
                ? new DefaultCameraConfig()
                : new DefaultCameraConfig2();
    }

    /**
     * Returns whether or not the camera source was loaded.
     *
     * @return whether the source was loaded.
     */
    @Override
    public final boolean isLoaded() {
        return ready;
    }

    /**
     * Loads the source asset to virtualize the camera.
     *
     * @return whether the kind of source was recognizable or not.
     */
    protected boolean loadSource() {
        // Source kind 201 is an asset file and 200 a drawable. Type 101 is raw YUV and 100 an
        // image. Any other pairing returns false.
        Bitmap bitmap;

        // asset file
        if (sourceKind == 201) {
            // raw YUV data
            if (sourceType == 101) {
                // The file is read before its name is checked, and the bytes are treated as NV21.
                frameData = AssetReader.readAsset(context, assetName);

                int imageWidth = width;
                int imageHeight = height;
                try {
                    String filename = assetName;
                    // The whole name must end in imgsize<w>x<h>.yuv. For example,
                    // "doc_imgsize1280x720.yuv" gives 1280 by 720.
                    Pattern pattern = Pattern.compile(".*imgsize(\\d+)x(\\d+)\\.yuv");
                    Matcher matcher = pattern.matcher(filename);
                    if (!matcher.matches()) {
                        throw new Exception("Your asset filename " + filename + " doesn't include \"imgsize<width>x<height>\" at the end of the filename.");
                    }
                    // Digits beyond the int range throw and are handled like a bad name.
                    imageWidth = Integer.valueOf(matcher.group(1));
                    imageHeight = Integer.valueOf(matcher.group(2));
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    return false;
                }
                // The size fields change only after the name parsed successfully.
                width = imageWidth;
                height = imageHeight;

                // NV21 needs width*height*3/2 bytes, e.g. 1,382,400 for 1280x720.
                YuvImage yuvImage = new YuvImage(
                        frameData,
                        ImageFormat.NV21,
                        imageWidth,
                        imageHeight,
                        null);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                // The JPEG pass only yields a bitmap for preview. frameData keeps the raw YUV
                // bytes, so this path skips processBitmap.
                yuvImage.compressToJpeg(
                        new Rect(0,
                                0,
                                imageWidth,
                                imageHeight),
                        100,
                        outputStream);

                Bitmap decodedPreviewBitmap = BitmapConverter.fromBytes(outputStream.toByteArray());
                previewBitmap = scaleToScreen(Configuration.ORIENTATION_PORTRAIT == rotation
                        ? rotateBitmap(decodedPreviewBitmap)
                        : decodedPreviewBitmap);
                // In portrait the reported size is swapped against the file. 1280x720 reports
                // width 720 and height 1280, while frameData stays unrotated.
                if (Configuration.ORIENTATION_PORTRAIT == rotation) {
                    //noinspection SuspiciousNameCombination
                    width = imageHeight;
                    height = imageWidth;
                }
                return true;
            }
            else if (sourceType == 100){
                bitmap = AssetReader.loadAssetBitmap(context, assetName);
            } else {
                return false;
            }
        // drawable resource
        } else if (sourceKind == 200) {
            if (sourceType == 100) {
                // getIdentifier returns 0 when no drawable by that name exists in this package.
                int resourceId = context.getResources().getIdentifier(
                        assetName,
                        "drawable",
                        context.getPackageName());

                if (resourceId == 0) {
                    return false;
                }

                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            } else {
                return false;
            }
        } else {
            return false;
        }

        // Both image paths end here.
        processBitmap(bitmap);

        return true;
    }
}

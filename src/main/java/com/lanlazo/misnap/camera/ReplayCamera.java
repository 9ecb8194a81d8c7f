/*
 * Replays a directory of numbered frame assets as a camera feed. Each loadSource call finds the
 * next frame file and hands its path to AssetCamera.loadSource for decoding. The preview loop
 * sends the current frame to the listener, draws it, then loads the next one. When no matching
 * file remains, a ShutdownEvent is posted and loading fails.
 */
package com.lanlazo.misnap.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanlazo.misnap.events.ShutdownEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * A camera controller that replays assets one by one.
 */
public final class ReplayCamera extends AssetCamera {

    @SuppressWarnings("WeakerAccess")
    protected String assetDir;
    @SuppressWarnings("WeakerAccess")
    protected int frameIndex;
    @SuppressWarnings("WeakerAccess")
    protected int frameCount;

    public ReplayCamera(
            @NonNull Context context,
            @NonNull String assetName,
            int sourceType,
            int sourceKind,
            boolean frontCamera,
            int rotation) {
        super(context, assetName, sourceType, sourceKind, frontCamera, rotation);
        // The name given here is a directory; the superclass constructor does not load it, and
        // loadSource later replaces assetName with a frame path.
        this.assetDir = assetName;
        // Numbering starts at 1, so prepare loads frame_001.
        this.frameIndex = 1;
    }

    @Nullable
    private String findFrame(final int index, @NonNull final String extension) {
        // find the frame
        String frameNumber = String.format("%03d", index);
        try {
            String[] assets = context.getAssets().list(assetDir);
            // Counts every entry in the directory, not only matching frames, and is refreshed on
            // each lookup.
            frameCount = assets.length;
            for (String filename : assets) {
                if (filename.startsWith("frame_" + frameNumber) && filename.endsWith(extension)) {
                    return assetDir + "/" + filename;
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Starts repeatedly displaying the frames, spreading them over ten seconds.
     */
    @Override
    public final void startPreviewLoop() {
        if (ready && null != frameListener) {
            // frameCount is already set by the lookup in prepare; 20 assets give 10000/20 = 500
            // ms, while 30 give 333 ms through integer division.
            final int frameDelay = frameCount > 0 ? 10000 / frameCount : 500;

            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (null != frameListener && null != surfaceHolder) {
                        frameListener.onFrame(frameData);

                        Canvas canvas = surfaceHolder.lockCanvas();
                        if (canvas != null) {
                            canvas.drawBitmap(previewBitmap, 0, 0, null);
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }

                        // Loads the next frame after drawing the current one, so it appears on the
                        // following tick; the result is ignored.
                        loadSource();

                        handler.postDelayed(this, frameDelay);
                    }
                }
            }, frameDelay);
        }
    }

    /**
     * Loads the next frame asset to virtualize the camera.
     *
     * @return whether the kind of source was recognizable or not.
     */
    @Override
    protected final boolean loadSource() {
        final String extension = sourceType == 101 ? "yuv" : "jpg";

        // The post-increment advances the index even when no file matches.
        assetName = findFrame(frameIndex++, extension);
        if (assetName == null) {
            // Posted on the default EventBus when no file matches, e.g. after the last frame.
            EventBus.getDefault().post(new ShutdownEvent(
                    5,
                    "RESULT_ERROR_REPLAY_FINISHED"));
            return false;
        }

        return super.loadSource();
    }
}

/*
 * Computes camera geometry: the display orientation for a camera id, from its sensor orientation
 * and the current screen rotation, and the best size from a supported list.
 * applyDisplayOrientation ties these to a CameraController by setting the preview rotation, then
 * the picture rotation through a snapshot round trip.
 */
package com.lanlazo.misnap.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

import com.lanlazo.misnap.settings.CameraSettings;

import java.util.List;

public final class CameraUtils {

    public static int getDisplayOrientation(Context context, int cameraID) {

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, cameraInfo);
        int rotationDegrees = 0;
        // Maps the Surface rotation constant to degrees; an unknown value keeps 0.
        switch (CameraSettings.getDisplayRotation(context)) {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;

            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;

            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;

            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;

            default:
                // already 0
        }

        // Front cameras are mirrored, so the sum is negated. Example: orientation 270 with display
        // 90 gives (270+90)%360=0, then 360-0=360, and %360 returns 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int degrees = (cameraInfo.orientation + rotationDegrees) % 360;
            degrees = 360 - degrees;
            return degrees % 360;
        }

        // Back camera example: orientation 90 with display 270 gives (90-270+360)%360=180; adding
        // 360 keeps the operand non-negative.
        return (cameraInfo.orientation - rotationDegrees + 360) % 360;
    }


    /**
     * Choose optimal size based on tolerance and (w,h)
     *
     * @param sizes       Array of sizes to consider
     * @param preferred   Preferred frame size
     * @param minWidth    Fallback minimum image width
     * @param aspectRatio Maximum allowed difference from the preferred aspect ratio
     * @return Chosen frame size
     */
    public static CameraSize chooseSize(List<CameraSize> sizes, CameraSize preferred, int minWidth, float aspectRatio) {
        // Null inputs or a preferred height of zero yield null.
        if (sizes == null || preferred == null || preferred.height == 0)
            return null;

        // An exact match by CameraSize equality wins outright.
        if (sizes.contains(preferred)) return preferred;

        double aspect = (double) preferred.width / (double) preferred.height;
        double minDelta = Double.MAX_VALUE;
        int prefWidth = preferred.width; // Start with the preferred options
        CameraSize ret = null;

        for (CameraSize size : sizes) {
            double delta = Math.abs(size.width - prefWidth);
            double currentAspect = (double) size.width / (double) size.height;
            // Keeps the width closest to the preferred one, at or above it, whose height is at
            // least prefWidth*9/16 and whose aspect is within tolerance; ties go to the later
            // size. Example: preferred 1920x1080 with tolerance 0.1 rejects 1920x1200 (aspect 1.6
            // vs 1.78), so 2560x1440 (delta 640) is chosen.
            if (delta <= minDelta &&
                    (size.width >= prefWidth) &&
                    (size.height >= prefWidth * 9.0 / 16.0) &&
                    Math.abs(currentAspect - aspect) <= aspectRatio) {
                minDelta = delta;
                ret = size;
            }
        }
        if (ret == null && sizes != null) {
            // not found, fall back to the minimum width without the aspect check
            minDelta = Double.MAX_VALUE;
            // Runs the same width search against minWidth with no aspect check; minWidth 1280, for
            // example, needs a height of at least 720. Returns null if nothing qualifies.
            for (CameraSize size : sizes) {
                double delta = Math.abs(size.width - minWidth);
                if (delta <= minDelta &&
                        (size.width >= minWidth) &&
                        (size.height >= minWidth * 9.0 / 16.0)) {
                    minDelta = delta;
                    ret = size;
                }
            }
        }

        return ret;
    }

    public static void applyDisplayOrientation(Context context, CameraController camera, int cameraID) {
        int rotation = getDisplayOrientation(context, cameraID);
        camera.setTargetRotation(rotation);
        // Needs an opened controller, since getCapabilities returns null otherwise.
        CameraSnapshot snapshot = camera.getCapabilities();
        // Setting rotation here makes setConfigCallback also call setRotation, so pictures follow
        // the display.
        snapshot.rotation = rotation;
        camera.setConfigCallback(snapshot);
    }
}

/*
 * Bundles static checks against a CameraSnapshot's supported lists with an application-scoped
 * context, which CameraSession reads to reach the PackageManager. CapabilityFlags packs five
 * feature booleans into a fixed-index array.
 */
package com.lanlazo.misnap.camera;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Holds the application context and helpers for checking camera capabilities.
 */

@SuppressWarnings("WeakerAccess")
final class CameraCapabilities {

    /**
     * All five flags are false.
     */
    public static CapabilityFlags DEFAULT_FLAGS = new CapabilityFlags(false, false, false, false, false);
    Context context;

    CameraCapabilities(Context context) {
        // Keeps the application context rather than the caller's, so holding it here does not pin
        // an Activity.
        this.context = context.getApplicationContext();
    }

    static boolean hasTorch(@NonNull CameraSnapshot capabilities) {
        try {
            // A null supportedFlashModes throws NullPointerException here, and the catch turns
            // that into false.
            for (String mode : capabilities.supportedFlashModes) {
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
                    return true;
                }
            }

        } catch (NullPointerException e) {
        }

        return false;
    }


    static boolean supportsSize(CameraSnapshot record, CameraSize size) {
        if (record != null) {
            List<CameraSize> list = record.supportedPreviewSizes;
            if (list != null && list.size() != 0) {
                // The match relies on CameraSize equality; a null record or an empty or null list
                // yields false.
                return list.contains(size);
            }
        }
        return false;
    }


    static final class CapabilityFlags {
        /**
         * The constructor fixes the index order: 0 torch, 1 high-quality preview, 2 high-quality
         * picture, 3 autofocus, 4 infinite focus.
         */
        boolean[] flags = new boolean[5];

        CapabilityFlags(boolean torchSupported,
                        boolean highQualityPreviewSupported,
                        boolean highQualityPictureSupported,
                        boolean autoFocusSupported,
                        boolean infiniteFocusSupported) {
            flags[0] = torchSupported;
            flags[1] = highQualityPreviewSupported;
            flags[2] = highQualityPictureSupported;
            flags[3] = autoFocusSupported;
            flags[4] = infiniteFocusSupported;
        }
    }
}

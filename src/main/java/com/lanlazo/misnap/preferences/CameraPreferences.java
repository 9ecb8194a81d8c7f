package com.lanlazo.misnap.preferences;

import android.content.Context;

/**
 * Typed accessors over one PrefsStore file per camera facing. Each key string is the stored name
 * on the device, so renaming one orphans values already saved. The success results of PrefsStore
 * writes are dropped here.
 */
public class CameraPreferences {
    private Context appContext;
    private PrefsStore prefs;

    public CameraPreferences(Context context, int facing) {
        // Keeping the application context means an Activity passed in is not retained beyond its
        // own lifetime.
        appContext = context.getApplicationContext();
        // Facing selects the file, so front and back camera results never overwrite each other.
        prefs = new PrefsStore(facing);
    }

    /**
     * false by default, it tells if the preview size calculation has been done
     *
     * @return Boolean
     */
    public boolean isPreviewSizeCalculationDone() {
        // Every flag reads false until written, so a device counts as unchecked and unsupported
        // until its results are stored.
        return prefs.getBoolean(appContext, "PREF_PREVIEW_SIZE_CALCULATION_DONE_KEY");
    }

    /**
     * @return stored width for preview
     */
    public String getPreviewWidth() {
        // Returns "" when nothing was stored or there is no context, so callers parsing a number
        // must handle the empty string.
        return prefs.getString(appContext, "PREF_PREVIEW_WIDTH_KEY");
    }

    public void setPreviewWidth(int width) {
        // Stored as text, e.g. 1920 becomes "1920", and read back as a String by getPreviewWidth.
        prefs.putString(appContext, "PREF_PREVIEW_WIDTH_KEY", String.valueOf(width));
    }

    /**
     * @return stored height for preview
     */
    public String getPreviewHeight() {
        return prefs.getString(appContext, "PREF_PREVIEW_HEIGHT_KEY");
    }

    public void setPreviewHeight(int height) {
        prefs.putString(appContext, "PREF_PREVIEW_HEIGHT_KEY", String.valueOf(height));
    }

    public void setPreviewSizeCalculationDone(boolean done) {
        prefs.putBoolean(appContext, "PREF_PREVIEW_SIZE_CALCULATION_DONE_KEY", done);
    }

    /**
     * @return stored width for pictures
     */
    public String getPictureWidth() {
        return prefs.getString(appContext, "PREF_PICTURE_WIDTH_KEY");
    }

    public void setPictureWidth(String width) {
        // Unlike the preview setters, the caller's string is stored unchanged. A null value
        // removes the key, after which getPictureWidth returns "" again.
        prefs.putString(appContext, "PREF_PICTURE_WIDTH_KEY", width);
    }

    /**
     * @return stored height for pictures
     */
    public String getPictureHeight() {
        return prefs.getString(appContext, "PREF_PICTURE_HEIGHT_KEY");
    }

    public void setPictureHeight(String height) {
        prefs.putString(appContext, "PREF_PICTURE_HEIGHT_KEY", height);
    }

    public void setPictureSizeCalculationDone(boolean done) {
        prefs.putBoolean(appContext, "PREF_PICTURE_SIZE_CALCULATION_DONE_KEY", done);
    }

    /**
     * false by default, it tells if we found correct info about torch support
     *
     * @return Boolean
     */
    public boolean isTorchCalculationDone() {
        return prefs.getBoolean(appContext, "PREF_TORCH_CALCULATION_DONE_KEY");
    }

    /**
     * Mark that Torch calculations are finished
     *
     * @param calculationDone whether the calculation is finished
     */
    public void setTorchCalculationDone(boolean calculationDone) {
        prefs.putBoolean(appContext, "PREF_TORCH_CALCULATION_DONE_KEY", calculationDone);
    }

    /**
     * false by default, it tells if the device supports torch
     *
     * @return Boolean
     */
    public boolean isTorchSupported() {
        return prefs.getBoolean(appContext, "PREF_TORCH_SUPPORTED_KEY");
    }

    /**
     * Mark that device has flash using passed parameter
     *
     * @param torchSupported whether torch is supported
     */
    public void setTorchSupported(boolean torchSupported) {
        prefs.putBoolean(appContext, "PREF_TORCH_SUPPORTED_KEY", torchSupported);
    }

    /**
     * false by default, it tells if the resolution calculation has been done
     *
     * @return Boolean
     */
    public boolean isResoCalculationDone() {
        return prefs.getBoolean(appContext, "PREF_RESO_CALCULATION_DONE_KEY");
    }

    public void setResoCalculationDone(boolean calcDone) {
        prefs.putBoolean(appContext, "PREF_RESO_CALCULATION_DONE_KEY", calcDone);
    }

    /**
     * false by default
     *
     * @return boolean
     */
    public boolean isHighResSupported() {
        // This key has no _KEY suffix, unlike the others; it must stay as written to keep reading
        // values already stored.
        return prefs.getBoolean(appContext, "PREF_HIGH_RES_SUPPORTED");
    }

    public void setHighResSupported(boolean highResSupported) {
        prefs.putBoolean(appContext, "PREF_HIGH_RES_SUPPORTED", highResSupported);
    }

    /**
     * false by default
     *
     * @return Boolean
     */
    public boolean isLowResSupported() {
        return prefs.getBoolean(appContext, "PREF_LOW_RES_SUPPORTED_KEY");
    }

    public void setLowResSupported(boolean lowResSupported) {
        prefs.putBoolean(appContext, "PREF_LOW_RES_SUPPORTED_KEY", lowResSupported);
    }

    /**
     * false by default, it tells if the focus calculation has been done
     *
     * @return Boolean
     */
    public boolean isFocusCalculationDone() {
        return prefs.getBoolean(appContext, "PREF_FOCUS_CALCULATION_DONE_KEY");
    }

    public void setFocusCalculationDone(boolean done) {
        prefs.putBoolean(appContext, "PREF_FOCUS_CALCULATION_DONE_KEY", done);
    }

    /**
     * false by default
     *
     * @return boolean
     */
    public boolean isAutoFocusSupported() {
        return prefs.getBoolean(appContext, "PREF_AUTO_FOCUS_SUPPORTED_KEY");
    }

    public void setAutoFocusSupported(boolean autoFocusSupported) {
        prefs.putBoolean(appContext, "PREF_AUTO_FOCUS_SUPPORTED_KEY", autoFocusSupported);
    }

    /**
     * false by default.
     *
     * @return boolean
     */
    public boolean isVideoFocusSupported() {
        return prefs.getBoolean(appContext, "PREF_VIDEO_FOCUS_SUPPORTED_KEY");
    }

    public void setVideoFocusSupported(boolean videoFocusSupported) {
        prefs.putBoolean(appContext, "PREF_VIDEO_FOCUS_SUPPORTED_KEY", videoFocusSupported);
    }

    /**
     * false by default.
     *
     * @return boolean
     */
    public boolean isPictureFocusSupported() {
        return prefs.getBoolean(appContext, "PREF_PICTURE_FOCUS_SUPPORTED_KEY");
    }

    public void setPictureFocusSupported(boolean pictureFocusSupported) {
        prefs.putBoolean(appContext, "PREF_PICTURE_FOCUS_SUPPORTED_KEY", pictureFocusSupported);
    }

    /**
     * false by default.
     *
     * @return boolean
     */
    public boolean isInfinityFocusSupported() {
        return prefs.getBoolean(appContext, "PREF_INFINITY_FOCUS_SUPPORTED_KEY");
    }

    public void setInfinityFocusSupported(boolean infinityFocusSupported) {
        prefs.putBoolean(appContext, "PREF_INFINITY_FOCUS_SUPPORTED_KEY", infinityFocusSupported);
    }

    /**
     * false by default.
     *
     * @return boolean
     */
    public boolean isFixedFocusSupported() {
        return prefs.getBoolean(appContext, "PREF_FIXED_FOCUS_SUPPORTED_KEY");
    }

    public void setFixedFocusSupported(boolean fixedFocusSupported) {
        prefs.putBoolean(appContext, "PREF_FIXED_FOCUS_SUPPORTED_KEY", fixedFocusSupported);
    }

}

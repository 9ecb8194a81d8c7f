package com.telvatra.godough.core.format;

/**
 * The dialog content view under its top-level name; see {@link DialogBuilder.DialogContentView}.
 */
public interface DialogContentView extends DialogBuilder.DialogContentView {
}

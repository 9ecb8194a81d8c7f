/*
 * Callback interface that passes one selected index number to its listener.
 */
package com.telvatra.godough.core.rda;

public interface IndexCallback {
    void onIndexSelected(int number);
}

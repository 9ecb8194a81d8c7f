/*
 * Callbacks for when fast scrolling starts and when it stops.
 */
package com.telvatra.godough.core.payments.payees.fastscroll.interfaces;

public interface OnFastScrollStateChangeListener {

    void onFastScrollStart();

    void onFastScrollStop();

}

/*
 * Status that passes its message to the parent and adds a success flag, which is fixed at
 * construction because no setter exists.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughStatus;

@TypeAnnotation
public class P2PAddPayeeStatus extends GoDoughStatus {
    private static final long serialVersionUID = 1l;
    private boolean wasSuccessful;

    public P2PAddPayeeStatus(String message, boolean wasSuccessful) {
      super( message );
        this.wasSuccessful = wasSuccessful;
    }

    public boolean isWasSuccessful() {
        return wasSuccessful;
    }
}

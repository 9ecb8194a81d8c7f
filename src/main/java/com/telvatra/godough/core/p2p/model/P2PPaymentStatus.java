/*
 * Payment status with a redirect choice, a paid flag and a blocked flag; only the paid flag can be
 * read through this class.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughStatus;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class P2PPaymentStatus extends GoDoughStatus implements GoDoughType {
    private static final long serialVersionUID = 1l;
    private Redirect redirect;
    private boolean wasPersonPaid;
    private boolean isBlocked;

    public enum Redirect {
        MFA, SPLASH;
    }

    /**
     * Protected, so only subclasses and same-package code can create one, and the inherited
     * message starts as null.
     */
    protected P2PPaymentStatus() {
        super( null );
    }

    public boolean isWasPersonPaid() {
        return wasPersonPaid;
    }
}

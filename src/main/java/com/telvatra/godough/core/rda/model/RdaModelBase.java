/*
 * GoDoughException subclass whose constructor passes null and 0 upward.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.exception.GoDoughException;

public class RdaModelBase extends GoDoughException {
    /**
     * Protected, so only subclasses or this package can create it.
     */
    protected RdaModelBase() {
        super(null, 0);
    }
}

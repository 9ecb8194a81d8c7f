package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughStatus;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class EmailUpdateStatus extends GoDoughStatus implements GoDoughType {
	private static final long serialVersionUID = 1L;
	private boolean success;
	
	/**
	 * Result of Email Address update actions.
	 * --> does not always mean success, see isSuccess
	 */
    protected EmailUpdateStatus() {
        // Protected, so only this package and subclasses can build one; null goes to GoDoughStatus
        // unchanged.
        super(null);
    }

	public boolean isSuccess() {
		return success;
	}
}

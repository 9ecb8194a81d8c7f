/*
 * Result of a terms request: success, message, a velocity and two flags. Velocity here is an
 * RDAVerificationStatusResponse, not an RDAVelocity as in the other responses.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDARegistrationTermsResponse implements GoDoughType {

	private boolean success;
	private String message;
	private RDAVerificationStatusResponse velocity;
	/**
	 * False unless setTAndCCollect is called; no getter for it is declared in this class.
	 */
	private boolean tAndCCollect = false;
	/**
	 * Has no setter here, so it stays false unless the field is filled elsewhere.
	 */
	private boolean showRegistrationMessage = false;

	public void setVelocity(RDAVerificationStatusResponse velocity) {
		this.velocity = velocity;
	}
	
	public void setTAndCCollect(boolean tAndCCollect) {
		this.tAndCCollect = tAndCCollect;
	}

	public RDARegistrationTermsResponse() {


	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getMessage() {
		return message;
	}

    /**
     * @return the velocity
     */
    public RDAVerificationStatusResponse getVelocity() {
        return velocity;
    }

    /**
     * @return the showRegistrationMessage
     */
    public boolean isShowRegistrationMessage() {
        return showRegistrationMessage;
    }

}

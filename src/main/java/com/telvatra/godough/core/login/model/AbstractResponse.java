package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Base for login responses: the message can be set here, but success has no setter and reads false
 * unless filled by other means.
 */
public class AbstractResponse implements GoDoughType {
    
	private String message;
    private boolean success;

    /**
    * Text message (if one)
    */
    public void setMessage(String message) {
        this.message = message;
    }  
    
	/**
	 * Boolean, success or not
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Text message (if one)
	 */
	public String getMessage() {
		return message;
	}
}

/*
 * Holds a message with an optional title, a button action code and a settable status. Only the
 * message and status can be read back here.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDAMessage implements GoDoughType {

	/**
	 * The two codes that may be passed as action to either constructor.
	 */
	public static final int ACTION_CONTINUE = 0;
	public static final int ACTION_EXIT = 1;
	
	private String message;
	private String title;
	private int buttonAction;
	private String status;
	
	/**
	 * Leaves title null; use the three-argument form to set one.
	 */
	public  RDAMessage(int action, String message) {
		buttonAction = action;
		this.message = message;
		title = null;
	}
	
	public  RDAMessage(int action, String message, String title) {
		buttonAction = action;
		this.message = message;
		this.title = title;
	}
	
	public String getMessage() {
		return message;
	}

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }
	
}

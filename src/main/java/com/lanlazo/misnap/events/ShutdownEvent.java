package com.lanlazo.misnap.events;

/**
 * Posted when the capture has to end early: a result code and its name.
 */
public class ShutdownEvent {

	public final int code;
	public final String reason;

	public ShutdownEvent(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}
}

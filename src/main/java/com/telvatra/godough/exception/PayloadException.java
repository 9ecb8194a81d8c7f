/*
 * DetailedException that also carries an arbitrary payload object, which stays null until
 * setPayload is called after construction.
 */
package com.telvatra.godough.exception;

public class PayloadException extends DetailedException
{
	private Object payload;
	
	public PayloadException(String message, int errorCode)
	{
		super(message, errorCode);
	}
	
	public Object getPayload()
	{
		return payload;
	}
	
	public void setPayload(Object payload)
	{
		this.payload = payload;
	}
}

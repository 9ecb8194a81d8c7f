package com.telvatra.godough.core.login;

import com.telvatra.godough.core.tasks.TaskCallback;

/**
 * A base GD Task for logins
 */
@SuppressWarnings("rawtypes")
public abstract class SimpleLoginTask<T> extends MfaAwareLoginTask<T> {

	public SimpleLoginTask (TaskCallback<T> callback)
	{
		super(callback);
	}
	
	/**
	 * Internal - Do not call directly
	 */
	@Override
	T performLoad (Void... params) {
		
		// performRequest declares no checked exceptions, so subclasses cannot throw
		// GoDoughException from it.
		return performRequest (params);
	}

	public abstract T performRequest (Void... params);
	
}

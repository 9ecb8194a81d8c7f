/*
 * Receives a task's result, its error or a progress value; CallbackAsyncTask ignores the boolean
 * that onError returns.
 */
package com.telvatra.godough.core.tasks;

import com.telvatra.godough.exception.GoDoughException;

public interface TaskCallback<T> {

	public void onResult(T result);

	public boolean onError(GoDoughException result);

	public void onProgress(Integer value);
}

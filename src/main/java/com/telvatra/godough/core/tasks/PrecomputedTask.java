package com.telvatra.godough.core.tasks;

/**
 * Task that is created with its result already known; the given result is
 * stored before the task runs.
 * 
 * @param <Result>
 *            object to return once the task runs in background
 */
public abstract class PrecomputedTask<Result> extends
		CallbackAsyncTask<Void, Result> {

	/**
	 * onPostExecute overwrites this value with whatever runInBackground returns, which is null on
	 * failure.
	 */
	public PrecomputedTask(Result r, TaskCallback<Result> callback) {
		super(callback);
		result = r;
	}

}

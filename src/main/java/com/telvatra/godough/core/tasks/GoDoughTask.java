package com.telvatra.godough.core.tasks;

/**
 * A CallbackAsyncTask whose callback is given at construction. It extends the raw task, so its
 * subclasses do their work in the untyped form, runInBackground(Object[]).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class GoDoughTask<Params, Result> extends CallbackAsyncTask {

	public GoDoughTask(TaskCallback<Result> callback) {
		super(callback);
	}
}

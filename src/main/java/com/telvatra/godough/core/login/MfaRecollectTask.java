package com.telvatra.godough.core.login;

import com.telvatra.godough.core.format.AppInitializer;
import com.telvatra.godough.core.login.model.MFARecollect;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Sends the security questions the user chose, with their answers; as a sign-in step, it ends
 * in the user's settings being loaded (null result: done).
 */
public class MfaRecollectTask extends CallbackAsyncTask<Void, String> {

	private final MFARecollect recollect;

	public MfaRecollectTask(MFARecollect recollect, TaskCallback<String> callback) {
		super(callback);
		this.recollect = recollect;
	}

	@Override
	protected String runInBackground(Void... args) throws GoDoughException {
		new CredentialsChangeRequest().recollectMfa(recollect);
		AppInitializer.initialize();
		return null;
	}
}

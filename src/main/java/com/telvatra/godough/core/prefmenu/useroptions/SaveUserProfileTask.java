/*
 * Sends one user profile to the server off the main thread, as a PrecomputedTask whose result type
 * is AbstractApiRequestStatus. The constructor gives super a placeholder status along with the
 * callback, and runInBackground then builds a UserProfileApi and calls updateUserProfile with the
 * profile stored here.
 */
package com.telvatra.godough.core.prefmenu.useroptions;

import com.telvatra.godough.core.model.AbstractApiRequestStatus;
import com.telvatra.godough.core.model.ApiRequestStatus;
import com.telvatra.godough.core.prefmenu.UserProfileApi;
import com.telvatra.godough.core.prefmenu.model.UserProfile;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Sends the given profile through UserProfileApi in runInBackground. The anonymous status handed to
 * super only forwards to the base getApiRequestStatus.
 */
public class SaveUserProfileTask extends PrecomputedTask<AbstractApiRequestStatus> {

	/**
	 * Only the reference is kept, so any changes made to this same object before the task runs are
	 * what get sent.
	 */
	private UserProfile profile;

	public SaveUserProfileTask(TaskCallback<AbstractApiRequestStatus> callback, UserProfile profile) {
		super(new AbstractApiRequestStatus() {
			@Override
			public ApiRequestStatus getApiRequestStatus() {
				return super.getApiRequestStatus();
			}
		}, callback);
		this.profile = profile;
	}

	@Override
	protected AbstractApiRequestStatus runInBackground(Void... params) throws GoDoughException {
		UserProfileApi api = new UserProfileApi();
		// Assigns the inherited result field as well as returning the status, so both hold the
		// value from updateUserProfile.
		result = api.updateUserProfile(profile);
		return result;
	}

}

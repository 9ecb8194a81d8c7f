/*
 * Login and logout hooks that each feature's FeatureTask implements, each given a Context.
 */
package com.telvatra.godough.core.tasks;

import android.content.Context;

public interface SessionTask {
	
	public void runLoginTask(Context context);
	public void runLogoutTask(Context context);

}

/*
 * Handles a logout intent by first running the feature logout tasks and then sending the logout
 * request, and returns an empty Intent.
 */
package com.telvatra.godough.core.logout.service;

import android.content.Intent;

import com.telvatra.godough.core.service.BaseService;
import com.telvatra.godough.core.logout.LogoutRequest;
import com.telvatra.godough.core.tasks.FeatureTaskRunner;

/**
 * LogoutService that runs Feature logout tasks.
 */

public class LogoutService extends BaseService {

    /**
     * Built from the simple class name, so the value is "LogoutService.LOGOUT_ACTION".
     */
    public static final String LOGOUT_ACTION = LogoutService.class.getSimpleName() + ".LOGOUT_ACTION";

    public LogoutService() {
        super(LogoutService.class.getName());
    }

    @Override
    public Intent processHTTPRequest(Intent intent) {

        new FeatureTaskRunner().runLogoutTasks();
        new LogoutRequest().logOut();

        // The returned Intent carries no action or extras.
        return new Intent();
    }

}

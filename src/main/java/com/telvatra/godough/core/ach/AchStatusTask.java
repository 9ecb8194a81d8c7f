/*
 * Initiates an ACH batch in the background by handing the request given at construction to a new
 * AchService; the ACHStatus it returns is the task's result, and an empty ACHStatus goes to the
 * superclass with the callback.
 */
package com.telvatra.godough.core.ach;

import com.telvatra.godough.core.ach.model.ACHRequest;
import com.telvatra.godough.core.ach.model.ACHStatus;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

class AchStatusTask extends PrecomputedTask<ACHStatus> {

    private ACHRequest request;

    AchStatusTask(ACHRequest request, TaskCallback<ACHStatus> callback) {
        super(new ACHStatus(), callback);
        this.request = request;
    }

    @Override
    protected ACHStatus runInBackground(Void... params) {
        AchService achService = new AchService();
        return achService.initiateBatch(request);

    }
}

/*
 * Registers a user for remote deposit off the main thread. runInBackground passes the
 * constructor's data to DepositService.registerUser and returns that response unchanged for the
 * callback. A new DepositService is built on each run, so tasks share no service instance.
 */
package com.telvatra.godough.core.rda.registration;

import com.telvatra.godough.core.rda.DepositService;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationResponse;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class RDAUserRegistrationTask extends CallbackAsyncTask<Void, RDAUserRegistrationResponse>{

    RDAUserRegistrationData registrationData;

    public RDAUserRegistrationTask(RDAUserRegistrationData registrationData, TaskCallback<RDAUserRegistrationResponse> parentCallback) {
        super(parentCallback);
        this.registrationData = registrationData;
    }

    @Override
    protected RDAUserRegistrationResponse runInBackground(Void... params) {

        DepositService service = new DepositService();
        RDAUserRegistrationResponse response = null;

        response = service.registerUser(registrationData);

        return response;
    }
}

/*
 * Runs the two-factor reset call off the main thread and passes a Boolean to the callback, which
 * is true whenever TwoFactorApi.resetTfa returns without throwing.
 */
package com.telvatra.godough.core.login.twofactor;

import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class TfaResetTask extends PrecomputedTask<Boolean>
{

    public TfaResetTask(TaskCallback<Boolean> taskCallback)
    {
        super(Boolean.valueOf("false"), taskCallback);
    }

    @Override
    protected java.lang.Boolean runInBackground(java.lang.Void... args)
    {
        TwoFactorApi api = new TwoFactorApi();
        Boolean result = api.resetTfa();
        // True when the reset went through.
        return result != null;
    }
}

/*
 * Clears stored remote-deposit data through RdaManager at both login and logout, using the app's
 * files directory path, and logs a warning each time.
 */
package com.telvatra.godough.core.rda.tasks;

import android.content.Context;

import com.telvatra.godough.core.rda.RdaManager;
import com.telvatra.godough.core.tasks.SessionTask;
import com.telvatra.godough.utils.AppLog;

public class FeatureTask implements SessionTask{
    @Override
    public void runLoginTask(Context context) {
        AppLog.logWarning("Ran RDA Login Task");
        RdaManager.getInstance(context).clearRdaData(context.getFilesDir().getAbsolutePath(), context);
    }

    @Override
    public void runLogoutTask(Context context) {
        AppLog.logWarning("Ran RDA Logout Task");
        RdaManager.getInstance(context).clearRdaData(context.getFilesDir().getAbsolutePath(), context);
    }
}

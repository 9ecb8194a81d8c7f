/*
 * Deletes one alert by id during the loader's background load and returns whether the service
 * reported success.
 */
package com.telvatra.godough.core.alerts;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class AlertDeleteLoader extends AbstractGoDoughLoader<Boolean> {

    private long alertId;

    public AlertDeleteLoader(Context context, long alertId) {
        super(context);
        this.alertId = alertId;
    }

    @Override
    protected Boolean onBackgroundLoad() {
        AlertService alertService = new AlertService();
        Boolean deleteSuccessful = alertService.deleteAlert(alertId);
        try
        {
            // Waits half a second after the delete before returning; an interruption is only
            // printed and the delete result is still returned.
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        return  deleteSuccessful;
    }
}

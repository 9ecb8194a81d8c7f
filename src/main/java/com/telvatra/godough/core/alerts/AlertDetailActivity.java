/*
 * Shows one alert's details in a layout whose fragment with id details is what getTargetFragment
 * returns.
 */
package com.telvatra.godough.core.alerts;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

public class AlertDetailActivity extends AbstractActivity {
    public static final String EXTRA_ALERT = "EXTRA_ALERT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_details_activity);

        // The alert index from the launching intent, 0 if absent, becomes the activity's result
        // code.
        setResult(getIntent().getIntExtra(EXTRA_ALERT, 0));
        setTitle("Details");
    }

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.details);
    }
}

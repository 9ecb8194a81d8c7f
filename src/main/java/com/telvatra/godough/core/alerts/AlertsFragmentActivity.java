/*
 * Shows the alerts list and opens a tapped alert's detail screen for a result. onAlertClicked and
 * onActivityResult are linked by the request code ALERT_DETAIL. On return, the result code is used
 * as a row position: that row is removed from the fragment's adapter and the list is redrawn.
 */
package com.telvatra.godough.core.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

/**
 * Hosts the {@link AlertsFragment}. A tapped alert opens in {@link AlertDetailActivity}, whose
 * result code is the alert's index: that row leaves the list on return.
 */
public class AlertsFragmentActivity extends AbstractActivity implements AlertsFragment.OnAlertClickListener {
    private static final long serialVersionUID = 1L;
    private static final int ALERT_DETAIL = 100;

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.alerts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alerts_activity);
        setTitle(getString(R.string.alerts_title));
    }

    @Override
    public void onAlertClicked(int index) {
        Intent intent = new Intent(this, AlertDetailActivity.class);
        // Only the row's position is passed, and onActivityResult reads that same position back
        // from the result code.
        intent.putExtra(AlertDetailActivity.EXTRA_ALERT, index);
        startActivityForResult(intent, ALERT_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code leaves the list as it is.
        if (requestCode == ALERT_DETAIL) {
            AlertsFragment alerts = (AlertsFragment) getTargetFragment();
            alerts.adapter.removeItem(resultCode);
            // The adapter is notified after the removal, so the ListView redraws without the row.
            alerts.adapter.notifyDataSetChanged();
        }
    }
}

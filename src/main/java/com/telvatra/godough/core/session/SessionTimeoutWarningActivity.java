/*
 * Hosts SessionTimeoutDialog and reports the user's choice through the activity result. CONTINUE
 * is set at creation and stays unless the dialog's LogoutReceiver replaces it with LOGGING_OUT.
 * The deadline and status-bar flag come from the launching intent.
 */
package com.telvatra.godough.core.session;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SessionTimeoutWarningActivity extends AppCompatActivity {
    public static int SESSION_TIMEOUT = 100;
    public static final int CONTINUE = 100;
    public static final int LOGGING_OUT = 200;

    public static final String EXTRA_TIMEOUT  = "EXTRA_TIMEOUT";
    public static String NO_STATUS_BAR = "NO_STATUS_BAR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean noStatusBar = getIntent().getBooleanExtra(NO_STATUS_BAR, false);
        super.onCreate(savedInstanceState);
        SessionTimeoutDialog.newInstance(
                getIntent().getLongExtra(EXTRA_TIMEOUT, Long.MIN_VALUE), noStatusBar).show(getFragmentManager(), DIALOG);
        setResult(CONTINUE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Back does nothing here, leaving the dialog's buttons or a logout broadcast to close the
     * activity.
     */
    @Override
    public void onBackPressed() {
    }

    private static final String DIALOG = "DIALOG";
}

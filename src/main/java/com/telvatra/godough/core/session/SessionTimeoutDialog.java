/*
 * Warns that the session is about to end and shows a progress bar counting down the final minute.
 * onResume starts a handler loop that recomputes progress every 500 ms until it reaches 100, then
 * switches to the expired state; onPause stops the loop. The continue button sends a heartbeat in
 * the background and, on success, closes the dialog and its activity. The exit button starts the
 * logout service. A local receiver, registered only while resumed, finishes the hosting activity
 * with LOGGING_OUT when a logout or session-timeout broadcast arrives.
 */
package com.telvatra.godough.core.session;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.service.registry.ServiceClassNames;
import com.telvatra.godough.core.logout.service.LogoutService;

import java.util.Iterator;

public class SessionTimeoutDialog extends DialogFragment {
    /**
     * Converts an absolute deadline in epoch milliseconds to the percent of the final minute used.
     * With 15,000 ms left, 15000/60000*100 = 25, which gives 75. The int cast truncates. A past
     * deadline gives more than 100, and more than a minute left gives a negative value.
     */
    static public int getProgressPercent(long milliseconds) {
        return 100 - (int) (((milliseconds - System.currentTimeMillis()) / 60000.0f) * 100);
    }

    /**
     * Packs the deadline and the full-screen flag into the fragment arguments, which
     * onCreateDialog reads back and the framework keeps across fragment recreation.
     */
    static public SessionTimeoutDialog newInstance(long timeout, boolean noStatusBar) {
        SessionTimeoutDialog fragment = new SessionTimeoutDialog();
        Bundle args = new Bundle();
        args.putLong("EXTRA_TIMEOUT", timeout);
        args.putBoolean("EXTRA_HIDE_STATUS", noStatusBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deadline in epoch milliseconds; onCreateDialog replaces it from the arguments before
     * onResume first runs the updater.
     */
    private long timeoutMillis = 1000;
    private ProgressBar progressBar;
    private TextView messageView;
    private Handler handler;
    private AlertDialog alertDialog;

    /**
     * Switches to the expired state and relabels the exit button OK. Its click listener stays
     * unchanged, so pressing OK still starts logout.
     */
    private Runnable expiredAction = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
            alertDialog.setTitle(ResourceIds.CoreStringIds.stw_title_exp);
            messageView.setText(ResourceIds.CoreStringIds.stw_message_exp);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(android.R.string.ok);
        }
    };

    /**
     * Polls the deadline every 500 ms on the main-thread handler; once the percent reaches 100 it
     * posts expiredAction and stops rescheduling itself.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int percent = getProgressPercent(timeoutMillis);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(percent);
            if (percent >= 100) {
                handler.post(expiredAction);
            } else {
                handler.postDelayed(progressUpdater, 500);
            }
        }
    };

    private LogoutReceiver logoutReceiver;

    /**
     * Starts the logout service, resolved by class name through ServiceClassNames, with
     * LOGOUT_ACTION, the same action LogoutReceiver listens for.
     */
    public void logout() {
        Intent intent = new Intent();
        intent.setClassName(GoDoughApp.getAppContext(), ServiceClassNames.getClassName(ServiceClassNames.ServiceKey.LOGOUT));
        intent.setAction(LogoutService.LOGOUT_ACTION);
        getActivity().startService(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside taps cannot dismiss it. The Handler binds to
        // the main thread running onCreate, so its runnables can touch views.
        setCancelable(false);
        handler = new Handler();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timeoutMillis = getArguments().getLong("EXTRA_TIMEOUT", Long.MIN_VALUE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RelativeLayout root = new RelativeLayout(getActivity());
        View view = inflater.inflate(ResourceIds.Layout.session_timeout_warning_activity, root, /* attachToRoot */ false);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        if(getArguments().getBoolean("EXTRA_HIDE_STATUS", false)) {
            builder = new AlertDialog.Builder(
                    getActivity(),
                    ResourceIds.EditTextStyleables.AlertDialogCustom_FullScreen);
        }
        builder.setView(view);
        builder.setTitle(ResourceIds.CoreStringIds.stw_title);
        progressBar = (ProgressBar)view.findViewById(ResourceIds.Id.progress_bar);
        messageView = (TextView)view.findViewById(ResourceIds.Id.message);
        // These null listeners are replaced in onShow by listeners set directly on the buttons.
        // That stops AlertDialog from dismissing itself on a click, so the dialog can stay open to
        // show progress and the outcome.
        builder.setNegativeButton(getString(ResourceIds.CoreStringIds.stw_btn_continue), null);
        builder.setPositiveButton(getString(ResourceIds.CoreStringIds.stw_btn_exit), null);

        alertDialog = builder.create();
        // getButton returns the buttons only after the dialog is shown, so the listeners are
        // attached in onShow.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit freezes the bar as indeterminate, hides both actions and shows the
                        // logging-out message while the logout service runs.
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                        messageView.setText(progressBar.getVisibility() == View.VISIBLE ? ResourceIds.CoreStringIds.stw_message_logout : ResourceIds.CoreStringIds.stw_message_gohome);
                        // Removing the updater keeps expiredAction from overwriting this message.
                        handler.removeCallbacks(progressUpdater);
                        logout();
                    }
                });

                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The countdown stops first, so expiry cannot fire while the heartbeat is
                        // pending.
                        handler.removeCallbacks(progressUpdater);
                        progressBar.setIndeterminate(true);
                        messageView.setText(ResourceIds.CoreStringIds.stw_message_extend);
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                        // The heartbeat runs off the main thread, and any exception counts as
                        // failure.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                try {
                                    return new SessionHeartbeatClient().sendHeartbeat();
                                } catch (Exception e) {
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                // The fragment may have been detached while the request ran; in
                                // that case nothing is touched.
                                if (getActivity() != null) {
                                    // Success finishes the activity, which keeps the CONTINUE
                                    // result it set in onCreate.
                                    if (result) {
                                        // Close the warning dialog on extend session
                                        SessionTimeoutDialog.this.dismiss();
                                        getActivity().finish();
                                    } else {
                                        // Failure shows the expired state with an error message;
                                        // OK then runs the exit listener and logs out.
                                        progressBar.setVisibility(View.GONE);
                                        messageView.setText(ResourceIds.CoreStringIds.stw_message_exp_error);
                                        alertDialog.setTitle(ResourceIds.CoreStringIds.stw_title_exp);
                                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(android.R.string.ok);
                                    }
                                }
                            }
                        }.execute();
                    }
                });
            }
        });

        alertDialog.setCancelable(false);
        return alertDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, neither the updater nor the receiver runs; onResume recovers missed events
        // from sticky broadcasts.
        handler.removeCallbacks(progressUpdater);
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(logoutReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first run recomputes from the absolute deadline, so time spent paused is reflected
        // at once.
        handler.post(progressUpdater);

        // Receivers
        if (logoutReceiver == null) {
            logoutReceiver = new LogoutReceiver();
        }
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(LogoutService.LOGOUT_ACTION);
        intentFilter2.addAction("com.telvatra.godough.action.SESSION_TIMEOUT");
        intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(logoutReceiver, intentFilter2);

        // Replays a logout or timeout broadcast sent while the receiver was unregistered; it stops
        // at the first stored intent so the activity is finished only once.
        Iterator<String> iterator = intentFilter2.actionsIterator();
        while (iterator.hasNext()) {
            Intent intent = com.telvatra.godough.core.GoDoughApp.getStickyBroadcast(iterator.next());
            if (intent != null) {
                logoutReceiver.onReceive(getActivity(), intent);
                break;
            }
        }
    }

    class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns LOGGING_OUT with the triggering intent to the caller of
            // SessionTimeoutWarningActivity, then closes it.
            getActivity().setResult(SessionTimeoutWarningActivity.LOGGING_OUT, intent);
            getActivity().finish();
        }
    }
}

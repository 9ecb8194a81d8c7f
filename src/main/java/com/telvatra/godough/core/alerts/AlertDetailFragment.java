/*
 * Displays a single alert and deletes it on the server once the view is built. On first creation
 * the alert is taken out of the cached list in AlertStore by the index in the activity's intent;
 * after recreation it comes from the saved state instead. onCreateView fills the date, description
 * and message views, then initLoaders shows a loading dialog and starts loader 0 on the activity's
 * loader manager to delete the alert by its own id. Success and errors both dismiss the dialog,
 * and a retry destroys loader 0 and starts over.
 */
package com.telvatra.godough.core.alerts;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.alerts.model.Alert;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

public class AlertDetailFragment extends GoDoughFragment {

    private static final long serialVersionUID = 1L;
    public static final String EXTRA_ALERT = "EXTRA_ALERT";
    /**
     * Index of the alert in the cached list, read from the intent; it is not the alert's server
     * id.
     */
    private int alertId = 0;
    /**
     * Self-reference handed to the loader callback; set in onCreate before any view or loader
     * exists.
     */
    private AlertDetailFragment alertDetailFragment;
    private GoDoughLoaderCallback<Boolean> alertCallbacks;
    private Alert alert;

    /**
     * Starts the loader that deletes the alert. If the configuration was
     * reset, the existing loader is reused.
     */
    private void initLoaders() {
        showLoadingDialog();
        AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {

            @Override
            public void run() {
                // Posting defers the restart to the looper of the thread that runs the retry,
                // outside the current loader callback.
                final Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Destroying loader 0 first makes initLoader build a new AlertDeleteLoader
                        // instead of reusing the finished one.
                        getActivity().getSupportLoaderManager().destroyLoader(0);
                        initLoaders();
                    }
                });
            }
        };

        alertCallbacks = new GoDoughLoaderCallback(
                alertDetailFragment, retryAction) {

            public void onComplete(Loader<Boolean> loader, Boolean data) {
                AlertDetailFragment.this.dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader loader) {
                //no-op
            }

            @Override
            public Loader<Boolean> onCreateLoader(int id, Bundle args) {
                // Deletes by the alert's own id, not by the list index held in alertId.
                return new AlertDeleteLoader(AlertDetailFragment.this.getActivity(), alert.getId());
            }

            @Override
            public void onLoadComplete(Loader loader, Object data) {
                onComplete(loader, (Boolean) data);
            }

            @Override
            public void onLoadError(Loader loader, GoDoughException exception) {
                // Errors end in the same dialog dismissal as success, through onLoadErrorHandled.
                handleGeneralError(exception);
                onLoadErrorHandled(loader, exception);
            }

            @Override
            public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
                AlertDetailFragment.this.dismissLoadingDialog();
            }

        };

        // Uses id 0 on the activity's manager; if a loader with that id already exists there,
        // initLoader reuses it rather than creating another.
        getActivity().getSupportLoaderManager().initLoader(0, null,
                alertCallbacks);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate is not run again on a configuration change, so the
        // alert is not removed from the store a second time.
        setRetainInstance(true);

        alertDetailFragment = this;

        // A recreated fragment takes its alert from the saved state: the cache no longer holds it.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(EXTRA_ALERT)) {
            alert = (Alert) savedInstanceState.getSerializable(EXTRA_ALERT);
        } else {
            alertId = getActivity().getIntent().getIntExtra(EXTRA_ALERT, 0);
            // removeAlert also re-marks date headers and lowers the unread count; it throws if
            // nothing is cached or the index is out of range.
            alert = new AlertStore().removeAlert(alertId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The alert itself is saved because it has already left the cached list and cannot be
        // found again by index.
        outState.putSerializable(EXTRA_ALERT, alert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.alert_detail_fragment, container);

        TextView date = (TextView) root.findViewById(R.id.day_date);
        TextView description = (TextView) root.findViewById(R.id.header);
        TextView message = (TextView) root.findViewById(R.id.message);

        // An alert without a date shows an empty date field.
        date.setText(alert.getDate() != null ? alert.getFormattedDate() : "");
        description.setText(alert.getDescription());
        if (alert.getDetail() != null && alert.getDetail().length() > 0) {
            description.append(" - " + alert.getDetail());
        }

        message.setText(alert.getMessage() + " " + alert.getAdditionalText());

        // The delete starts only after the views are filled, so the alert is on screen while the
        // loading dialog runs.
        initLoaders();

        return root;
    }
}

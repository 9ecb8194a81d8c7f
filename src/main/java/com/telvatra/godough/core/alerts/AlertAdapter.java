package com.telvatra.godough.core.alerts;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.android.util.adapter.PageResult;
import com.telvatra.godough.core.adapter.FragmentErrorHandler;
import com.telvatra.godough.core.alerts.model.Alert;
import com.telvatra.godough.core.session.SessionCheckTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Supplies alerts from AlertStore, fetching and sorting them only when nothing is cached.
 */
public class AlertAdapter extends FragmentErrorHandler<Alert> {
    private int layoutResId;

    /**
     * Create the adapter that queries the alert store for a list of alerts. If
     * the list does not exist, the {@link AlertService} is used to fetch the
     * alerts and will be persisted in the store.
     *
     * @param fragment
     *            the parent Fragment
     */
    public AlertAdapter(int layoutResId, Fragment fragment) {
        super(fragment);
        this.layoutResId = layoutResId;
    }

    public AlertAdapter(Fragment fragment) {
        this(R.layout.alerts_list_item, fragment);
    }

    @Override
    public PageResult<Alert> getPage(int pageNumber) {
        AlertStore store = new AlertStore();
        List<Alert> alerts = store.getAlerts();

        if (alerts == null) {
            AlertService alertService = new AlertService();
            alerts = alertService.fetchAlerts();

            // Alerts without a date sort first, then newest first. Dates 3rd, null, 1st give null,
            // 3rd, 1st.
            Collections.sort(alerts, new Comparator<Alert>() {

                @Override
                public int compare(Alert lhs, Alert rhs) {
                    if (lhs.getDate() == null) {
                        return rhs.getDate() == null ? 0 : -1;
                    } else if (rhs.getDate() == null) {
                        return 1;
                    }
                    return rhs.getDate().compareTo(lhs.getDate());
                }
            });

            // Only the first alert of each day header shows the date, and alerts without a date
            // never do. AlertStore.removeAlert repeats this rule.
            String currentDate = "";
            boolean displayDate;
            for (Alert alert : alerts) {
                if (alert.getDate() != null) {
                    String newDate = alert.getDayHeader();
                    displayDate = !(currentDate.equals(newDate));
                    currentDate = newDate;
                    alert.setDisplayDate(displayDate);
                } else {
                    alert.setDisplayDate(false);
                }
            }

            // Persist the alerts in the store. We save them after we sort in
            // order to always keep a list of what is sorted.
            store.saveAlerts(alerts);
        }else{
            // Alerts are already cached; run the session task instead
            new SessionCheckTask().execute();
        }

        // The same list object that went into the store is returned.
        return new PageResult<Alert>(alerts, false, -1);
    }

    @Override
    public void renderItem(LayoutInflater inflater, ViewGroup parent, Alert item) {

        // The row is inflated straight into parent, and the item is tagged on parent.
        View view = inflater.inflate(layoutResId, parent);
        parent.setTag(item);

        TextView date = (TextView) view.findViewById(R.id.day_date);
        TextView description = (TextView) view.findViewById(R.id.alert_description);
        TextView message = (TextView) view.findViewById(R.id.alert_message);

        // displayDate comes from the header pass in getPage or AlertStore.removeAlert.
        if(item.isDisplayDate()) {
            date.setVisibility(View.VISIBLE);
            date.setText(item.getDayHeader());
        } else {
            date.setVisibility(View.GONE);
        }

        description.setText(item.getDescription());
        if (item.getDetail() != null && item.getDetail().length() > 0) {
            description.append(" - " + item.getDetail());
        }

        message.setText(item.getMessage());
    }

    @Override
    public boolean handleUnhandledError(View row, Exception error) {
        showError(error);
        // Returns false after showing the error.
        return false;
    }
}

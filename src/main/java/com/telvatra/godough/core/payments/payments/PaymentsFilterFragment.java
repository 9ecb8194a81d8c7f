/*
 * Lets the user pick one of five day-count strings ("90", "30", "15", "7", "0") for each of two
 * filter kinds, historical and scheduled, using radio buttons. onCreate takes the two current
 * values from saved state or else from the hosting activity's intent extras, and defaults each to
 * "90". onCreateView inflates the layout, setupRadios maps each radio view id to a RadioOption,
 * and initRadios checks the radios that match the current values. A click stores the chosen value
 * in the matching field and updates that kind's shared label. The getters expose the selection,
 * and onSaveInstanceState writes it under the same keys the intent uses.
 */
package com.telvatra.godough.core.payments.payments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.PaymentsResources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PaymentsFilterFragment extends GoDoughFragment {

    /**
     * Current historical value; after onCreate it is never null, because a missing value becomes
     * "90".
     */
    String historicalFilterValue;
    String scheduledFilterValue;
    /**
     * Each key serves as both the intent extra name and the saved-state bundle key, so values
     * passed in and values restored are read the same way.
     */
    public static final String PAYMENTS_HISTORICAL_FILTER = "payments_historical_filter";
    public static final String PAYMENTS_SCHEDULED_FILTER = "payments_scheduled_filter";
    /**
     * Values are plain strings compared with String.equals in initRadios, so a string outside
     * these five checks no radio.
     */
    public static final String PAYMENTS_FILTER_90 = "90";
    public static final String PAYMENTS_FILTER_30 = "30";
    public static final String PAYMENTS_FILTER_15 = "15";
    public static final String PAYMENTS_FILTER_7 = "7";
    public static final String PAYMENTS_FILTER_0 = "0";

    /**
     * Keyed by radio button view id so the click listener can find the option from v.getId();
     * setupRadios fills it with ten entries.
     */
    private HashMap<Integer, RadioOption> radioInfo = new HashMap<Integer, RadioOption>();
    LinearLayout layout;

    /**
     * One listener instance is shared by every radio; each RadioOption constructor registers it on
     * its button.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((RadioButton) v).isChecked();
            // The lookup only finds views registered in setupRadios.
            RadioOption option = radioInfo.get(v.getId());
            // The label names the choice; for example, clicking radio_historical_30 sets
            // historical_label to the payment_historical_30 text.
            option.getLabel().setText(option.getTextResId());

            // Any type other than the historical key is treated as scheduled.
            if (option.getType().equals(PAYMENTS_HISTORICAL_FILTER)) {
                historicalFilterValue = option.getValue();
            } else {
                scheduledFilterValue = option.getValue();
            }
        }
    };

    /**
     * Pushes the current field values onto the views: each option whose type and value match a
     * field gets its radio checked and its label text set. For example, historicalFilterValue "30"
     * checks radio_historical_30. If a value matches no option, no radio is checked and the label
     * keeps the text from the layout.
     */
    private void initRadios() {
        Iterator<Map.Entry<Integer, RadioOption>> it = radioInfo.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, RadioOption> pairs = (Map.Entry<Integer, RadioOption>) it.next();
            RadioOption option = pairs.getValue();
            // The call is made on option.getValue(), which is always one of the constants, so a
            // null field simply fails to match.
            if (option.getType().equals(PAYMENTS_HISTORICAL_FILTER) && option.getValue().equals(historicalFilterValue)) {
                option.getRadioButton().setChecked(true);
                option.getLabel().setText(option.getTextResId());
            }
            if (option.getType().equals(PAYMENTS_SCHEDULED_FILTER) && option.getValue().equals(scheduledFilterValue)) {
                option.getRadioButton().setChecked(true);
                option.getLabel().setText(option.getTextResId());
            }
        }
    }

    /**
     * Returns the value chosen by the latest click, or the initial value from onCreate if nothing
     * was clicked.
     */
    public String getHistoricalFilterValue() {
        return historicalFilterValue;
    }

    public String getScheduledFilterValue() {
        return scheduledFilterValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over intent extras, so a recreated fragment keeps the choices
        // clicked since launch rather than reverting to the launch values.
        if (savedInstanceState != null) {
            scheduledFilterValue = savedInstanceState.getString(PAYMENTS_SCHEDULED_FILTER);
            historicalFilterValue = savedInstanceState.getString(PAYMENTS_HISTORICAL_FILTER);
        } else {
            scheduledFilterValue = getActivity().getIntent().getStringExtra(PAYMENTS_SCHEDULED_FILTER);
            historicalFilterValue = getActivity().getIntent().getStringExtra(PAYMENTS_HISTORICAL_FILTER);
        }
        // A missing key in either source yields null, and both kinds then default to "90".
        historicalFilterValue = historicalFilterValue != null ? historicalFilterValue : PAYMENTS_FILTER_90;
        scheduledFilterValue = scheduledFilterValue != null ? scheduledFilterValue : PAYMENTS_FILTER_90;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putString(PAYMENTS_SCHEDULED_FILTER, scheduledFilterValue);
        outState.putString(PAYMENTS_HISTORICAL_FILTER, historicalFilterValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // layout must be assigned before setupRadios, because the RadioOption constructor calls
        // layout.findViewById.
        layout = (LinearLayout) inflater.inflate(PaymentsResources.Layouts.payments_filter_fragment,
                container, false);

        // The order matters: initRadios iterates the map that setupRadios fills, so reversing the
        // two calls would check nothing.
        setupRadios();
        initRadios();
        return layout;
    }

    /**
     * Binds one radio button to its filter type, its value, the label it shares with its kind, and
     * the text to show there. It is an inner class so it can reach layout and clickListener.
     */
    private class RadioOption {
        RadioButton radioButton;
        String type;
        TextView label;
        int textResId;
        String value;

        /**
         * label is a view id, and textId is the string resource placed in that label when this
         * option is selected.
         */
        public RadioOption(String type, String value, int radioButtonId, int label, int textId) {
            this.radioButton = (RadioButton) layout.findViewById(radioButtonId);
            this.type = type;
            this.label = (TextView) layout.findViewById(label);
            this.textResId = textId;
            this.value = value;
            // Registering the listener here means every option put in the map has a listener.
            this.radioButton.setOnClickListener(clickListener);
        }

        public RadioButton getRadioButton() {
            return radioButton;
        }

        public String getType() {
            return type;
        }

        public TextView getLabel() {
            return label;
        }

        public int getTextResId() {
            return textResId;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Builds five options per kind; the historical options share historical_label and the
     * scheduled options share scheduled_label. A repeated key would replace the earlier entry.
     */
    private void setupRadios() {
        this.radioInfo.put(PaymentsResources.Views.radio_historical_90, new RadioOption(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_90, PaymentsResources.Views.radio_historical_90, PaymentsResources.Views.historical_label, PaymentsResources.Ids.payment_historical_90));
        this.radioInfo.put(PaymentsResources.Views.radio_historical_30, new RadioOption(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_30, PaymentsResources.Views.radio_historical_30, PaymentsResources.Views.historical_label, PaymentsResources.Ids.payment_historical_30));
        this.radioInfo.put(PaymentsResources.Views.radio_historical_15, new RadioOption(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_15, PaymentsResources.Views.radio_historical_15, PaymentsResources.Views.historical_label, PaymentsResources.Ids.payment_historical_15));
        this.radioInfo.put(PaymentsResources.Views.radio_historical_7, new RadioOption(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_7, PaymentsResources.Views.radio_historical_7, PaymentsResources.Views.historical_label, PaymentsResources.Ids.payment_historical_7));
        this.radioInfo.put(PaymentsResources.Views.radio_historical_0, new RadioOption(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_0, PaymentsResources.Views.radio_historical_0, PaymentsResources.Views.historical_label, PaymentsResources.Ids.payment_historical_0));
        this.radioInfo.put(PaymentsResources.Views.radio_scheduled_90, new RadioOption(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_90, PaymentsResources.Views.radio_scheduled_90, PaymentsResources.Views.scheduled_label, PaymentsResources.Ids.payment_scheduled_90));
        this.radioInfo.put(PaymentsResources.Views.radio_scheduled_30, new RadioOption(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_30, PaymentsResources.Views.radio_scheduled_30, PaymentsResources.Views.scheduled_label, PaymentsResources.Ids.payment_scheduled_30));
        this.radioInfo.put(PaymentsResources.Views.radio_scheduled_15, new RadioOption(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_15, PaymentsResources.Views.radio_scheduled_15, PaymentsResources.Views.scheduled_label, PaymentsResources.Ids.payment_scheduled_15));
        this.radioInfo.put(PaymentsResources.Views.radio_scheduled_7, new RadioOption(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_7, PaymentsResources.Views.radio_scheduled_7, PaymentsResources.Views.scheduled_label, PaymentsResources.Ids.payment_scheduled_7));
        this.radioInfo.put(PaymentsResources.Views.radio_scheduled_0, new RadioOption(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_0, PaymentsResources.Views.radio_scheduled_0, PaymentsResources.Views.scheduled_label, PaymentsResources.Ids.payment_scheduled_0));
    }
}

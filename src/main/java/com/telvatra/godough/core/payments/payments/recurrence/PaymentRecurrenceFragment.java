/*
 * Shows a payment's recurrence as a one-line summary and lets the user edit it in a dialog. The
 * caller sets the listener and start date, then either loads server info through
 * setRecurrenceModel or waits for the user. Both that path and the dialog's OK button replace the
 * settings, refresh the summary and pass settings.toRule() to the listener. Until one of them
 * runs, settings stays null and the summary shows only the generic frequency label.
 */
package com.telvatra.godough.core.payments.payments.recurrence;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;
import com.telvatra.godough.core.payments.util.PaymentRecurrenceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The recurrence editor of a payment: a line with the series in words; tapping it opens a dialog
 * to choose the frequency (from the payment's start date) and the number of payments. The rule
 * chosen goes to the {@link OnRecurrenceSetListener}.
 */
public class PaymentRecurrenceFragment extends Fragment {

	/**
	 * Told of the rule the user set, as {@link RecurrenceSettings#toRule()} writes it.
	 */
	public interface OnRecurrenceSetListener {
		void onRecurrenceSet(String rule);
	}

	private OnRecurrenceSetListener listener;
	private Calendar startDate = Calendar.getInstance();
	private RecurrenceSettings settings;
	private TextView summary;
	private AlertDialog dialog;
	private Spinner frequencySpinner;
	private EditText countEdit;

	public void setOnRecurrenceSetListener(OnRecurrenceSetListener listener) {
		this.listener = listener;
	}

	public void setStartDate(Calendar startDate) {
		// Cloned so later changes to the caller's Calendar cannot shift the series. Existing
		// settings are rebuilt for the new date: frequency and count are kept, the weekday or
		// month day is taken again from the date, and other fields such as until are not carried
		// over.
		this.startDate = (Calendar) startDate.clone();
		if (settings != null) {
			settings = RecurrenceTypes.forFrequency(settings.frequency, this.startDate, settings.count);
		}
	}

	/**
	 * Shows the series of a loaded payment and tells the listener its rule.
	 */
	public void setRecurrenceModel(PaymentRecurringInfo recurringInfo) {
		settings = new RecurrenceSettings();
		// The start date must be set before copying, because copyRecurringInfoToRecurrence reads
		// it back through getStartDate.
		settings.setStartDate(startDate);
		copyRecurringInfoToRecurrence(recurringInfo, settings);
		updateSummary();
		if (listener != null) {
			listener.onRecurrenceSet(settings.toRule());
		}
	}

	/**
	 * Fills the settings from the server's recurring info, from the settings' start date.
	 */
	public void copyRecurringInfoToRecurrence(PaymentRecurringInfo recurringInfo, RecurrenceSettings recurrence) {
		PaymentRecurrenceHelper.applyRecurrence(recurrence.getStartDate(), recurringInfo, recurrence);
	}

	public void updateSummary() {
		// The summary view exists only after onCreateView, and getString needs an attached
		// fragment, so before then this does nothing.
		if (summary != null && isAdded()) {
			summary.setText(settings == null ? getString(R.string.pay_rec_frequency)
					: RecurrenceTypes.getDescription(getActivity(), getResources(), settings, true));
		}
	}

	/**
	 * Refreshes an open editor dialog's choices for the current start date.
	 */
	public void updateDialog() {
		if (dialog != null && dialog.isShowing()) {
			// Replacing the adapter resets the selection, so the position is saved first.
			// Positions equal frequency codes because frequencyAdapter adds one label per code, in
			// order.
			int selected = frequencySpinner.getSelectedItemPosition();
			frequencySpinner.setAdapter(frequencyAdapter());
			frequencySpinner.setSelection(selected);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_recurrence_fragment, container, false);
		summary = (TextView) view.findViewById(R.id.pay_recurrence_summary);
		summary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		updateSummary();
		return view;
	}

	private ArrayAdapter<String> frequencyAdapter() {
		List<String> labels = new ArrayList<>();
		// Each label comes from a sample series on startDate with count 0 and withEnd false, so it
		// names the start date's weekday or day but no end.
		for (int code = 0; code < RecurrenceTypes.FREQUENCY_INTERVALS.size(); code++) {
			labels.add(RecurrenceTypes.getDescription(getActivity(), getResources(),
					RecurrenceTypes.forFrequency(code, startDate, 0), false));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void showDialog() {
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		// Converts 16dp to pixels; for example, density 2 gives 32 pixels.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding, padding, 0);
		frequencySpinner = new Spinner(getActivity());
		frequencySpinner.setId(R.id.pay_recurrence_frequency);
		frequencySpinner.setAdapter(frequencyAdapter());
		countEdit = new EditText(getActivity());
		countEdit.setId(R.id.pay_recurrence_count);
		countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		countEdit.setHint(R.string.pay_rec_payments);
		if (settings != null) {
			frequencySpinner.setSelection(settings.frequency);
			// Count 0 means a series without end, so it shows as an empty field.
			countEdit.setText(settings.count > 0 ? String.valueOf(settings.count) : "");
		} else {
			// With no settings yet, the dialog preselects code 4, monthly.
			frequencySpinner.setSelection(4);
		}
		content.addView(frequencySpinner);
		content.addView(countEdit);
		dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.pay_rec_frequency)
				.setView(content)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						String count = countEdit.getText().toString().trim();
						int parsedCount;
						try {
							// An empty field gives 0, an endless series. A value too large for int
							// throws, and the handler returns without changing settings.
							parsedCount = count.isEmpty() ? 0 : Integer.parseInt(count);
						} catch (NumberFormatException e) {
							return;
						}
						// Settings are built afresh from the spinner position, so values loaded
						// through setRecurrenceModel, such as until, are replaced.
						settings = RecurrenceTypes.forFrequency(frequencySpinner.getSelectedItemPosition(), startDate,
								parsedCount);
						updateSummary();
						if (listener != null) {
							listener.onRecurrenceSet(settings.toRule());
						}
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}
}

/*
 * Shows the wire passed in the intent and offers one button, whose label and action both come from
 * the same approval flag. The button runs WireSubmitTask with the wire and the action behind a
 * loading dialog, and the returned wire's status decides the outcome. A successful status sets the
 * result and shows a confirmation whose button closes the screen. A missing or unsuccessful
 * status, or an error, shows a dialog and leaves the screen open, so the user can try again.
 */
package com.telvatra.godough.core.wires;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.core.wires.model.Wire;
import com.telvatra.godough.core.wires.model.WireStatus;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

/**
 * One wire (EXTRA_WIRE): what it pays and from where, and its status. A wire awaiting approval
 * ("AP") is approved here, any other is submitted; once the server has taken it the result is
 * RESULT_OK, which reloads the lists.
 */
public class WireDetailFragmentActivity extends AbstractActivity {

	public static final String EXTRA_WIRE = "EXTRA_WIRE";
	public static final String ACTION_SUBMIT = "SUBMIT";
	public static final String ACTION_APPROVE = "APPROVE";

	private Wire wire;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the toolbar is built with the back arrow.
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wire_detail_activity);
		setTitle(getString(R.string.wires_title_detail));
		wire = (Wire) getIntent().getSerializableExtra(EXTRA_WIRE);

		((TextView) findViewById(R.id.wire_title)).setText(wire.getTitle());
		((TextView) findViewById(R.id.wire_status)).setText(wire.getStatus());
		((TextView) findViewById(R.id.wire_debit_account)).setText(wire.getDebitAccountName());
		TextView amount = (TextView) findViewById(R.id.wire_amount);
		amount.setText(wire.getDisplayAmount());
		amount.setTextColor(AmountColors.getAmountColor(wire.getAmount()));

		// Computed once and captured, so the label shown and the action sent can never disagree.
		final boolean approval = "AP".equals(wire.getStatusCode());
		TextView button = (TextView) findViewById(R.id.btn_wire_action);
		button.setText(approval ? R.string.wires_btn_approve : R.string.wires_btn_submit);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(approval ? ACTION_APPROVE : ACTION_SUBMIT);
			}
		});
	}

	@Override
	protected Fragment getTargetFragment() {
		return null;
	}

	private void submit(String action) {
		showLoadingDialog(getString(R.string.wires_processing));
		new WireSubmitTask(wire, action, new TaskCallback<Wire>() {
			@Override
			public void onResult(Wire result) {
				dismissLoadingDialog();
				// A null status counts as a failure, and the failure dialog then has no message.
				WireStatus status = result.getWireStatus();
				if (status != null && status.isSuccessful()) {
					// Set before the confirmation appears, so the caller gets RESULT_OK however
					// the screen is closed afterwards.
					setResult(Activity.RESULT_OK);
					showDone(status);
				} else {
					showDialog(getString(R.string.wires_title_failed), status == null ? null : status.getMessage());
				}
			}

			@Override
			public boolean onError(GoDoughException error) {
				dismissLoadingDialog();
				showDialog(getString(R.string.dg_error_title), DialogBuilder.getErrorMessage(error));
				return true;
			}

			@Override
			public void onProgress(Integer value) {
			}
		}).execute();
	}

	/**
	 * The server's message and confirmation number; OK goes back to the list.
	 */
	private void showDone(WireStatus status) {
		List<DialogButton> buttons = new ArrayList<DialogButton>();
		buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
		// Message and confirmation number go on separate lines; string concatenation turns a null
		// part into the text null.
		MessageDialog dialog = new MessageDialog(getString(R.string.wires_title_submitted),
				status.getMessage() + "\n" + status.getConfirmationNumber(), buttons);
		dialog.setButtonListener(new DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(DialogButton button) {
				finish();
			}
		});
		// Shown as non-cancelable, and its one button finishes the screen with the result already
		// set.
		showNonCancelableDialog(dialog);
	}
}

/*
 * Shows one past deposit using views built in code, with no layout file and no fragment. A
 * vertical column holds the text lines followed by two empty image views. One load is then started
 * for each face, and its callback fills the matching view when the bitmap arrives. A failed load
 * shows the error in a dialog, and the text lines stay as they are.
 */
package com.telvatra.godough.core.rda;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaStringIds;
import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.rda.model.DepositTransaction;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * A past deposit (extra "depositTransaction"): its date, account, amount and outcome, and the
 * images of both faces as the bank keeps them.
 */
public class DepositStatusFragmentActivity extends AbstractActivity {

	/**
	 * Required. The deposit read from it is dereferenced right away in onCreate.
	 */
	public static final String EXTRA_DEPOSIT_TRANSACTION = "depositTransaction";

	/**
	 * Kept as fields so the image callbacks know which view to fill.
	 */
	private ImageView front;
	private ImageView back;

	@Override
	protected Fragment getTargetFragment() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		DepositTransaction deposit = (DepositTransaction) getIntent().getSerializableExtra(EXTRA_DEPOSIT_TRANSACTION);
		setTitle(getString(RdaStringIds.lbl_check_deposit));

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		// The order of addView calls is the order on screen: date, account, amount, optional
		// message, then front and back images.
		content.addView(line(deposit.getDisplayDate()));
		content.addView(line(deposit.getAccountName()));
		TextView amount = line(AmountColors.formatAmount(deposit.getAmount()));
		// The colour comes from the amount itself, through the same AmountColors helper that
		// formatted it.
		amount.setTextColor(AmountColors.getAmountColor(deposit.getAmount()));
		content.addView(amount);
		// A deposit with no message gets no empty line. The images then follow the amount
		// directly.
		if (deposit.getMessage() != null) {
			content.addView(line(deposit.getMessage()));
		}
		front = new ImageView(this);
		back = new ImageView(this);
		content.addView(front);
		content.addView(back);
		setContentView(content);

		// The two loads are independent. Whichever ends first fills only its own view, so their
		// order does not matter.
		load(deposit, Deposit.DepositSide.FRONT, front);
		load(deposit, Deposit.DepositSide.BACK, back);
	}

	private TextView line(String text) {
		TextView line = new TextView(this);
		line.setText(text);
		return line;
	}

	private void load(DepositTransaction deposit, Deposit.DepositSide side, final ImageView target) {
		new ImageLoadTask(deposit.getId(), side, new TaskCallback<android.graphics.Bitmap>() {
			@Override
			public void onResult(android.graphics.Bitmap image) {
				target.setImageBitmap(image);
			}

			@Override
			public boolean onError(GoDoughException exception) {
				// Each failing face shows its own dialog, so if both fail the user sees two.
				showDialog(getString(RdaStringIds.dg_error_title), exception.getMessage());
				return true;
			}

			@Override
			public void onProgress(Integer progress) {
			}
		}).execute();
	}
}

package com.telvatra.godough.core;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvatra.godough.core.format.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a transaction form (its transaction fragment) that, once the transaction is done,
 * shows a confirmation in the form's place. The confirmation's action button calls
 * {@link #actionButtonClickHandler()}; by default it goes back to a cleared form.
 */
public abstract class GoDoughTransactionActivity extends AbstractActivity
{
	private static final long serialVersionUID = 1L;
	private static final String CONFIRMATION = "GoDoughConfirmationFragment";

	/**
	 * What the confirmation shows: its title, its content view and its buttons.
	 */
	public static class ConfirmationParams
	{
		private final String title;
		private final String message;
		private final View confirmationView;
		private final List<DialogBuilder.DialogButton> buttons;

		ConfirmationParams(DialogBuilder.MessageDialog dialog, List<DialogBuilder.DialogButton> buttons)
		{
			this.title = dialog.getTitle();
			this.message = dialog.getMessage();
			this.confirmationView = dialog.getContentView();
			this.buttons = buttons;
		}

		public String getTitle()
		{
			return title;
		}

		public String getMessage()
		{
			return message;
		}

		public View getConfirmationView()
		{
			return confirmationView;
		}

		public List<DialogBuilder.DialogButton> getButtons()
		{
			return buttons;
		}
	}

	private transient Fragment transactionFragment;
	private transient ConfirmationParams dialogParams;
	private CharSequence formTitle;
	private boolean resetFields = true;

	/**
	 * Clears the form for a new transaction.
	 */
	public abstract void resetFields();

	public void setTransactionFragment(Fragment fragment)
	{
		transactionFragment = fragment;
	}

	/**
	 * Whether the form is cleared when the user comes back to this screen (false keeps it, as
	 * after a step-up check that resubmits it).
	 */
	public void setResetFields(boolean resetFields)
	{
		this.resetFields = resetFields;
	}

	public boolean isConfirmationShowing()
	{
		return getSupportFragmentManager().findFragmentByTag(CONFIRMATION) != null;
	}

	/**
	 * After a configuration change, the params of the confirmation that the activity showed
	 * before it was made again; null after the activity was ended and made from saved state.
	 */
	public ConfirmationParams getDialogParams()
	{
		if (dialogParams == null)
		{
			dialogParams = (ConfirmationParams) getLastCustomNonConfigurationInstance();
		}
		return dialogParams;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		return dialogParams;
	}

	/**
	 * Shows the confirmation in the given container, in place of the form; the dialog's buttons
	 * run {@link #actionButtonClickHandler()}.
	 */
	public void showConfirmationScreen(int layoutId, DialogBuilder.MessageDialog dialog)
	{
		showConfirmation(layoutId, dialog, dialog.getButtons());
	}

	/**
	 * As {@link #showConfirmationScreen(int, DialogBuilder.MessageDialog)}, with an action button
	 * (a new transaction) and a done button (leaves the screen).
	 */
	public void showConfirmationScreen(int layoutId, DialogBuilder.MessageDialog dialog, String actionText, String doneText)
	{
		List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
		buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, actionText));
		buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_NEGATIVE, doneText));
		showConfirmation(layoutId, dialog, buttons);
	}

	private void showConfirmation(int layoutId, DialogBuilder.MessageDialog dialog, List<DialogBuilder.DialogButton> buttons)
	{
		dialogParams = new ConfirmationParams(dialog, buttons);
		formTitle = getTitle();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (transactionFragment != null)
		{
			transaction.hide(transactionFragment);
		}
		transaction.add(layoutId, new GoDoughConfirmationFragment(), CONFIRMATION).commitAllowingStateLoss();
	}

	/**
	 * Called by the confirmation's buttons: the negative one leaves the screen, the others go back
	 * to a cleared form.
	 */
	public void onConfirmationButtonClicked(DialogBuilder.DialogButton button)
	{
		if (button.getId() == DialogInterface.BUTTON_NEGATIVE)
		{
			finish();
		}
		else
		{
			actionButtonClickHandler();
		}
	}

	/**
	 * The confirmation's action: back to the form, cleared.
	 */
	public void actionButtonClickHandler()
	{
		Fragment confirmation = getSupportFragmentManager().findFragmentByTag(CONFIRMATION);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (confirmation != null)
		{
			transaction.remove(confirmation);
		}
		if (transactionFragment != null)
		{
			transaction.show(transactionFragment);
		}
		transaction.commitAllowingStateLoss();
		if (formTitle != null)
		{
			setTitle(formTitle);
		}
		resetFields();
	}

	/**
	 * Tells that the form can't be filled: the data it needs is missing.
	 */
	public void onNoData(Object missing)
	{
		showDialog(getString(ResourceIds.CoreStringIds.dg_error_title), getString(ResourceIds.CoreStringIds.dg_no_account_msg));
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (resetFields && !isConfirmationShowing())
		{
			resetFields();
		}
		resetFields = true;
	}
}

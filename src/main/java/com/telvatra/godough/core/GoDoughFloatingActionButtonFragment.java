/*
 * Abstract form fragment whose subclasses supply the list of missing required fields. That one
 * list drives both the live enabling of a continue button through continueTw and the Snackbar
 * error from validInput. The class also shows a toast when quick navigation finds no account, and
 * finds an account's position by id or else by a unique name prefix. It shows or hides the soft
 * keyboard for the focused view, and lets a MatchingTextWatcher set or clear an error on one field
 * after each edit.
 */
package com.telvatra.godough.core;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telvatra.godough.core.model.FiSettings;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.QuickNavMessage;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GoDoughFloatingActionButtonFragment extends GoDoughFragment
{
	/**
	 * Action keys accepted by accountNotFoundDialog; billpay and payments share the payments
	 * message.
	 */
	public final static String QUICKNAVDEPOSITS 	= "deposits";
	public final static String QUICKNAVBILLPAY 		= "billpay";
	public final static String QUICKNAVPAYMENTS 	= "payments";
	public final static String QUICKNAVTRANSFERS 	= "transfers";

	public GoDoughAccount 	   extraAccount;

	protected FloatingActionButton fab;
	private CoordinatorLayout topLevelView;

	/**
	 * Returns null here, which makes continueTw do nothing. Subclasses return their button so that
	 * it is enabled only while isInputComplete holds, where a null or empty invalid list counts as
	 * complete.
	 */
	public ActionButton getContinueActionButton()
	{
		return null;
	}

	public TextWatcher continueTw = new TextWatcher()
	{
		public void afterTextChanged(Editable s)
		{
			ActionButton actionButton = getContinueActionButton();
			if (actionButton != null)
			{
				actionButton.setEnabled(isInputComplete());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	};

	protected abstract ArrayList<String> getValidationString();

	public boolean isInputComplete()
	{
		ArrayList<String> invalidInput = getValidationString();
		return (invalidInput==null||invalidInput.size()==0);
	}


	public void setFromAccount(GoDoughAccount fromAccount)
	{
		this.extraAccount = fromAccount;
	}

	/**
	 * Shows the error as a long Snackbar anchored at v and returns false. When the list is null or
	 * empty it shows nothing and returns true.
	 */
	public boolean validInput(View v)
	{
		ArrayList<String> invalidFields = getValidationString();

		if (invalidFields != null && invalidFields.size() != 0)
		{
			String errorMessage = "";
			// For ["Amount", "Date"] this gives "Required fields missing: Amount and Date". With
			// three or more, each name but the last is followed by ", ", and then " and " plus the
			// last name is added.
			if (invalidFields.size() == 1)
				errorMessage = "Required fields missing: " + invalidFields.get(0);
			else if (invalidFields.size() == 2)
				errorMessage = "Required fields missing: " + invalidFields.get(0) + " and " + invalidFields.get(1);
			else
			{
				errorMessage = "Required fields missing: ";
				for (int i = 0; i < invalidFields.size() - 1; i++)
				{
					errorMessage += invalidFields.get(i) + ", ";
				}

				errorMessage += " and " + invalidFields.get(invalidFields.size() - 1);
			}

			Snackbar.make(v, errorMessage, Snackbar.LENGTH_LONG).show();
			return false;
		}
		else
			return true;
	}

	/**
	 * Does nothing unless the FI settings attribute, its quick-nav message and the activity are
	 * all present. quickNavAction must be non-null, because a switch on a null String throws; an
	 * action outside the four keys shows nothing.
	 */
	public void accountNotFoundDialog(AbstractActivity activity, String quickNavAction, String displayName)
	{
		FiSettings settings = (FiSettings)GoDoughApp.getAttribute("com.telvatra.godough.core.model.FI_SETTINGS");
		String message = null;

		if (settings != null)
		{
			QuickNavMessage quickNavMessage = settings.getQuickNavMessage();
			if (quickNavMessage != null && activity != null)
			{
				switch(quickNavAction)
				{
					case QUICKNAVTRANSFERS:
						if (quickNavMessage.showTransfersMessage())
						{
							// A non-empty custom message wins; otherwise the default not-found
							// string is used. Nothing is shown when this action's message is
							// switched off.
							message = (quickNavMessage.getTransfersMessage() != null && quickNavMessage.getTransfersMessage().length() > 0) ?
														quickNavMessage.getTransfersMessage() :
														this.getString(ResourceIds.CoreStringIds.incontext_nav_account_notfound);
						}
						break;
					case QUICKNAVDEPOSITS:
						if (quickNavMessage.showDepositsMessage())
						{
							message = (quickNavMessage.getDepositsMessage() != null && quickNavMessage.getDepositsMessage().length() > 0) ?
														quickNavMessage.getDepositsMessage() :
														this.getString(ResourceIds.CoreStringIds.incontext_nav_account_notfound);
						}
						break;
					case QUICKNAVBILLPAY:
					case QUICKNAVPAYMENTS:
						if (quickNavMessage.showPaymentsMessage())
						{
							message = (quickNavMessage.getPaymentsMessage() != null && quickNavMessage.getPaymentsMessage().length() > 0) ?
														quickNavMessage.getPaymentsMessage() :
														this.getString(ResourceIds.CoreStringIds.incontext_nav_account_notfound);
						}
						break;
				}

				if (message != null)
				{
					Toast toast = Toast.makeText(activity, message , Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}


	}

	public HashMap<Integer, String> getFragmentFieldValues()
	{
		return new HashMap<>();
	}

	public void hideKeyBoard()
	{
		// Acts on the view that holds focus, if there is one. The fragment must be attached, since
		// getActivity() is dereferenced.
		View v = getActivity().getCurrentFocus();
		if (v != null)
		{
			InputMethodManager imm = (InputMethodManager) GoDoughApp.getInstance().getSystemService(
										Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void openKeyBoard()
	{
		View view = getActivity().getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) GoDoughApp.getInstance().getSystemService(
									Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void clearFragmentUserInput()
	{
	}

	/**
	 * On recreation (a saved state), removes every child fragment the fragment manager restored,
	 * so that the caller can build its child forms again with their data.
	 */
	protected void removeRestoredChildFragments(Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
		{
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (Fragment child : getChildFragmentManager().getFragments())
		{
			ft.remove(child);
		}
		// Committed at once so the restored children are gone before the caller adds new ones.
		// Allowing state loss lets it run even after state has been saved.
		ft.commitNowAllowingStateLoss();
	}

	/**
	 * Tries the id first and falls back to the name prefix. Because 0 also means not found, an id
	 * match at index 0 still triggers the name search, and the result is 0 when neither search
	 * finds a unique match.
	 */
	public int getAccountPosition(GoDoughAccount account, List<GoDoughAccount> accounts)
	{
		int position = 0;

		if (account != null)
		{
			position = getAccountPositionById(account.getId(), accounts);

			if ( position == 0 ) // not found by id
			{
				position = getAccountStartsWith(account.getName(), accounts);
			}
		}

		return position;
	}

	public int getAccountPositionById(String accountId, List<GoDoughAccount> accounts )
	{
		int position = 0;

		if (accountId != null)
		{
			// There is no break, so if several accounts share the id, the last index wins.
			for (int i = 0; i< accounts.size(); i++)
			{
				if (accounts.get(i).getId() != null)
				{
					if (accounts.get(i).getId().equals(accountId))
					{
						position = i;
					}
				}
			}
		}

		return position;
	}

	/**
	 * Trims the search text and returns the first index whose name starts with it, or 0 when
	 * nothing matches or more than one does. For names Checking, Savings and Savings Plus,
	 * "Savings" matches twice and gives 0, while "Savings P" gives 2.
	 */
	public int getAccountStartsWith(String accountStartsWith, List<GoDoughAccount> accounts )
	{
		int position = 0;
		boolean found = false;
		boolean found2 = false;

		if (accountStartsWith != null)
		{
			String accountName = accountStartsWith.trim();

			for (int i = 0; i < accounts.size(); i++)
			{
				if (accounts.get(i).getName() != null)
				{
					if (accounts.get(i).getName().startsWith(accountName))
					{
						if (!found)
						{
							position = i;
							found = true;
						}
						else
						{
							found2 = true;
						}
					}
				}
			}

			// more than one match is ambiguous
			if (found2)
			{
				position = 0;
			}
		}

		return position;
	}

	public ArrayList<String> getChildValidationString()
	{
		return getValidationString();
	}

	public String matchingEditTw(EditText currentTitle)
	{
		return null;
	}

	/**
	 * Re-checks its one EditText after every edit through matchingEditTw. It shows the returned
	 * text as the field error, or clears the error when that is null, which is the default.
	 */
	public class MatchingTextWatcher implements TextWatcher
	{
		EditText editText;

		public MatchingTextWatcher(EditText editText)
		{
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String newTitle = GoDoughFloatingActionButtonFragment.this.matchingEditTw(editText);
			if (newTitle != null)
			{
				editText.setError(newTitle);
			}
			else
			{
				editText.setError(null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}
}

/*
 * Confirmation fragment that takes its title and confirmation view from the hosting transaction
 * activity's dialog parameters.
 */
package com.telvatra.godough.core;

import android.os.Bundle;
import android.view.View;

public class GoDoughConfirmationFragment extends AbstractConfirmationFragment
{
	private GoDoughTransactionActivity act;

	@Override
	public View getConfirmationView()
	{
		if (act.getDialogParams().getConfirmationView() != null)
		{
			return act.getDialogParams().getConfirmationView();
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host must be a GoDoughTransactionActivity, or this cast throws. The title is then
		// set on both this fragment and the activity.
		act = (GoDoughTransactionActivity) getActivity();
		if (act.getDialogParams() == null)
		{
			// Made from saved state: onCreateView goes back to the form.
			return;
		}
		setConfirmationTitle(act.getDialogParams().getTitle());
		act.getDialogParams().getTitle();
		act.setTitle(act.getDialogParams().getTitle());
	}
}

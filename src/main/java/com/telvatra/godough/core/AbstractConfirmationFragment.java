package com.telvatra.godough.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.format.DialogBuilder;

/**
 * A transaction's confirmation, shown in the place of its form: a title, the confirmation view
 * (or the message) and the buttons of the GoDoughTransactionActivity that shows it.
 */
public abstract class AbstractConfirmationFragment extends Fragment
{
	private String confirmationTitle;

	public abstract View getConfirmationView();

	public void setConfirmationTitle(String title)
	{
		confirmationTitle = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final GoDoughTransactionActivity activity = (GoDoughTransactionActivity) getActivity();
		if (activity.getDialogParams() == null)
		{
			// Made from saved state after the activity was ended: the confirmation is gone, and
			// the cleared form shows again.
			activity.actionButtonClickHandler();
			return null;
		}
		View root = inflater.inflate(ResourceIds.Layout.confirmation_fragment, container, false);
		((TextView) root.findViewById(ResourceIds.Id.confirmation_title)).setText(confirmationTitle);
		ViewGroup content = (ViewGroup) root.findViewById(ResourceIds.Id.confirmation_content);
		View view = getConfirmationView();
		if (view == null)
		{
			TextView message = new TextView(getActivity());
			message.setText(activity.getDialogParams().getMessage());
			view = message;
		}
		else if (view.getParent() != null)
		{
			// Made again after a configuration change: the view leaves the old confirmation.
			((ViewGroup) view.getParent()).removeView(view);
		}
		content.addView(view);
		LinearLayout buttons = (LinearLayout) root.findViewById(ResourceIds.Id.confirmation_buttons);
		for (final DialogBuilder.DialogButton dialogButton : activity.getDialogParams().getButtons())
		{
			Button button = (Button) inflater.inflate(ResourceIds.Layout.confirmation_button, buttons, false);
			button.setText(dialogButton.getText());
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					activity.onConfirmationButtonClicked(dialogButton);
				}
			});
			buttons.addView(button);
		}
		return root;
	}
}

/*
 * Shows the card and the action read from the hosting activity's intent. The submit button runs a
 * CardActionTask, whose outcome goes to SubmitCallback. The callback closes the loading dialog,
 * then shows either a confirmation screen in card_action_layout or a failure dialog with the
 * server's message. The RetryAction given to the callback calls submit again, which opens a new
 * loading dialog and starts a new task.
 */
package com.telvatra.godough.core.cards;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActionStatus;
import com.telvatra.godough.core.cards.model.CardActions;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.tasks.FragmentTask;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms one action (EXTRA_ACTION) on the card of the activity's EXTRA_CARD and submits it
 * with {@link CardActionTask}. A done action shows the confirmation, whose button ends the
 * activity with RESULT_OK; a refused one shows the server's message and stays.
 */
public class CardActionSubmitFragment extends GoDoughFragment
{
	private static final long serialVersionUID = 1L;
	public static final String EXTRA_ACTION = "EXTRA_ACTION";

	private Card card;
	private CardActions.Action action;

	/**
	 * Handles one submission. It passes its retry action to the FragmentTask base, and running
	 * that action calls submit again.
	 */
	private class SubmitCallback extends FragmentTask<CardActionStatus>
	{
		private static final long serialVersionUID = 1L;

		SubmitCallback(AbstractActivity.RetryAction retry)
		{
			super(CardActionSubmitFragment.this, retry);
		}

		@Override
		public void onResult(CardActionStatus status)
		{
			dismissLoadingDialog();
			// The fragment may have been detached while the task ran. With no activity there is
			// nothing to show the result on, so the result is dropped.
			GoDoughTransactionActivity activity = (GoDoughTransactionActivity) getActivity();
			if (activity == null)
			{
				return;
			}
			if (status.isSuccessful())
			{
				List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
				buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cards_action_done)));
				// The confirmation replaces card_action_layout. Its title is the action's name,
				// its body is the server's message, and it has a single positive button.
				activity.showConfirmationScreen(R.id.card_action_layout,
						new DialogBuilder.MessageDialog(action.getDisplayName(), status.getMessage(), buttons));
			}
			else
			{
				activity.showDialog(getString(R.string.cards_action_failed_title), status.getMessage());
			}
		}

		@Override
		public boolean onError(GoDoughException error)
		{
			dismissLoadingDialog();
			// The base class handles the error first. Only an error it did not handle, and only
			// while the fragment is attached, is shown here.
			boolean handled = super.onError(error);
			if (!handled && getActivity() != null)
			{
				showError(error);
			}
			return handled;
		}

		/**
		 * Progress is ignored, so the loading dialog is the only feedback while the task runs.
		 */
		@Override
		public void onProgress(Integer value)
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both extras must be present, because onCreateView reads the card and the action without
		// a null check.
		card = (Card) getActivity().getIntent().getSerializableExtra(CardActionsFragmentActivity.EXTRA_CARD);
		action = (CardActions.Action) getActivity().getIntent().getSerializableExtra(EXTRA_ACTION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.card_action_submit_fragment, container, false);
		((TextView) layout.findViewById(R.id.card_name)).setText(card.getName());
		((TextView) layout.findViewById(R.id.card_ending)).setText(getString(R.string.cards_ending, card.getLastDigits()));
		((TextView) layout.findViewById(R.id.card_action)).setText(action.getDisplayName());
		Button submit = (Button) layout.findViewById(R.id.btn_submit);
		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		return layout;
	}

	private void submit()
	{
		showLoadingDialog(getString(R.string.cards_action_submitting));
		new CardActionTask(action, card, new SubmitCallback(new AbstractActivity.RetryAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void run()
			{
				submit();
			}
		})).execute();
	}
}

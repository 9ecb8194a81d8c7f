/*
 * Builds a paged list of the actions allowed for the card in the hosting activity's intent, using
 * CardActionsAdapter wrapped in PagedAdapter. A tapped row starts the submit screen for a result,
 * passing the card and that action. When the submit screen returns RESULT_OK, that result is set
 * on this activity and the activity finishes.
 */
package com.telvatra.godough.core.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.util.adapter.PagedAdapter;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActions;

/**
 * Lists the actions the server allows for the card of the activity's EXTRA_CARD; a tap opens
 * {@link CardActionSubmitFragmentActivity} to confirm one. Once an action is done, the activity
 * ends with RESULT_OK so that the card list reloads.
 */
public class CardActionsFragment extends GoDoughFragment implements AdapterView.OnItemClickListener
{
	private static final long serialVersionUID = 1L;
	private static final int SUBMIT_ACTION = 100;

	private Card card;
	private PagedAdapter<CardActions.Action> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		card = (Card) getActivity().getIntent().getSerializableExtra(CardActionsFragmentActivity.EXTRA_CARD);
		// The adapter is built once in onCreate and attached to each new ListView in onCreateView.
		adapter = new PagedAdapter<>(getActivity(), true, new CardActionsAdapter(card, this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.card_actions_fragment, container, false);
		ListView list = (ListView) layout.findViewById(R.id.list);
		// While the adapter has no rows, the view with Android's empty id is shown instead of the
		// list.
		list.setEmptyView(layout.findViewById(android.R.id.empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(getActivity(), CardActionSubmitFragmentActivity.class);
		intent.putExtra(CardActionsFragmentActivity.EXTRA_CARD, card);
		// Enums are Serializable, so the chosen action travels as an intent extra.
		intent.putExtra(CardActionSubmitFragment.EXTRA_ACTION, (CardActions.Action) adapter.getItem(position));
		startActivityForResult(intent, SUBMIT_ACTION);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled submit, or a result that arrives after the fragment is detached, leaves this
		// screen open.
		if (requestCode == SUBMIT_ACTION && resultCode == Activity.RESULT_OK && getActivity() != null)
		{
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}

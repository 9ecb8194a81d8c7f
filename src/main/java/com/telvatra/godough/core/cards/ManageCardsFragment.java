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
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.util.ViewUtils;
import com.telvatra.godough.exception.WarningException;

/**
 * This class provides the ability to view a list of configured cards for the member and to set it's status.
 * The cards are rendered with the color the server has provided for the card, if any.
 */
public class ManageCardsFragment extends GoDoughFragment implements AdapterView.OnItemClickListener
{
	public static final String TAG = "ManageCardsFragment";
	private static final int GET_ACTIONS = 100;
	public static final String EXTRA_CARD = "EXTRA_CARD";
	private static final long serialVersionUID = 1L;

	/** Instance Variables */
	private ListView list;
	private PagedAdapter<Card> adapter;
	private ManageCardsFragment manageCardsFragment;
	private ViewGroup layout;

	private void initLoaders()
	{
		// The adapter outlives a recreated view, so loaded cards are kept and only the new
		// ListView is rebound.
		if (adapter == null)
		{
			CardsAdapter cardAdapter = new CardsAdapter(R.layout.manage_cards_list_item_2_line_status, manageCardsFragment, false);
			adapter = new PagedAdapter<>(getActivity(), true, cardAdapter);
		}
		list.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reload the cards after a card action was completed
		if(getActivity() != null && requestCode == GET_ACTIONS && resultCode == Activity.RESULT_OK){
			adapter.clear();
			// getPage always reports no more pages, so paging has to be restarted or nothing is
			// fetched again.
			adapter.restartAppending();
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept for initLoaders, which runs later from onCreateView. CardsAdapter casts it back to
		// ManageCardsFragment and calls setFeatureDisabled on a warning.
		manageCardsFragment = this;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		layout = (ViewGroup) inflater.inflate(R.layout.manage_cards_fragment, container, false);
		list = (ListView) layout.findViewById(R.id.list);
		list.setEmptyView(layout.findViewById(android.R.id.empty));
		list.setOnItemClickListener(this);
		initLoaders();
        return layout;
    }

	/**
	 * Opens the available actions for the selected card.
	 */
	@Override
	public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Card c = (Card) adapter.getItem(position);
		Intent actionIntent = new Intent(GoDoughApp.getAppContext(), CardActionsFragmentActivity.class);
		actionIntent.putExtra(CardActionsFragmentActivity.EXTRA_CARD, c);
		// GET_ACTIONS is the code that onActivityResult checks before it reloads the list.
		startActivityForResult(actionIntent, GET_ACTIONS);
	}

	/**
	 * Called by CardsAdapter when loading raises a WarningException. The whole layout is hidden
	 * and only the warning text is shown.
	 */
	public void setFeatureDisabled(WarningException e) {
		layout.setVisibility(View.INVISIBLE);
		ViewUtils.showMessage(layout, e.getMessage());
	}
}

/*
 * Supplies the list of actions the server allows for one card and renders each as a row with the
 * action's display name and an icon. getPage asks CardsService for the card's CardActions,
 * getActions turns its flags into Action values, and renderItem draws each one. Errors not handled
 * elsewhere are shown through showError.
 */
package com.telvatra.godough.core.cards;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.android.util.adapter.PageResult;
import com.telvatra.godough.core.adapter.FragmentErrorHandler;
import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardActionsAdapter extends FragmentErrorHandler<CardActions.Action>{
	private Card card;
    
	/**
	 * Shared by all instances. An action without an entry here is drawn with the activate icon.
	 */
	private static final HashMap<CardActions.Action, Integer> ICONS = new HashMap<>();
	
	static{
		ICONS.put(CardActions.Action.ACTIVATE, R.drawable.ic_card_activate);
		ICONS.put(CardActions.Action.REORDER, R.drawable.ic_card_reorder);
		ICONS.put(CardActions.Action.SUSPEND, R.drawable.ic_card_suspend);
		ICONS.put(CardActions.Action.REPORT, R.drawable.ic_card_report);
	}
	
	CardActionsAdapter(Card card, Fragment frag){
		super(frag);
		this.card = card;
	}
	
	/**
	 * The order is fixed as activate, reorder, suspend, report, whatever order the server uses. If
	 * no flag is set, the list is empty.
	 */
	private List<CardActions.Action> getActions(CardActions actions){
		List<CardActions.Action> returnList = new ArrayList<>();
		if(actions.canActivate()){
			returnList.add(CardActions.Action.ACTIVATE);
		}
		if(actions.canReorder()){
			returnList.add(CardActions.Action.REORDER);
		}
		if(actions.canSuspend()){
			returnList.add(CardActions.Action.SUSPEND);
		}
		if(actions.canReport()){
			returnList.add(CardActions.Action.REPORT);
		}
		return returnList;
	}

	@Override
	public PageResult<CardActions.Action> getPage(int startIndex) {
		// startIndex is ignored: every call fetches the full set again and returns it as a single
		// result.
		CardActions cardActions = new CardsService().getCardActions(card);
		List<CardActions.Action> actions = getActions(cardActions);
		return new PageResult<>(actions, false, -1);
	}

	@Override
	public boolean handleUnhandledError(View view, Exception ex) {
		showError(ex);
		return false;
	}

	@Override
	public void renderItem(LayoutInflater inflater, ViewGroup parent, CardActions.Action action) {
		View v  = inflater.inflate(R.layout.list_item_card_action, parent);
		TextView text1 = (TextView) v.findViewById(R.id.text1);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		text1.setText(action.getDisplayName());
		icon.setImageResource(ICONS.get(action)!=null?ICONS.get(action):R.drawable.ic_card_activate);
	}
    
}

/*
 * Hosts the card action submit fragment in a transaction activity whose title is the name of the
 * Card passed under EXTRA_CARD. onCreate sets the result to canceled, so leaving the screen any
 * other way reports RESULT_CANCELED. Only actionButtonClickHandler changes the result to RESULT_OK
 * and finishes, which lets the starting screen tell a finished action from an abandoned one.
 */
package com.telvatra.godough.core.cards;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.cards.model.Card;

/**
 * Fragment Activity that loads the {@link CardActionSubmitFragment}
 */
public class CardActionSubmitFragmentActivity extends GoDoughTransactionActivity
{
	public static final int DIALOG_CARD_ACTION_SUCCESS =  5012;
	public static final int DIALOG_CARD_ACTION_FAILED =  5013;
	private static final long serialVersionUID = 1L;
	/////////////////////////////////////////////////////////////////////
	//  Constants
	/////////////////////////////////////////////////////////////////////
	private static final String EXTRA_CARD = "EXTRA_CARD"; 
	/////////////////////////////////////////////////////////////////////
	// Instance Variables
	/////////////////////////////////////////////////////////////////////
	private CardActionSubmitFragment frag;

	/////////////////////////////////////////////////////////////////////
	//  Public Methods
	/////////////////////////////////////////////////////////////////////

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetFields()
	{
		//not needed
	}
	
	/**
	 * Runs the base handling first, then reports success and closes. The result is set before
	 * finish so the caller receives RESULT_OK.
	 */
	@Override
	public void actionButtonClickHandler() {
		super.actionButtonClickHandler();
		setResult(RESULT_OK);
		finish();
	}
	/////////////////////////////////////////////////////////////////////
	//  Protected/Private Methods
	/////////////////////////////////////////////////////////////////////
	@Override
	protected Fragment getTargetFragment(){
		// Null until onCreate has looked the fragment up.
		return frag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(true);
		setContentView(R.layout.card_action_activity);
		// The fragment is declared in the inflated layout, so it can only be found after
		// setContentView.
		frag = (CardActionSubmitFragment) getSupportFragmentManager().findFragmentById(R.id.card_action_submit);
		setTransactionFragment(frag);
		// The intent must carry a Card under EXTRA_CARD. Without it, card is null and the getName
		// call for the title throws.
		Card card = (Card)getIntent().getSerializableExtra(EXTRA_CARD);
		setTitle(card.getName());
		setResult(RESULT_CANCELED);
		
	}

}

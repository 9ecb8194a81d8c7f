package com.telvatra.godough.core.cards;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.cards.model.Card;

/**
 * Hosts the {@link CardActionsFragment}: the actions allowed for the card under EXTRA_CARD. It
 * ends with RESULT_OK once one of them has been done, else RESULT_CANCELED.
 */
public class CardActionsFragmentActivity extends AbstractActivity
{
	private static final long serialVersionUID = 1L;
	public static final String EXTRA_CARD = "EXTRA_CARD";

	@Override
	protected Fragment getTargetFragment()
	{
		return getSupportFragmentManager().findFragmentById(R.id.card_actions);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_actions_activity);
		setTitle(((Card) getIntent().getSerializableExtra(EXTRA_CARD)).getName());
		setResult(RESULT_CANCELED);
	}
}

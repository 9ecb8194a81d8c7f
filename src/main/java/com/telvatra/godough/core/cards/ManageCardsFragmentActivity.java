/*
 * Shows the manage-cards screen. It turns on the toolbar's back arrow before the base onCreate
 * runs, inflates the layout that holds the cards fragment, and sets the title. It returns that
 * fragment, found by its layout id, as the target fragment.
 */
package com.telvatra.godough.core.cards;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

/**
 * Hosts the {@link ManageCardsFragment}, the member's cards (Preferences, Manage Cards).
 */
public class ManageCardsFragmentActivity extends AbstractActivity
{
	private static final long serialVersionUID = 1L;

	@Override
	protected Fragment getTargetFragment()
	{
		return getSupportFragmentManager().findFragmentById(R.id.manage_cards);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_cards_activity);
		setTitle(getString(R.string.cards_manage_title));
	}
}

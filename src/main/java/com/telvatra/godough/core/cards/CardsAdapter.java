package com.telvatra.godough.core.cards;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.android.util.adapter.PageResult;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapter.FragmentErrorHandler;
import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardsList;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;
import com.telvatra.godough.exception.WarningException;

import java.util.ArrayList;

/**
 * Adapter for a card, shows the card name and Status
 */
public class CardsAdapter extends FragmentErrorHandler<Card>
{
	private int layoutResId;
	private ManageCardsFragment manageFragment;
	private boolean selectable;

	/**
	 * Constructs a CardsAdapter
	 * @param layoutResId Layout resource of a list item
	 */
	public CardsAdapter(int layoutResId, Fragment manageFragment, boolean selectable){
		super(manageFragment);
		this.layoutResId = layoutResId;
		this.selectable = selectable;
		// manageFragment must be a ManageCardsFragment, otherwise construction fails with a
		// ClassCastException.
		this.manageFragment = (ManageCardsFragment) manageFragment;

	}

	/**
	 * Renders the list item
	 */
	@Override
	public void renderItem(LayoutInflater inflater, ViewGroup listItem, Card item)
	{
		View v = inflater.inflate(this.layoutResId, listItem);
		// The row is tagged with its Card so that code holding only the view can find the item.
		listItem.setTag(item);
		TextView line1 = (TextView) v.findViewById(R.id.line1);
		TextView line2 = (TextView) v.findViewById(R.id.line2);
		ImageView card = (ImageView) v.findViewById(R.id.icon);
		TextView status =(TextView) v.findViewById(R.id.line2_right);
		line1.setText(item.getName());
		line2.setText("Ending (" + item.getLastDigits() + ")");
		status.setText(item.getStatus());
		// The default tint is textIcon. It is kept when the card has no color or its color does
		// not parse.
		int color = ContextCompat.getColor(GoDoughApp.getAppContext(),R.color.textIcon);
		if(item.getColor()!=null) {
			try {
				// The server sends hex digits without the leading '#', so "1E88E5" becomes
				// "#1E88E5". Values parseColor rejects throw IllegalArgumentException.
				color = Color.parseColor("#"+item.getColor());
			}catch (IllegalArgumentException e){
				//Keep the color the same
			}
		}
		card.setColorFilter(color);
	}
	/////////////////////////////////////////////////////////////////////
	//  Inherited Methods
	/////////////////////////////////////////////////////////////////////

	/**
	 * Loads the cards from the server if the manage cards feature is on for the member
	 */
	@Override
	public PageResult<Card> getPage(int startIndex) throws WarningException
	{
		CardsService service = new CardsService();
		// The server is asked about the menu item by the lowercased enum name, "managecards". When
		// the feature is off for the member it throws a WarningException with the server's message.
		boolean preferenceExistsInXmlFile = service.checkMenuItemStatus
				(PreferenceMenuItem.PreferenceMenuType.MANAGECARDS.name().toLowerCase());

		if (preferenceExistsInXmlFile)
		{
			CardsList cardsList = service.getCardsList();
			// startIndex is ignored. All cards come in a single page marked as the last.
			return new PageResult<>(cardsList.getCards(), false, -1);
		}
		else
		{
			// Not reached while checkMenuItemStatus throws rather than answer false. The empty list
			// would let the list show its empty view.
			return new PageResult<>(new ArrayList<Card>(), false, -1);
		}

	}

	/**
	 * A warning disables the feature, any other error is shown to the member.
	 */
	@Override
	public boolean handleUnhandledError(View v, Exception ex)
	{
		// A warning hides the feature through the fragment. Any other exception is shown as an
		// error.
		if (ex instanceof WarningException)
		{
			manageFragment.setFeatureDisabled((WarningException)ex);
		}
		else
		{
			showError(ex);
		}
		return false;
	}
}

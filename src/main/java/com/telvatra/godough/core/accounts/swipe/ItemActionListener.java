/*
 * Receives moves and swipes from SwipeCallback, each given by adapter position.
 */
package com.telvatra.godough.core.accounts.swipe;

public interface ItemActionListener {

	boolean onItemMove(int fromPosition, int toPosition);
	void onItemSwiped(int position);
}

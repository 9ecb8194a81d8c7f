/*
 * Hooks that SwipeCallback calls when a drag or swipe starts on a row and when it ends.
 */
package com.telvatra.godough.core.accounts.swipe;

public interface SwipeableViewHolder {

	void onItemSelected();

	void onItemCleared();
}

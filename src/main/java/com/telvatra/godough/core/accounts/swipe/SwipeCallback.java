/*
 * ItemTouchHelper callback for a RecyclerView that passes moves and swipes to an
 * ItemActionListener by adapter position. While a row is swiped it fades out, and rows that
 * implement SwipeableViewHolder are told when a gesture selects them and when it clears.
 * Long-press drag and swipe-on-touch are both off, so gestures start only through
 * ItemTouchHelper.startDrag or startSwipe.
 */
package com.telvatra.godough.core.accounts.swipe;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {

	private final ItemActionListener listener;

	public SwipeCallback(ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Undoes the fade from onChildDraw; without this, a recycled view could come back partly
		// transparent.
		viewHolder.itemView.setAlpha(1.0f);
		if (viewHolder instanceof SwipeableViewHolder) {
			SwipeableViewHolder itemViewHolder = (SwipeableViewHolder) viewHolder;
			itemViewHolder.onItemCleared();
		}
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags = 0;
		int swipeFlags = 0;

		// Grid layouts allow drag in all four directions and no swipe; other layouts allow
		// vertical drag plus swipe toward start or end.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		} else {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
		}
		return makeMovementFlags(dragFlags, swipeFlags);
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Fades in step with the distance moved: with a 1000px wide row, dX of -250 gives
			// alpha 0.75, and a full-width move gives 0.
			float alpha = 1.0f - (Math.abs(dX) / (float) viewHolder.itemView.getWidth());
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
		} else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Rejects drops onto a row of another view type, so items never mix between view types.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}
		listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// Only drag and swipe states notify the holder; the end of a gesture is reported through
		// clearView instead.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			if (viewHolder instanceof SwipeableViewHolder) {
				SwipeableViewHolder itemViewHolder = (SwipeableViewHolder) viewHolder;
				itemViewHolder.onItemSelected();
			}
		}

		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
		// The swipe direction in i is ignored; only the position is passed on.
		listener.onItemSwiped(viewHolder.getAdapterPosition());
	}
}

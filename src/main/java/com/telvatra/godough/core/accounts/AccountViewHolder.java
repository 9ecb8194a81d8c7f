/*
 * Holds the views of one account row in a RecyclerView and runs its swipe-style action reveal. The
 * row stacks an item row over an action row. slideActionsOpen shifts the item row left by the
 * width of the shown actions, and slideRowClosed animates it back and then hides the action row.
 * Taps and long presses on the account area are forwarded with the row position to an
 * AccountActionListener2, and drag-selection callbacks tint the whole row.
 */
package com.telvatra.godough.core.accounts;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.swipe.SwipeableViewHolder;

import java.util.ArrayList;

public class AccountViewHolder extends RecyclerView.ViewHolder
                               implements View.OnClickListener,View.OnLongClickListener, SwipeableViewHolder {


    public final LinearLayout accountAction1, accountAction2, accountAction3;
    public final TextView separatorAction1, separatorAction2;
    public final ImageView visibilityToggle, dragHandle, actionIcon;
    public final TextView line1, line2, line2Right;
    public final View actionRow, itemRow;
    public final LinearLayout actionAreas;
    public final View accountArea, actionOpenArea, actionCloseArea;
    public final RelativeLayout visibilityHolder;
    public ArrayList<ActionItem> actions = new ArrayList<>();

    /**
     * Runs after the close animation ends, so the action row stays visible while the item row
     * slides back over it. It also restores the selector background that slideActionsOpen replaced
     * with a plain color.
     */
    Runnable hideActionsAction = new Runnable() {
        @Override
        public void run() {
            actionRow.setVisibility(View.INVISIBLE);
            itemRow.setBackgroundResource(R.drawable.btn_transparent_selector);
        }
    };


    /**
     * Icon, label and container of one action slot, built from the children of actionAreas.
     */
    public class ActionItem{
        public ImageView icon;
        public TextView label;
        public LinearLayout row;

    }


    /**
     * Used as the end action of the open animation, where nothing needs to happen when it
     * finishes.
     */
    Runnable noOpEndAction = new Runnable() {
        @Override
        public void run() {
            // no-op
        }
    };


    public AccountActionListener2 listener;

    public AccountViewHolder(final View row, final int listType, AccountActionListener2 actionListener){
        super(row);
        actionRow = row.findViewById(R.id.action_row);
        itemRow = row.findViewById(R.id.item_row);
        accountArea = row.findViewById(R.id.account_area);
        line1 = (TextView) row.findViewById(R.id.line1);
        line2 = (TextView) row.findViewById(R.id.line2);
        line2Right = (TextView) row.findViewById(R.id.line2_right);
        visibilityHolder = (RelativeLayout) row.findViewById(R.id.account_visibility_holder);
        visibilityToggle = (ImageView) row.findViewById(R.id.account_visibility_toggle);
        dragHandle = (ImageView) row.findViewById(R.id.draghandle);
        actionIcon = (ImageView) row.findViewById(R.id.action_icon);
        actionOpenArea = row.findViewById(R.id.action_open_area);
        actionAreas = (LinearLayout) row.findViewById(R.id.action_areas);
        // Starts at index 1, so the first child of actionAreas is never wrapped. Each later
        // LinearLayout child must hold an ImageView at index 0 and a TextView at index 1, or the
        // casts fail. The adapter addresses slots 0 to 2, so the layout must yield at least three.
        for (int i = 1; i < actionAreas.getChildCount(); i++) {
            if(actionAreas.getChildAt(i) instanceof LinearLayout){
                ActionItem item = new ActionItem();
                item.row = (LinearLayout) actionAreas.getChildAt(i);
                item.icon = (ImageView) item.row.getChildAt(0);
                item.label = (TextView) item.row.getChildAt(1);
                actions.add(item);
            }
        }
        actionCloseArea = row.findViewById(R.id.action_close_area);

        accountAction1 = (LinearLayout) row.findViewById(R.id.account_action1);
        accountAction2 = (LinearLayout) row.findViewById(R.id.account_action2);
        accountAction3 = (LinearLayout) row.findViewById(R.id.account_action3);
        separatorAction1 = (TextView) row.findViewById(R.id.separator_action1);
        separatorAction2 = (TextView) row.findViewById(R.id.separator_action2);

        listener = actionListener;
        // Only the account area reports taps and long presses here; the action slots get their own
        // listeners from the adapter.
        accountArea.setOnClickListener(this);
        accountArea.setOnLongClickListener(this);

        row.setBackgroundColor(ContextCompat.getColor((GoDoughApp.getAppContext()), R.color.screenBackground));
    }

    @Override
    public void onItemSelected() {
        // Tints the whole row while it is picked up for dragging; onItemCleared puts the screen
        // background back.
        itemView.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getAppContext(), R.color.fiColorAccent));
    }

    /**
     * Works as a toggle: a row at rest opens, and a row already shifted is closed instead.
     */
    public void slideActionsOpen(int navCount) {
        if (itemRow.getTranslationX() == 0) {
            itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getAppContext(), R.color.screenBackground));
            actionRow.setVisibility(View.VISIBLE);
            // Sums the widths of the last navCount action slots plus one separator per action. For
            // navCount 2 that is accountAction2 plus accountAction3 plus two separator widths.
            int actionAreaWidth = (navCount > 2 ? accountAction1.getMeasuredWidth() : 0)
                    + (navCount > 1 ? accountAction2.getWidth() : 0)
                    + (navCount > 0 ? accountAction3.getWidth() : 0)
                    + (navCount)*separatorAction1.getMeasuredWidth();
            // A negative translation slides the item row left over 600 ms, uncovering the action
            // row beneath it.
            itemRow.animate().setDuration(600).translationX(-actionAreaWidth).withEndAction(noOpEndAction).start();
        } else {
            slideRowClosed();
        }

    }

    @Override
    public void onItemCleared() {
        itemView.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getAppContext(), R.color.screenBackground));
    }

    public void slideRowClosed() {
        itemRow.setVisibility(View.VISIBLE);
        itemRow.animate().setDuration(600).translationX(0).withEndAction(hideActionsAction).start();
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, so a row that moved since binding reports where it
        // is now.
        listener.onAccountClick(getPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        listener.onAccountLongClick(getPosition());
        // return true to consume the event
        return true;
    }
}

/*
 * Shows payee rows in a RecyclerView, where each row can slide left to reveal an edit/delete
 * action row, and narrows the shown rows to favorites or non-favorites through a Filter. bind
 * fills a holder from displayedPayees and wires its clicks. Taps on the row, the favorite box and
 * the edit/delete actions go to the owning PayeesFragment, while the action icon and close area
 * call the holder's expand and collapse. Those two animate the row and record open rows in
 * expandedPositions. bind reads that set to restore a recycled holder's state, and publishResults
 * clears it when a filter swaps the list.
 */
package com.telvatra.godough.core.payments.payees;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.util.PaymentSettingsStore;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PaymentLabels;
import com.telvatra.godough.core.payments.payees.fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public class PayeesAdapter extends RecyclerView.Adapter implements Filterable, FastScrollRecyclerView.SectionedAdapter {
    /**
     * The list that positions, item count and section names refer to; it is allPayees itself until
     * a favorites or non-favorites filter publishes a new list.
     */
    private ArrayList<BillPayPayees> displayedPayees = new ArrayList<BillPayPayees>();
    /**
     * The full list every filter starts from. It is the caller's list object, not a copy, so
     * outside changes to it show here too.
     */
    private ArrayList<BillPayPayees> allPayees = new ArrayList<BillPayPayees>();

    private PayeesFragment fragment;
    /**
     * Adapter positions in displayedPayees whose action row is open; they are only valid for the
     * current list, which is why publishResults clears them.
     */
    private TreeSet<Integer> expandedPositions = new TreeSet<Integer>();
    /**
     * Read once at construction; when false, email payees get no edit action (see updateActions).
     */
    private boolean settingEnabled;

    public PayeesAdapter(PayeesFragment fragment, ArrayList<BillPayPayees> billPayPayees) {
        allPayees = billPayPayees;
        // Both fields point to one list, so with no filter applied the adapter shows the caller's
        // list directly.
        displayedPayees = allPayees;
        this.fragment = fragment;

        expandedPositions = new TreeSet<Integer>();
        settingEnabled = new PaymentSettingsStore().getSettings().isEmailPaymentFeatureEnabled();
    }

    @Override
    public PayeeViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout params resolve.
        View view =  LayoutInflater.from(parent.getContext()).inflate(PaymentsResources.layout.list_item_payees,parent, false);
        return new PayeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast always succeeds.
        PayeeViewHolder payeeHolder = (PayeeViewHolder) holder;
        bind(payeeHolder,position);
    }

    public class PayeeViewHolder extends RecyclerView.ViewHolder {
        public View itemRow;
        public TextView line1;
        public TextView line2;
        public CheckBox favoriteCheckBox;
        public View actionRow;
        public View actionIconArea;
        public View actionCloseArea;
        public View actionSeparator;
        public View payeeItem;
        public LinearLayout payeeAction1;
        public LinearLayout payeeAction2;
        public LinearLayout actionHolder;

        public PayeeViewHolder(View itemView) {
            super(itemView);
            itemRow = itemView.findViewById(PaymentsResources.id.item_row);
            payeeItem = itemView.findViewById(PaymentsResources.id.payee_item);
            line1 = (TextView) itemView.findViewById(PaymentsResources.id.line1);
            line2 = (TextView) itemView.findViewById(PaymentsResources.id.line2);
            favoriteCheckBox = (CheckBox) itemView.findViewById(PaymentsResources.id.payee_favorite_checkbox);
            actionIconArea = itemView.findViewById(PaymentsResources.id.action_icon_area);
            actionRow = itemView.findViewById(PaymentsResources.id.action_row);
            actionCloseArea = itemView.findViewById(PaymentsResources.id.action_close_area);
            payeeAction1 = (LinearLayout) itemView.findViewById(PaymentsResources.id.payee_action1);
            payeeAction2 = (LinearLayout) itemView.findViewById(PaymentsResources.id.payee_action2);
            actionHolder = (LinearLayout) itemView.findViewById(PaymentsResources.id.action_holder);
            actionSeparator = itemView.findViewById(PaymentsResources.id.action_separator);
        }

        /**
         * End action of collapse: once the row has slid back, hide the action row and restore the
         * transparent background that expand replaced.
         */
        Runnable resetRowRunnable = new Runnable() {
            @Override
            public void run() {
                actionRow.setVisibility(View.GONE);
                itemRow.setBackgroundResource(PaymentsResources.drawable.transparent);
            }
        };
        /**
         * End action of expand: once the row has slid fully off to the left, remove it so only the
         * action row stays shown.
         */
        Runnable hideItemRunnable = new Runnable() {
            @Override
            public void run() {
                itemRow.setVisibility(View.GONE);
            }
        };

        /**
         * Reverses expand. The row is made visible before the 600 ms slide from its offset back to
         * 0, and the action row is hidden only when the slide ends, so both show during the
         * animation.
         */
        public void collapse(int position) {
            itemRow.setVisibility(View.VISIBLE);
            itemRow.animate().setDuration(600).translationX(0f)
                    .withEndAction(resetRowRunnable)
                    .start();
            expandedPositions.remove(position);
        }

        /**
         * Prepares and shows the action row first, then slides the row left by its own width over
         * 600 ms and hides it at the end. For example, a 1080 px wide row moves to translationX
         * -1080. Recording the position lets bind redraw the row open after recycling.
         */
        public void expand(int position, String type, boolean settingEnabled) {
            updateActions(type, settingEnabled);
            itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getContext(), PaymentsResources.color.screenBackground));
            actionRow.setVisibility(View.VISIBLE);
            itemRow.animate().setDuration(600).translationX(-itemRow.getWidth())
                    .withEndAction(hideItemRunnable)
                    .start();
            expandedPositions.add(position);
        }

        /**
         * An email payee with the email payment setting off shows only the delete action; every
         * other case shows edit, separator and delete. Both branches set the weight because a
         * recycled holder may still carry 2.0 from an earlier email payee.
         */
        public void updateActions(String type, boolean settingEnabled) {
            if (!settingEnabled && "email".equals(type)) {
                payeeAction1.setVisibility(View.GONE);
                actionSeparator.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) payeeAction2.getLayoutParams();
                params.weight = 2.0f;
                payeeAction2.setLayoutParams(params);
            } else {
                payeeAction1.setVisibility(View.VISIBLE);
                actionSeparator.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) payeeAction2.getLayoutParams();
                params.weight = 1.0f;
                payeeAction2.setLayoutParams(params);
            }
        }
    }

    public void bind(final PayeeViewHolder holder, final int position) {

        // RecyclerView binds only positions below getItemCount, which is the size of
        // displayedPayees.
        final BillPayPayees payee = displayedPayees.get(position);

        // Recycled holders keep whatever state the last payee left, so both branches set every
        // view. An open row is drawn in its end state without animating, and a closed one gets its
        // slide offset reset to 0.
        if (expandedPositions.contains(position)) {
            holder.itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getContext(), PaymentsResources.color.screenBackground));
            holder.actionRow.setVisibility(View.VISIBLE);
            holder.itemRow.setVisibility(View.GONE);
            holder.updateActions(payee.getBillPayType().toLowerCase(Locale.US), settingEnabled);
        } else {
            holder.itemRow.setTranslationX(0f);
            holder.itemRow.setVisibility(View.VISIBLE);
            holder.actionRow.setVisibility(View.GONE);
            holder.itemRow.setBackgroundResource(PaymentsResources.drawable.transparent);
        }
        // The nickname, else the name.
        holder.line1.setText(payee.getName());
        holder.line1.setTag(payee);

        // Lower-casing with Locale.US keeps the lookup key independent of the device locale; a
        // type missing from the label map leaves the second line empty.
        Integer labelResId = PaymentLabels.payeeTypeLabels.get(payee.getBillPayType().toLowerCase(Locale.US));
        holder.line2.setText(labelResId != null ? holder.line2.getContext().getString(labelResId) : "");

        holder.favoriteCheckBox.setChecked(payee.isFavorite());
        holder.favoriteCheckBox.setTag(payee);
        // The box shows payee.isFavorite() as of this bind; the click is only reported to the
        // fragment, and this adapter does not change the payee's flag.
        holder.favoriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onItemFavoritesClicked(payee);
            }
        });

        holder.actionIconArea.setTag(payee);
        holder.actionIconArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at this bind; expand adds it to expandedPositions.
                holder.expand(position, payee.getBillPayType().toLowerCase(Locale.US), settingEnabled);
            }
        });

        holder.actionCloseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.collapse(position);    //remove the position from expandedPositions
            }
        });

        holder.payeeAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // edit
                fragment.onPayeeActionClicked(PaymentsResources.id.menu_payments_payee_edit, payee);
                // The fragment gets the edit event first, then the row slides closed and its
                // position leaves expandedPositions, so a rebind draws it closed.
                holder.collapse(position);

            }
        });
        holder.payeeAction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete
                fragment.onPayeeActionClicked(PaymentsResources.id.menu_payments_payee_delete, payee);
                // Same order as edit: report the delete to the fragment, then close the row.
                holder.collapse(position);

            }
        });

        // Taps on the payee body, as opposed to the action icon, are reported to the fragment
        // through onPayeeClicked.
        holder.payeeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onPayeeClicked(payee);
            }
        });
    }

    @Override
    public Filter getFilter() {
        // A new filter on each call; it keeps no state of its own and always works from the
        // adapter's allPayees.
        return new PayeeFilter();
    }

    private class PayeeFilter extends Filter {

        /**
         * Exactly "favorites" keeps only favorite payees, and exactly "nonfavorites" keeps the
         * rest, both in allPayees order. Any other text, including empty, returns allPayees
         * itself. For example, [A fav, B, C fav] with "favorites" gives [A, C] and count 2.
         * constraint must not be null, since length() is called on it.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResult = new FilterResults();
            ArrayList<BillPayPayees> tempList = new ArrayList<BillPayPayees>();
            // constraint is the result from text you want to filter against.
            if (constraint.length() > 0 && constraint.toString().equals("favorites")) {
                tempList = new ArrayList<BillPayPayees>();
                for (BillPayPayees payee : allPayees) {
                    if (payee.isFavorite()) {
                        tempList.add(payee);
                    }
                }
                filterResult.count = tempList.size();
            } else if (constraint.length() > 0 && constraint.toString().equals("nonfavorites")) {
                tempList = new ArrayList<BillPayPayees>();
                for (BillPayPayees payee : allPayees) {
                    if (!payee.isFavorite()) {
                        tempList.add(payee);
                    }
                }
                filterResult.count = tempList.size();
            } else {
                filterResult.count = allPayees.size();
                tempList = allPayees;
            }
            filterResult.values = tempList;
            return filterResult;
        }

        /**
         * Runs on the UI thread after filtering. Open-row positions are cleared since they index
         * the old list, then every row is rebound.
         */
        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            displayedPayees = (ArrayList<BillPayPayees>) results.values;
            expandedPositions.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Counts displayedPayees, so the count changes after each published filter.
     */
    @Override
    public int getItemCount() {
        return displayedPayees.size();
    }

    @Override
    @NonNull
    public String getSectionName(int position) {
        // Fast-scroll bubble label: the first character of the nickname, else the name. Needs a
        // non-empty value for every displayed payee.
        return displayedPayees.get(position).getName().charAt(0)+"";
    }
}

/*
 * Feeds account rows to a RecyclerView and switches them between a normal mode and a reordering
 * mode. setAccounts tags each account with the group name and sorts the list by the order saved in
 * SharedPreferences for that group. It then shows either only the visible accounts or, while
 * reordering, the full list itself. In reordering mode rows show a drag handle and a visibility
 * toggle, and toggles are kept in selectedAccounts as pending flips of each account's visible
 * flag. finishReordering either applies those flips and saves the shown order, or re-sorts by the
 * saved order, and then drops the pending flips.
 */
package com.telvatra.godough.core.accounts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.swipe.ItemActionListener;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.GoDoughAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountsAdapter extends RecyclerView.Adapter implements ItemActionListener {

    private final AccountsCallback callback;
    private Context context;
    /**
     * Passed back unchanged in toggle and drag callbacks, so the receiver can tell lists apart.
     */
    private final int listType;
    /**
     * Set by setAccounts and used as the suffix of the preference key for the saved order.
     */
    private String groupName;
    private boolean reordering = false;
    /**
     * All accounts of the group in sorted order; drag moves swap entries here.
     */
    private ArrayList<GoDoughAccount> accounts = new ArrayList<>();
    /**
     * The rows shown: a filtered copy in normal mode, or the accounts list itself while
     * reordering, so that a change to one then shows in the other.
     */
    private ArrayList<GoDoughAccount> visibleAccounts = new ArrayList<>();
    /**
     * Accounts toggled an odd number of times since the last finishReordering, keyed by id;
     * toggling twice removes the entry.
     */
    private HashMap<String,GoDoughAccount> selectedAccounts = new HashMap<>();


    public AccountsAdapter(Context context,int listType,AccountsCallback callback) {
        this.callback = callback;
        this.context = context;
        this.listType = listType;
    }

    public AccountViewHolder createRow(ViewGroup parent,int viewType){
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account, parent, false);
        // The layout is always list_item_account, and viewType is handed to the holder, which does
        // not keep it.
        return new AccountViewHolder(row,viewType,actionListener);
    }

    AccountActionListener2 actionListener = new AccountActionListener2() {
        @Override
        public void onAccountClick(int pos) {
            // Taps are ignored while reordering, so dragging or toggling does not open an account;
            // pos indexes the shown list.
            if(!isReordering()) {
                callback.onAccountSelected(visibleAccounts.get(pos));
            }
        }

        @Override
        public void onAccountLongClick(int pos) {

            if(!isReordering()) {
                callback.onLongPress("Long Press");
            }

        }
    };

    public GoDoughAccount getAccount(int pos) {
        return visibleAccounts.get(pos);
    }

    public HashMap<String, GoDoughAccount> getSelectedAccounts() {
        return selectedAccounts;
    }

    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // no-op
        }
    };

    public void bindRow(final AccountViewHolder holder,int pos){
        final GoDoughAccount account = getAccount(pos);

        holder.line1.setText(account.getName());
        holder.line2.setText(account.getDescription());

        // Rows are recycled, so each branch resets every view state the other branch may have
        // changed.
        if(!isReordering()) {
            // Configure the view for the item being viewed
            setRowPadding((RelativeLayout) holder.accountArea, true);
            //set visibility to GONE to not show buttons to change order or set visible
            holder.dragHandle.setVisibility(View.GONE);
            holder.visibilityHolder.setVisibility(View.GONE);
            holder.visibilityToggle.setVisibility(View.GONE);
            holder.actionRow.setOnClickListener(noOpClickListener);
            if (account.hasBalance()) {
                String right = account.getBalanceText();
                holder.line2Right.setText(right);
                holder.line2Right.setVisibility(View.VISIBLE);
                holder.line2Right.setTextColor(AmountColors.getColor(account.getBalance()));
            } else {
                holder.line2Right.setVisibility(View.GONE);
            }
            // Only deposit accounts, and only when in-context navigation is on, get the swipe-open
            // action row; every other row hides the action icon.
            if (account.getType().equalsIgnoreCase("Deposit") && AccountsFragment.isInContextNavEnabled()) {

                // reset a row that was left swiped open
                if (holder.itemRow.getTranslationX() != 0) {
                    holder.itemRow.setTranslationX(0);
                    holder.actionRow.setVisibility(View.INVISIBLE);
                }

                // Captured at bind time, so a row opened later uses this count.
                final int navCount = AccountsFragment.enabledNavList.size() ;
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.actionOpenArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.slideActionsOpen(navCount);
                    }
                });
                // Fills slots from the end: enabled item i goes to slot 2 - i. With two items,
                // slots 2 and 1 show the first and second, slot 0 turns invisible,
                // separatorAction2 shows and separatorAction1 stays hidden. Items past the third
                // are not shown.
                for (int i = 0; i <= 2; i++) {

                    if(i < AccountsFragment.enabledNavList.size()) {
                        holder.actions.get(2 - i).label.setText(AccountsFragment.enabledNavList.get(i).getLabelRes());
                        holder.actions.get(2 - i).icon.setImageResource(AccountsFragment.enabledNavList.get(i).getIconRes());
                        // Copied into a final local so that each click listener keeps its own
                        // item's menu id.
                        final int actionId = AccountsFragment.enabledNavList.get(i).getMenuId();
                        holder.actions.get(2 - i).row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onAccountAction(actionId, account);

                                // Closes the row after reporting the action, so it returns to
                                // rest.
                                holder.slideRowClosed();
                            }
                        });
                        holder.actions.get(2 - i).row.setVisibility(View.VISIBLE);
                    } else {
                        holder.actions.get(2 - i).row.setVisibility(View.INVISIBLE);
                    }
                }

                holder.separatorAction2.setVisibility(AccountsFragment.enabledNavList.size()>1?View.VISIBLE: View.INVISIBLE);
                holder.separatorAction1.setVisibility(AccountsFragment.enabledNavList.size()>2?View.VISIBLE: View.INVISIBLE);

                holder.actionCloseArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.slideRowClosed();
                    }
                });
            } else{
                holder.actionIcon.setVisibility(View.INVISIBLE);
            }
            holder.line1.setTextColor(ContextCompat.getColor(context,R.color.primaryText));
            holder.line2.setTextColor(ContextCompat.getColor(context,R.color.secondaryText));
        } else {
            setRowPadding((RelativeLayout) holder.accountArea, false);
            // The callback is told before the toggle is recorded. The icon and text are then
            // re-activated from the new state, and an account the callback rejects only gets a
            // toast.
            holder.visibilityHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(callback.isSelectable(account)) {
                        callback.onAccountToggled(account, holder.getAdapterPosition(), listType);
                        toggleSelection(account);
                        holder.visibilityToggle.setActivated(isSelected(account));
                        holder.line1.setActivated(isSelected(account));
                        holder.line2.setActivated(isSelected(account));
                    }else {
                        Toast.makeText(context, R.string.accounts_display_single, Toast.LENGTH_SHORT).show();
                    }

                }
            });

            holder.visibilityToggle.setActivated(isSelected(account));

            holder.visibilityHolder.setVisibility(View.VISIBLE);
            // Credit card rows keep their layout space but lose the toggle unless the
            // showCreditCardReorder resource is true.
            if (account.getDescription().equals("Credit Card") && !GoDoughApp.getAppContext().getResources().getBoolean(R.bool.showCreditCardReorder)) {
                holder.visibilityHolder.setVisibility(View.INVISIBLE);
            }
            holder.visibilityToggle.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.GONE);
            holder.line2Right.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.VISIBLE);
            // Starts a drag on finger down; returning false leaves the touch unconsumed.
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        callback.onDragStart(listType, holder);
                    }
                    return false;
                }
            });
            holder.line1.setActivated(isSelected(account));
            holder.line2.setActivated(isSelected(account));
            holder.line1.setTextColor(ContextCompat.getColorStateList(context,R.color.account_text_tint_selector));
            holder.line2.setTextColor(ContextCompat.getColorStateList(context,R.color.account_text_tint_line2_selector));
        }
    }

    /**
     * When forResume is true, the area is indented by accountPadding and pinned to the parent's
     * left. When false, that indent and the left, top and bottom alignment rules are removed. The
     * layout params are changed in place.
     */
    private void setRowPadding(RelativeLayout layout, boolean forResume){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        if(forResume){
            layout.setPadding((int) GoDoughApp.getAppContext().getResources().getDimension(R.dimen.accountPadding), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }else {
            layout.setPadding(0, layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
            lp.removeRule(RelativeLayout.ALIGN_TOP);
        }
    }

    private void toggleSelection(GoDoughAccount item) {
        if(selectedAccounts.containsKey(item.getId())){
            selectedAccounts.remove(item.getId());
        } else{
            selectedAccounts.put(item.getId(),item);
        }
    }

    /**
     * Tells whether the account will be visible once pending toggles apply, since a pending entry
     * inverts its visible flag. A visible account toggled once reads false; toggled again, its
     * entry is gone and it reads true.
     */
    private boolean isSelected(GoDoughAccount item){

        if(selectedAccounts.containsKey(item.getId())){
            return !item.isVisible();
        }else{
            return item.isVisible();
        }
    }

    /**
     * Writes each pending flip into the account objects. The map must be emptied afterwards, or
     * isSelected would flip them back.
     */
    private void applySelection(){

        for(Map.Entry<String,GoDoughAccount> entry : selectedAccounts.entrySet()) {
           GoDoughAccount item = entry.getValue();
            item.setVisible(!item.isVisible());
        }
    }


    private void sortByPreferredOrder() {
        final HashMap index = loadOrderIndex();
        if (!index.isEmpty()) {
            // Collections.sort is stable, so accounts with equal keys keep their relative order.
            Collections.sort(accounts, new Comparator() {
                public int compareAccounts(GoDoughAccount lhs, GoDoughAccount rhs) {
                    // Null ids sort first (MIN_VALUE), and ids missing from the saved order sort
                    // last (MAX_VALUE). With the saved order b, a, the list a, b, c becomes b, a,
                    // c.
                    Integer lhsPosition =
                            lhs.getId() != null ?
                                    index.get(lhs.getId()) != null ? (Integer) index.get(lhs.getId()) : Integer.MAX_VALUE :
                                    Integer.MIN_VALUE;
                    Integer rhsPosition =
                            rhs.getId() != null ?
                                    index.get(rhs.getId()) != null ? (Integer) index.get(rhs.getId()) : Integer.MAX_VALUE :
                                    Integer.MIN_VALUE;

                    return lhsPosition.compareTo(rhsPosition);
                }

                public int compare(Object lhs, Object rhs) {
                    return this.compareAccounts((GoDoughAccount) lhs, (GoDoughAccount) rhs);
                }
            });
        }

    }

    /**
     * Stores the shown order per group name, with null ids stored as "header". During reordering
     * the shown list is the full list.
     */
    @SuppressLint({"CommitPrefEdits"})
    private void saveOrder() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        try {
            JSONArray order = new JSONArray("[]");

            for (GoDoughAccount account : visibleAccounts) {
                order.put(account.getId() != null ? account.getId() : "header");
            }

            // commit writes synchronously, so the order is stored before finishReordering returns.
            editor.putString("accounts_order_" + this.groupName, order.toString());
            editor.commit();
        } catch (JSONException e) {
            // order is not saved
        }

    }

    private JSONArray loadOrder() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // A group with no saved order parses as an empty array, which leaves the accounts
            // unsorted.
            JSONArray order = new JSONArray(settings.getString("accounts_order_" + this.groupName, "[]"));
            return order;
        } catch (JSONException e) {
            return null;
        }
    }

    private HashMap loadOrderIndex() {
        HashMap tree = new HashMap();
        JSONArray order = this.loadOrder();

        for (int i = 0; i < order.length(); ++i) {
            try {
                // Maps each saved id to its index; if an id occurs twice, the later index wins.
                tree.put(order.get(i).toString(), i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return tree;
    }

    public void finishReordering(Boolean saveChanges) {
        // Cleared first, so any rebind afterwards produces normal rows.
        this.reordering = false;
        if (saveChanges) {
            this.applySelection();
            this.saveOrder();
        } else {
            // Without saving, drag moves are undone by restoring the saved order, and the pending
            // toggles are dropped just below.
            this.sortByPreferredOrder();
        }
        this.selectedAccounts = new HashMap<>();

   }

    /**
     * Call after startReordering to make the shown list the full list, because the flag alone does
     * not rebuild it.
     */
    public void setAccounts(List<GoDoughAccount> accountMap,String headerMsg) {
        accounts.clear();
        groupName = headerMsg;

        for (GoDoughAccount account : accountMap) {
            // Each account is tagged with the group name, which also keys the saved order.
            account.setHeader(headerMsg);
            accounts.add(account);
        }

        sortByPreferredOrder();

        if(!isReordering()){
            visibleAccounts = filterVisible();
        } else{
            visibleAccounts = accounts;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Positions index accounts, and they match the shown rows while reordering because both
        // fields then hold the same list.
        Collections.swap(accounts, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void startReordering() {
        //Important to set this to False if/when it was canceled
        this.reordering = true;
    }

    @Override
    public void onItemSwiped(int pos) {
        // In normal mode only the shown copy loses the row; while reordering, the shown list is
        // accounts itself.
        visibleAccounts.remove(pos);
        notifyItemRemoved(pos);
    }

    public boolean isReordering(){
        return reordering;
    }

    public void refresh(){
        this.notifyDataSetChanged();
    }

    /**
     * Builds a new list in accounts order, keeping those that isSelected reports as visible,
     * pending toggles included.
     */
    public ArrayList<GoDoughAccount> filterVisible(){
        ArrayList<GoDoughAccount> visibles = new ArrayList<>();
        for(int i=0; i<accounts.size(); i++){
            if(isSelected(accounts.get(i))){
                visibles.add(accounts.get(i));
            }
        }
        return visibles;
    }

    @Override
    public int getItemCount() {
        return visibleAccounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createRow, so the cast holds.
        bindRow((AccountViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent,viewType);
    }
}

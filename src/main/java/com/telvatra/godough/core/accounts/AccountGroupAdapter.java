/*
 * Outer RecyclerView adapter that shows account groups, each row holding its own nested list
 * backed by a per-group AccountsAdapter and a swipe/drag ItemTouchHelper. setGroups copies the
 * full group list, then filterGroups derives the shown subset; visibleGroups drives item count and
 * binding, while allGroups is kept so edit mode can show every group that has accounts. A long
 * press switches into edit mode, and rebinding then starts reordering in each nested adapter;
 * endEdit finishes reordering with or without commit and returns to the visible-only view. Nested
 * adapters and touch helpers are cached by group position so later drags, refreshes and account
 * collection can reach them.
 */
package com.telvatra.godough.core.accounts;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.analytics.Analytics;
import com.telvatra.godough.core.accounts.model.AccountGroup;
import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.accounts.swipe.SwipeCallback;
import com.telvatra.godough.core.model.GoDoughAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountGroupAdapter extends RecyclerView.Adapter implements AccountsCallback
{
    /**
     * Groups currently shown, built from allGroups by filterGroups and replaced each time the
     * filter runs.
     */
    private ArrayList<AccountGroup> visibleGroups;
    private ArrayList<AccountGroup> allGroups;
    /**
     * Nested adapters keyed by shown group position, filled during bind; keys at or past the end
     * of visibleGroups are pruned by dropStaleAdapters.
     */
    private HashMap<Integer, AccountsAdapter> adaptersByPosition;

    /**
     * Touch helpers keyed by the same group position, read by onDragStart.
     */
    private HashMap<Integer, ItemTouchHelper> touchHelpers;
    private final AccountActionListener listener;

    private Context context;

    /**
     * True between a long press and endEdit; read during bind to put each new nested adapter into
     * reordering.
     */
    private Boolean   editMode;

    public AccountGroupAdapter(Context context,AccountActionListener listener)
    {
        this.listener = listener;
        this.context = context;
        this.visibleGroups = new ArrayList<AccountGroup>();
        this.allGroups = new  ArrayList<AccountGroup>();
        this.adaptersByPosition = new HashMap<>();
        this.touchHelpers = new HashMap<>();
        this.editMode = false;
    }


    /**
     * Inflates one group row, holding the header and the nested account list, without attaching it
     * to the parent.
     */
    public AccountGroupViewHolder createHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.accounts_groups, parent, false);
        AccountGroupViewHolder holder =  new AccountGroupViewHolder(v);
        return holder;
    }

    public AccountGroup getGroup(int position)
    {
        return visibleGroups.get(position);
    }

    public void clearGroups()
    {
        visibleGroups.clear();
    }

    @Override
    public void onDragStart(int groupPosition, RecyclerView.ViewHolder viewHolder)
    {
        // Requires that the group at groupPosition has been bound, since helpers are stored only
        // in bindGroup.
        this.touchHelpers.get(groupPosition).startDrag(viewHolder);
    }

    @Override
    public void onAccountAction(int position, GoDoughAccount account) {
        this.listener.onClickedAccountAction(position, account);
    }

    public void bindGroup(AccountGroupViewHolder holder, int position)
    {

        AccountGroup group = getGroup(position);

        TextView headerText = holder.headerText;
        headerText.setText(group.getName());

        // A new nested adapter is created on each bind and replaces the previous entry for this
        // position at the put below.
        AccountsAdapter accountAdapter = new AccountsAdapter(context, position, this);

        if (this.editMode && !accountAdapter.isReordering())
        {
            accountAdapter.startReordering();
        }

        RecyclerView accountList  = holder.recyclerView;
        accountList.setHasFixedSize(false);
        accountList.setAdapter(accountAdapter);
        accountList.setLayoutManager(new LinearLayoutManager(this.context));

        accountAdapter.setAccounts(visibleGroups.get(position).getAccounts(), group.getName());
        this.adaptersByPosition.put(position, accountAdapter);

        // setting up anything related to swiping
        SwipeCallback callback = new SwipeCallback(accountAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // The previous helper is kept in the RecyclerView's tag so that, when a recycled row is
        // rebound, the old helper is detached before the new one attaches and only one helper
        // handles gestures on the list.
        ItemTouchHelper previousHelper = (ItemTouchHelper) accountList.getTag(R.id.account_group_recycler_view);
        if (previousHelper != null)
            previousHelper.attachToRecyclerView(null);
        touchHelper.attachToRecyclerView(accountList);
        accountList.setTag(R.id.account_group_recycler_view, touchHelper);
        this.touchHelpers.put(position, touchHelper);

    }

    /**
     * Replaces the full group set, keeps only groups with a visible account, prunes adapters past
     * the new count, reports visibility and redraws. Example: of three groups, only the second has
     * a visible account, so one group is shown and adapter keys 1 and 2 are dropped.
     */
    public void setGroups(AccountGroupList groups)
    {
        allGroups.clear();

        for (AccountGroup group : groups.getAccountGroups())
        {
            allGroups.add(group);
        }

        visibleGroups = filterGroups(false);
        dropStaleAdapters();
        // The first flag says whether any group is shown, the second whether any group exists at
        // all, which the listener receives as endEditShouldBeVisible.
        listener.onListVisibilityChange(visibleGroups != null && visibleGroups.size() > 0, allGroups != null && allGroups.size() > 0);
        notifyDataSetChanged();
    }

    @Override
    public void onAccountSelected(GoDoughAccount account)
    {
        this.listener.onClickedAccount(account);
    }

    @Override
    public void onAccountToggled(GoDoughAccount account, int groupNumber, int childNumber) {

    }

    /**
     * Enters edit mode and shows every group that has at least one account, hidden ones included,
     * so both visibility flags report only whether any group exists.
     */
    @Override
    public void onLongPress(String groupName)
    {
        Analytics.trackEventWithFlag("Edit Accounts", "Start Edit", groupName, true);
        this.editMode = true;
        visibleGroups = filterGroups(true);

        notifyDataSetChanged();
        listener.onListVisibilityChange(allGroups != null && allGroups.size() > 0, allGroups != null && allGroups.size() > 0);
        listener.onEditModeStart();
    }

    /**
     * editMode is cleared first so the rebind triggered by notifyDataSetChanged does not restart
     * reordering; each cached nested adapter that is reordering finishes with the given commit
     * flag before the visible-only filter is restored.
     */
    public void endEdit(boolean commit)
    {
        this.editMode = false;

        for (Map.Entry<Integer, AccountsAdapter> entry : adaptersByPosition.entrySet())
        {
            if (entry.getValue().isReordering())
                entry.getValue().finishReordering(commit);

        }
        visibleGroups = filterGroups(false);
        dropStaleAdapters();
        listener.onListVisibilityChange(visibleGroups != null && visibleGroups.size() > 0, (allGroups != null && allGroups.size() > 0));
        notifyDataSetChanged();
    }

    /**
     * Builds a new list in allGroups order. A group is added at its first account that is non-null
     * and visible, or at its first account of any kind when showAll is true; groups whose accounts
     * list is null or empty are never added. Example: with showAll false a group of two hidden
     * accounts is left out, and with showAll true it is kept.
     */
    public ArrayList<AccountGroup> filterGroups(boolean showAll)
    {
        ArrayList<AccountGroup> filteredGroups = new ArrayList<>();

        for (int currentGroup = 0; currentGroup < allGroups.size(); currentGroup++) {

            if (allGroups.get(currentGroup).getAccounts() != null)
            {
                // Requires the group's accounts to be held in an ArrayList, since the list is
                // cast, not copied.
                ArrayList<GoDoughAccount> accounts = (ArrayList)allGroups.get(currentGroup).getAccounts();

                for (int accountPosition = 0; accountPosition < accounts.size(); accountPosition++)
                {

                    if (accounts.get(accountPosition) != null && accounts.get(accountPosition).isVisible() || showAll)
                    {
                        filteredGroups.add(allGroups.get(currentGroup));
                        // Stopping at the first match adds each group at most once.
                        break;
                    }
                }
            }
        }

        return filteredGroups;
    }

    public boolean isEditMode()
    {
        return this.editMode;
    }

    /**
     * Keeps adaptersByPosition in step with a shorter visible list; removal goes through the
     * iterator, which allows deleting from the key set while looping without
     * ConcurrentModificationException.
     */
    private void dropStaleAdapters()
    {
        Iterator<Integer> positions = adaptersByPosition.keySet().iterator();
        while (positions.hasNext())
        {
            if (positions.next() >= visibleGroups.size())
                positions.remove();
        }
    }

    /**
     * Scans the cached nested adapters and returns true as soon as an adapter's visible list holds
     * an account whose id differs from the given one, or an adapter has no visible accounts and
     * the given account is hidden. Otherwise it returns false, including when no adapter is
     * cached. Example: a visible list holding only the given account gives no match for that
     * adapter.
     */
    @Override
    public boolean isSelectable(GoDoughAccount account) {

        for (AccountsAdapter accountsAdapter : this.adaptersByPosition.values())
        {
            ArrayList<GoDoughAccount> adapterAccounts = accountsAdapter.filterVisible();

            if (adapterAccounts != null && adapterAccounts.size() > 0)
            {
                for (GoDoughAccount groupAccount : adapterAccounts)
                {
                    if (!account.getId().equals(groupAccount.getId()))
                    {
                        return true;
                    }
                }
            }
            else if (!account.isVisible())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Refreshes only the nested adapters of groups that have already been bound.
     */
    public void refreshAdapters() {
        for (Map.Entry<Integer, AccountsAdapter> entry : adaptersByPosition.entrySet())
        {
            entry.getValue().refresh();
        }
    }

    /**
     * Merges each cached adapter's selected accounts into one map keyed by string; on a duplicate
     * key the adapter iterated later wins, and HashMap iteration order is unspecified.
     */
    public HashMap<String, GoDoughAccount> getAllAccounts() {

        HashMap<String, GoDoughAccount> accountPositions = new HashMap<>();
        for (Map.Entry<Integer, AccountsAdapter> entry : adaptersByPosition.entrySet())
        {
            HashMap<String, GoDoughAccount> accountAdapterPositions =  entry.getValue().getSelectedAccounts();

            accountPositions.putAll(accountAdapterPositions);
        }

        return accountPositions;
    }

    @Override
    public int getItemCount()
    {
        return visibleGroups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AccountGroupViewHolder instances.
        bindGroup((AccountGroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}

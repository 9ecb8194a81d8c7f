/*
 * Shows the user's account groups in a RecyclerView and lets the user edit that list. Data comes
 * through loader id 0, whose callback fills the AccountGroupAdapter and closes the loading dialog.
 * onViewCreated starts the first load, and onResume reloads only after onPause has set
 * resetAdapter. In edit mode the Done item sends the adapter's accounts to AccountsUpdateService,
 * and the hosting activity hands the reply back through processResponse, which ends editing. The
 * static nav map and list are rebuilt in onActivityCreated from the user menu and shared with the
 * activity for in-context actions.
 */
package com.telvatra.godough.core.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.accounts.model.AccountUpdateRequest;
import com.telvatra.godough.core.accounts.model.AccountUpdateResponse;
import com.telvatra.godough.core.accounts.service.AccountsUpdateService;
import com.telvatra.godough.core.format.AccessibilityHelper;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.fragments.dialogs.SimpleDialogFragment;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.model.UserMenu;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class AccountsFragment extends GoDoughFragment implements AccountListListener {
    private static final long serialVersionUID = 1L;
    public static final String NOT_FIRST_LOAD = AccountsFragment.class.getName() + ".NOT_FIRST_LOAD";
    private static final String ACCOUNT_NO_TRANSACTIONS = "OTHER";

    private static final String ACCOUNT_FRAGMENT_INFO_DIALOG = "ACCOUNT_FRAGMENT_INFO_DIALOG";
    public static final String UPDATE_ACCOUNTS = AccountsFragment.class.getName() + ".UPDATE_ACCOUNTS";
    public static final String ACCOUNT_DATA = AccountsFragment.class.getName() + ".ACCOUNT_DATA";

    /**
     * Keyed by menu id, so getInContextNav can map a clicked action back to its menu type. Because
     * it is static, every instance and the activity see the same contents.
     */
    private static LinkedHashMap<Integer, NavItem> enabledNavMap = new LinkedHashMap<>();
    /**
     * Holds the same items as enabledNavMap in insertion order: pay, then deposit, then transfer,
     * each only if that feature is enabled.
     */
    public static ArrayList<NavItem> enabledNavList = new ArrayList<>();
    AccessibilityHelper accessibility = AccessibilityHelper.getInstance();
    public HashMap<String, GoDoughAccount> accountsToUpdate;

    private AccountGroupAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout baseLayout;
    private TextView emptyView;
    /**
     * Starts true and is cleared after each load started by onViewCreated or onResume. onPause
     * sets it again, so the list reloads on each return to the screen but not twice on first
     * display.
     */
    private boolean resetAdapter = true;
    /**
     * Set while the update service runs. The instance is retained, so the flag survives restarts
     * and lets onStart show the updating dialog again until processResponse clears it.
     */
    private boolean runningFavoriteTask = false;

    private class AccountGroupLoaderCallback extends GoDoughLoaderCallback {
        public AccountGroupLoaderCallback(Fragment frag, AbstractActivity.RetryAction retryAction) {
            super(frag, retryAction);
        }

        @Override
        public Loader<AccountGroupList> onCreateLoader(int id, Bundle args) {
            return new AccountsLoader(AccountsFragment.this.getActivity());
        }

        @Override
        public void onLoadComplete(android.support.v4.content.Loader loader, Object data) {
            onAccountGroupsLoaded(loader, (AccountGroupList) data);
        }

        @Override
        public void onLoaderReset(android.support.v4.content.Loader loader) {
            adapter.clearGroups();
        }

        public void onAccountGroupsLoaded(android.support.v4.content.Loader<AccountGroupList> loader, AccountGroupList accountGroups) {
            // Old groups are cleared first, so an empty result leaves an empty adapter and the
            // empty view.
            adapter.clearGroups();

            if (accountGroups.getAccountGroups() != null && accountGroups.getAccountGroups().size() > 0) {
                adapter.setGroups(accountGroups);
                AccountsFragment.this.dismissLoadingDialog();
                // The intro dialog appears only on a non-empty load before the seen flag is
                // stored; showAccountsIntroDialog stores it.
                if (!hasSeenAccountDialog()) {
                    showAccountsIntroDialog();
                }
            } else {
                AccountsFragment.this.onListVisibilityChange(false, false);
                AccountsFragment.this.dismissLoadingDialog();
            }
        }

        @Override
        public void onLoadError(Loader loader, GoDoughException e) {
            handleGeneralError(e);
            onLoadErrorHandled(loader, e);
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException e) {
            AccountsFragment.this.dismissLoadingDialog();
        }
    }

    private void cacheInContextMenuEnablement() {
        // Both collections are static and rebuilt from scratch, so calling this again leaves no
        // stale entries.
        enabledNavList.clear();
        enabledNavMap.clear();

        UserMenu userMenu = GoDoughApp.getUserSettings().getUserMenu();

        // PAYMENTS wins over BILLPAY, and both use bill_pay_menu as the key, so there is at most
        // one pay item. For a menu with BILLPAY and TRANSFERS, the list becomes [BILLPAY item,
        // TRANSFERS item] and isInContextNavEnabled returns true.
        if (userMenu.hasMenuItem(GoDoughMenuItem.Type.PAYMENTS)) {
            NavItem inContextPayments = new NavItem(R.drawable.ic_event_note_white, R.id.bill_pay_menu, R.string.accounts_incontext_pay, GoDoughMenuItem.Type.PAYMENTS);
            enabledNavMap.put(inContextPayments.getMenuId(), inContextPayments);
            enabledNavList.add(inContextPayments);
        } else if (userMenu.hasMenuItem(GoDoughMenuItem.Type.BILLPAY)) {
            NavItem inContextBillPay = new NavItem(R.drawable.ic_event_note_white, R.id.bill_pay_menu, R.string.accounts_incontext_pay, GoDoughMenuItem.Type.BILLPAY);
            enabledNavMap.put(inContextBillPay.getMenuId(), inContextBillPay);
            enabledNavList.add(inContextBillPay);
        }

        if (userMenu.hasMenuItem(GoDoughMenuItem.Type.RDA)) {
            NavItem inContextRda = new NavItem(R.drawable.ic_camera_alt_white, R.id.deposit_menu, R.string.accounts_incontext_deposit, GoDoughMenuItem.Type.RDA);
            enabledNavMap.put(inContextRda.getMenuId(), inContextRda);
            enabledNavList.add(inContextRda);
        }

        if (userMenu.hasMenuItem(GoDoughMenuItem.Type.TRANSFERS)) {
            NavItem inContextTransfers = new NavItem(R.drawable.ic_swap_horiz_white, R.id.transfers_menu, R.string.accounts_incontext_transfer, GoDoughMenuItem.Type.TRANSFERS);
            enabledNavMap.put(inContextTransfers.getMenuId(), inContextTransfers);
            enabledNavList.add(inContextTransfers);
        }
    }

    public static GoDoughMenuItem.Type getInContextNav(Integer menuId) {
        return enabledNavMap.get(menuId).getType();
    }

    private boolean hasSeenAccountDialog() {
        PreferenceStore store = new PreferenceStore(getContext());

        // Stored under a key prefixed by this class name. It reads false until the intro dialog
        // has been shown once.
        return store.getBoolean(NOT_FIRST_LOAD, false);
    }

    public static boolean isInContextNavEnabled() {
        return enabledNavMap.size() > 0;
    }

    private void showAccountsIntroDialog() {
        ArrayList<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(new DialogButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_ok)));
        // The accounts menu item's title is put into both the title and the message, and the
        // message is parsed as HTML.
        Spanned message = Html.fromHtml(getString(R.string.accounts_dialog_message, GoDoughApp.getUserSettings().getUserMenu().getAccountsMenuItem().getTitle()));

        SimpleDialogFragment simpleDialog = SimpleDialogFragment.newInstance(getString(R.string.accounts_dialog_title, GoDoughApp.getUserSettings().getUserMenu().getAccountsMenuItem().getTitle()), message, false);

        // The seen flag is written just before the dialog is added, and only while the fragment is
        // attached to an activity. commitAllowingStateLoss lets the add go through even after
        // state has been saved.
        if (getActivity() != null) {
            new PreferenceStore(getContext()).putBoolean(NOT_FIRST_LOAD, true);
            getActivity().getSupportFragmentManager().beginTransaction().add(simpleDialog, ACCOUNT_FRAGMENT_INFO_DIALOG).commitAllowingStateLoss();
        }
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    protected void loadData(View view) {
        if (getView() != null) {
            view = getView();
        }

        showLoadingDialog();
        AccountGroupLoaderCallback callback = new AccountGroupLoaderCallback(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // The retry reload is posted to a Handler on the current thread, so it runs on a
                // later message-loop turn instead of inside the callback that asked for the retry.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(getView());
                    }
                });
            }
        });

        // initLoader creates loader 0 the first time. Later calls use restartLoader, so a fresh
        // load runs with the new callback instead of returning the old result.
        if (getActivity().getSupportLoaderManager().getLoader(0) == null) {
            getActivity().getSupportLoaderManager().initLoader(0, null, callback);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(0, null, callback);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cacheInContextMenuEnablement();
    }

    @Override
    public void onClickedAccount(GoDoughAccount account) {
        // The type is upper-cased with Locale.US, so "other" or "Other" also counts as an account
        // without transactions and only shows a dialog. Every other account goes to the host,
        // which must implement AccountActionListener.
        if (account.getAccountType().toUpperCase(Locale.US).equals(ACCOUNT_NO_TRANSACTIONS)) {
            ((AbstractActivity) getActivity()).showDialog(getString(R.string.account_no_transactions_title), getString(R.string.account_no_transactions));
        } else {
            ((AccountsFragment.AccountActionListener) getActivity()).onAccountSelected(account);
        }
    }

    @Override
    public void onClickedAccountAction(int menuId, GoDoughAccount account) {
        ((AccountActionListener) getActivity()).onClickedAccountAction(menuId, account);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // The adapter survives rotation because the instance is retained, so it is told to
            // refresh for the new configuration instead of being rebuilt.
            adapter.refreshAdapters();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the adapter and flags such as runningFavoriteTask across
        // configuration changes. That is why the adapter is created here once, not once per view.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        adapter = new AccountGroupAdapter(getActivity(), this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.account_action_bar, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseLayout = (RelativeLayout) inflater.inflate(R.layout.accounts_fragment, container, false);
        emptyView = (TextView) baseLayout.findViewById(R.id.empty_account_list);
        setHasOptionsMenu(true);

        return baseLayout;
    }

    @Override
    public void onEditModeStart() {
        // Starts a fresh map for the new edit session. On Done, onOptionsItemSelected replaces it
        // with the adapter's accounts.
        accountsToUpdate = new HashMap<>();
        getActivity().invalidateOptionsMenu();
        Toast.makeText(getActivity(), R.string.save_edits_toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onListVisibilityChange(boolean isListVisible, boolean hasAccounts) {
        // The empty view and the list are always in opposite states; hasAccounts only picks the
        // empty-view text.
        emptyView.setVisibility(isListVisible ? View.GONE : View.VISIBLE);
        emptyView.setText(hasAccounts ? R.string.select_hidden_accounts : R.string.accounts_not_found);
        recyclerView.setVisibility(isListVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            accountsToUpdate = adapter.getAllAccounts();
            // With nothing to send, edit mode ends directly and the menu is refreshed without
            // starting the service.
            if (accountsToUpdate == null || accountsToUpdate.size() <= 0) {
                adapter.endEdit(true);
                getActivity().invalidateOptionsMenu();
            } else {
                runningFavoriteTask = true;
                showLoadingDialog(getString(R.string.accounts_updating));
                Intent service = new Intent(getContext(), AccountsUpdateService.class);
                AccountUpdateRequest request = new AccountUpdateRequest();
                // The request holds a new list built from the adapter's accounts. The reply
                // arrives later through processResponse.
                request.setAccounts(new ArrayList<GoDoughAccount>(adapter.getAllAccounts().values()));
                service.putExtra(AccountsUpdateService.ACCOUNT_UPDATE_REQUEST, request);
                service.setAction(UPDATE_ACCOUNTS);
                getActivity().startService(service);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_edit_accounts) {
            // The edit item enters edit mode through the same adapter path as a long press.
            adapter.onLongPress("Menu");
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resetAdapter = true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Exactly one of Done and edit accounts is visible, chosen by the adapter's edit mode.
        // invalidateOptionsMenu calls elsewhere re-run this.
        menu.findItem(R.id.menu_done).setVisible(adapter.isEditMode());
        menu.findItem(R.id.menu_edit_accounts).setVisible(!adapter.isEditMode());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resetAdapter) {
            loadData(getView());
            resetAdapter = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog may have gone while the fragment was stopped, so it is shown again while the
        // update is still running.
        if (runningFavoriteTask) {
            showLoadingDialog(getString(R.string.accounts_updating));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) baseLayout.findViewById(R.id.account_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The list starts out visible before data arrives; the loader callback hides it if no
        // groups come back.
        onListVisibilityChange(true, true);
        loadData(baseLayout);
        // Stops the first onResume from starting a second load.
        resetAdapter = false;
    }

    public void processResponse(Intent data) {
        // Intents without the update response are ignored, which leaves the running flag and the
        // dialog as they are.
        if (data.hasExtra(AccountsUpdateService.ACCOUNT_UPDATE_RESPONSE)) {
            runningFavoriteTask = false;
            AccountUpdateResponse response = (AccountUpdateResponse) data.getSerializableExtra(AccountsUpdateService.ACCOUNT_UPDATE_RESPONSE);

            dismissLoadingDialog();
            // On failure the error message is shown and editing ends with false, the same call
            // reverseEdits makes; on success it ends with true.
            if (!response.isWasSuccessful()) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.error), response.getMessage());
                adapter.endEdit(false);
            } else {
                adapter.endEdit(true);
            }
            getActivity().invalidateOptionsMenu();
        }
    }

    public void reverseEdits() {
        adapter.endEdit(false);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The hosting activity must implement this, because onClickedAccount and
     * onClickedAccountAction cast the activity to it.
     */
    public interface AccountActionListener {
        void onClickedAccountAction(int menuId, GoDoughAccount account);

        void onAccountSelected(GoDoughAccount account);
    }

    /**
     * Static nested class: instances hold no reference to the enclosing fragment.
     */
    public static class NavItem {
        private int iconRes;
        private int menuId;
        private int labelRes;
        private GoDoughMenuItem.Type type;

        public NavItem(int iconRes, int menuId, int labelRes, GoDoughMenuItem.Type type) {

            this.iconRes = iconRes;
            this.menuId = menuId;
            this.labelRes = labelRes;
            this.type = type;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getMenuId() {
            return menuId;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public GoDoughMenuItem.Type getType() {
            return type;
        }
    }
}

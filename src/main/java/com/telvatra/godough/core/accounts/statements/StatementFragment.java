/*
 * Lists statements grouped by account in an expandable list and keeps one group open at a time.
 * onCreateView inflates and wires the list once, then starts loader 1 to fetch the groups. On
 * completion, the groups are stored, an empty view is shown if there are none, and loadData binds
 * the adapter and expands the group matching the account the host set. Tapping a statement names
 * it, sets its date-hidden flag, and opens the detail activity with it as an extra. The inflated
 * layout is cached and reattached when the view is recreated.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.AccountResources;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.core.accounts.statements.model.StatementGroup;
import com.telvatra.godough.core.accounts.statements.model.StatementResponse;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class StatementFragment extends GoDoughFragment {
    /**
     * -1 means no group is open. Otherwise it holds the open group, which the expand listener
     * collapses when another group opens.
     */
    private int expandedGroup = -1;
    private View baseLayout;
    private ExpandableListView listView;
    /**
     * Null until the load delivers; initLoaders loads only while it is null.
     */
    private ArrayList<StatementGroup> accountStatements;
    private StatementAdapter adapter;
    /**
     * Set by the host activity and read in loadData when the load result arrives, to choose which
     * group to open.
     */
    public GoDoughAccount extraAccount;

    private void initLoaders() {
        if (accountStatements == null) {
            showLoadingDialog();
            // Destroying loader 1 before initLoaders runs again makes initLoader create a new
            // StatementAccountsLoader instead of returning the failed one.
            AbstractActivity.RetryAction retry = new AbstractActivity.RetryAction() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().getSupportLoaderManager().destroyLoader(1);
                            initLoaders();
                        }
                    });

                }
            };
            GoDoughLoaderCallback callbacks = new GoDoughLoaderCallback(this, retry) {
                @Override
                public Loader<StatementResponse> onCreateLoader(int id, Bundle args) {
                    return new StatementAccountsLoader(getActivity());
                }

                // With zero groups, the list is hidden and the empty view shown. The server
                // message replaces the view's default text only when it is non-empty. loadData
                // still runs in both cases.
                public void onResponseLoaded(Loader<StatementResponse> loader, StatementResponse result) {
                    dismissLoadingDialog();
                    StatementFragment.this.accountStatements = result.getStatementGroups();
                    if (accountStatements.size() == 0) {
                        listView.setVisibility(View.GONE);
                        TextView emptyView = (TextView) baseLayout.findViewById(AccountResources.id.empty_statement_list);
                        if( !TextUtils.isEmpty(result.getMessage())){
                            emptyView.setText(result.getMessage());
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    loadData();
                }

                @Override
                public void onLoadComplete(Loader loader, Object result) {
                    onResponseLoaded(loader, (StatementResponse) result);
                }

                @Override
                public void onLoadError(Loader loader, GoDoughException error) {
                    onLoadErrorHandled(loader, error);
                    handleGeneralError(error);
                }

                @Override
                public void onLoaderReset(Loader loader) {

                }

                @Override
                public void onLoadErrorHandled(Loader loader, GoDoughException error) {
                    dismissLoadingDialog();

                }
            };
            getActivity().getSupportLoaderManager().initLoader(1, null, callbacks);
        }
    }

    /**
     * Builds a new adapter on each call. expandedGroup is then overwritten with the matched
     * position, so the expand listener collapses the right group later.
     */
    private void loadData() {
        adapter = new StatementAdapter(accountStatements, getContext());

        listView.setAdapter(adapter);

        expandedGroup = this.getStatementPosition(extraAccount, this.accountStatements);
        if (expandedGroup != -1) {
            // The list is scrolled to the group before it is expanded, so the opened group is in
            // view.
            listView.setSelection(expandedGroup);
            listView.expandGroup(expandedGroup);
        }
    }

    /**
     * Returns the index of the last group whose account name equals the extra's name, since the
     * loop does not stop at a match. Groups with a null name are skipped. It returns -1 when extra
     * is null or nothing matches. Example: names [A, null, A] with extra A gives 2.
     */
    public int getStatementPosition(GoDoughAccount extra, List<StatementGroup> accounts) {
        int extraPosition = -1;
        if (extra != null) {
            for (int i = 0; i < accounts.size(); ++i) {
                if (accounts.get(i).getAccountName() != null) {
                    if (accounts.get(i).getAccountName().equals(extra.getAccountName()))
                        extraPosition = i;
                }
            }
        }
        return extraPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call. initLoaders runs only then, so
        // a recreated view reuses the existing list and adapter.
        if (baseLayout == null) {
            baseLayout = inflater.inflate(AccountResources.layout.statements_fragment, container, false);
            listView = (ExpandableListView) baseLayout.findViewById(AccountResources.id.statements_list);


            Drawable expandArrow = ContextCompat.getDrawable(getContext(), AccountResources.drawable.expandable_list_view_indicator);
            // Tints the shared expand indicator gray with SRC_ATOP, which keeps the arrow's shape
            // and replaces its color.
            expandArrow.setColorFilter(ContextCompat.getColor(GoDoughApp.getAppContext(), AccountResources.color.grayIcon), PorterDuff.Mode.SRC_ATOP);
            listView.setGroupIndicator(expandArrow);

            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // An empty group shows an info dialog and returns true, which consumes the
                    // click so the group never expands. Returning false lets the list expand or
                    // collapse normally.
                    int childCount = adapter.getChildrenCount(groupPosition);
                    if (childCount == 0) {
                        AbstractActivity activity = (AbstractActivity) getActivity();
                        if (activity != null) {
                            activity.showDialog(getString(AccountResources.string.statements_info_title), getString(AccountResources.string.statements_no_statements));
                        }
                        return true;
                    }
                    return false;
                }
            });

            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapses the previously open group so only one group stays expanded.
                    // Re-expanding the same group leaves it alone.
                    if (expandedGroup != -1 && groupPosition != expandedGroup) {
                        listView.collapseGroup(expandedGroup);
                    }
                    expandedGroup = groupPosition;
                }
            });
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    StatementDetailHeader statement = accountStatements.get(groupPosition).getStatements().get(childPosition);
                    // In a group with several statements, each statement is named with its 1-based
                    // position and the account name; for example, the third child passes "3". A
                    // single-statement group uses the account name alone. This mutates the header
                    // object held in the list.
                    statement.setName(
                            accountStatements.get(groupPosition).isMultiple() ?
                                    getString(AccountResources.string.statements_for, String.valueOf(childPosition + 1), accountStatements.get(groupPosition).getAccountName()) :
                                    accountStatements.get(groupPosition).getAccountName());

                    // Dates are hidden for statements from groups holding several statements.
                    statement.setDateHidden(accountStatements.get(groupPosition).isMultiple());
                    Intent i = new Intent(GoDoughApp.getAppContext(), StatementDetailFragmentActivity.class);
                    i.putExtra(StatementDetailFragment.EXTRA_STATEMENT_DETAIL, statement);
                    StatementFragment.this.getActivity().startActivity(i);
                    return true;
                }
            });
            initLoaders();
        } else {
            // The cached layout may still be attached to the previous container. It is removed
            // first because a view can have only one parent, and adding it again would throw.
            ViewGroup parent = (ViewGroup) baseLayout.getParent();
            if (parent != null) {
                parent.removeView(baseLayout);
            }
        }
        return baseLayout;
    }

    public void setStatementAccount(GoDoughAccount account) {
        extraAccount = account;
    }
}

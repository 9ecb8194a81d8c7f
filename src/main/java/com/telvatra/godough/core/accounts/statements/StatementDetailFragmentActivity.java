/*
 * Hosts StatementDetailFragment, which is declared in the statement_detail_activity layout and
 * looked up by the statement_detail id as the target fragment. The toolbar arrow flag is set
 * before super.onCreate runs.
 */
package com.telvatra.godough.core.accounts.statements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.accounts.AccountResources;

public class StatementDetailFragmentActivity extends AbstractActivity {
    /**
     * Same value as StatementDetailFragment.EXTRA_STATEMENT_DETAIL.
     */
    public static final String EXTRA_STATEMENT_DETAIL = "EXTRA_STATEMENT_DETAIL";

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(AccountResources.id.statement_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(AccountResources.layout.statement_detail_activity);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Returns true without inflating anything, so the visible menu items are those the fragment
     * adds in its own onCreateOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}

/*
 * Hosts StatementFragment, which is declared in the statements_activity layout and exists once
 * setContentView returns. Titles the screen with the current session account's name and hands the
 * fragment the account passed in EXTRA_ACCOUNT. That account decides which group opens after
 * loading.
 */
package com.telvatra.godough.core.accounts.statements;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.AccountResources;
import com.telvatra.godough.core.model.GoDoughAccount;

public class StatementFragmentActivity extends AbstractActivity {
    /**
     * Equals the id 1 that StatementFragment passes as a literal to initLoader.
     */
    public static final int LOADER_ID_STATEMENT_ACCOUNTS = 1;
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(AccountResources.id.statementGroups);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AccountResources.layout.statements_activity);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(GoDoughApp.getUserSettings().getSession().getCurrentAccount().getName());
        // The fragment with the statementGroups id must be a StatementFragment for this cast. A
        // missing EXTRA_ACCOUNT gives null, and then no group is expanded.
        StatementFragment frag = (StatementFragment) getTargetFragment();
        GoDoughAccount account = (GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT);
        frag.setStatementAccount(account);
    }
}

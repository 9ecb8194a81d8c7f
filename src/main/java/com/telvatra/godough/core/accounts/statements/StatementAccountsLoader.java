/*
 * Loader whose background load builds a fresh StatementApi each time and returns the statement
 * list response. StatementFragment creates it for loader id 1.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Context;

import com.telvatra.godough.core.accounts.statements.model.StatementResponse;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class StatementAccountsLoader extends AbstractGoDoughLoader<StatementResponse> {

    public StatementAccountsLoader(Context context) {
        super(context);
    }

    @Override
    protected StatementResponse onBackgroundLoad() {
        StatementApi api = new StatementApi();
        return api.getStatementList();
    }
}

/*
 * Background load for one statement. It fetches the detail for the header's statement id, runs
 * StatementDownloader on that detail with the context and header, and returns the detail to
 * StatementDetailFragment.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Context;

import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.exception.GoDoughException;

public class StatementDetailLoader extends AbstractGoDoughLoader<StatementDetail> {
    StatementDetailHeader statementDetailHeader;

    public StatementDetailLoader(Context context,StatementDetailHeader detailHeader) {
        super(context);
        statementDetailHeader = detailHeader;
    }

    @Override
    protected StatementDetail onBackgroundLoad() throws GoDoughException {
        StatementApi api = new StatementApi();
        StatementDetail detail = api.getStatementDetail(statementDetailHeader.getStatementId());

        StatementDownloader download = new StatementDownloader(detail,getContext(),statementDetailHeader);
        // The download runs inside the same background load, so the result is delivered only after
        // it returns. The fragment's view and share actions then open the file at the header's
        // file name.
        download.download();

        return detail;
    }

}

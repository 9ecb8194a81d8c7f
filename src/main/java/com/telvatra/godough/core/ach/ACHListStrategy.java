/*
 * Supplies pages of ACH batches to the paged list and draws each row. getPage fetches a page from
 * AchService starting at the requested record, unless a reset was flagged, and reports whether
 * more records follow and where the next page begins. renderItem fills a row with the batch name,
 * company and its larger amount, and errors are shown through the fragment error handler.
 */
package com.telvatra.godough.core.ach;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.android.util.adapter.PageResult;
import com.telvatra.godough.core.adapter.FragmentErrorHandler;
import com.telvatra.godough.core.ach.model.ACH;
import com.telvatra.godough.core.ach.model.ACHBatches;
import com.telvatra.godough.core.format.AmountColors;

class ACHListStrategy extends FragmentErrorHandler<ACH> {

    private boolean resetRequested = false;
    private int layoutRes;

    ACHListStrategy(int layoutRes,
            Fragment fragment ) {
        super( fragment );
        this.layoutRes = layoutRes;
    }

    ACHListStrategy( Fragment fragment ) {
        this( R.layout.list_item_ach, fragment );
    }

    @Override
    public PageResult<ACH> getPage( int index ) {

        // A pending reset or a negative index restarts at record 0; for example after reloadData a
        // request for index 25 fetches from 0.
        if ( resetRequested || index < 0 ) {
            index = 0;
        }
        // The reset flag is consumed by a single fetch, so the following page uses the index it is
        // given.
        resetRequested = false;
        AchService accountHistoryService = new AchService();
        ACHBatches transactionResults = accountHistoryService.getAchBatches( index );

        // The next start record from the response becomes the index the adapter asks for on the
        // following page.
        return new PageResult<ACH>( transactionResults.getBatches(),
                transactionResults.isMoreRecords(), transactionResults.getNextStartRecord() );

    }

    @Override
    public void renderItem( LayoutInflater inflater, ViewGroup parent,
            ACH ach ) {

        // Set the ACH object to the parent
        parent.setTag( ach );

        // inflate with a root attaches the row to parent and returns parent itself, so the lookups
        // below search the parent.
        View layout = inflater.inflate( layoutRes, parent );

        TextView    line1       = (TextView) layout.findViewById( R.id.line1 );
        TextView    line2       = (TextView) layout.findViewById( R.id.line2 );
        TextView    line2Right  = (TextView) layout.findViewById( R.id.line2_right );
        line1.setText(ach.getName());
        line2.setText(ach.getCompanyName());

        long amount = 0L;
        // Shows whichever amount is larger, with ties going to credit; credit 500 and debit 200
        // shows the credit, and its value also picks the text color.
        if (ach.getCreditAmount() >= ach.getDebitAmount()) {
            line2Right.setText(ach.getCreditAmountFormatted());
            amount = ach.getCreditAmount();
        } else {
            line2Right.setText(ach.getDebitAmountFormatted());
            amount = ach.getDebitAmount();
        }
        line2Right.setTextColor(AmountColors.getAmountColor(amount));

    }

    void setResetRequested( boolean resetRequested ) {
        this.resetRequested = resetRequested;
    }

    @Override
    public boolean handleUnhandledError( View parent, Exception error ) {
        // Shows the error and returns false to report it as not handled.
        showError( error );
        return false;
    }


}

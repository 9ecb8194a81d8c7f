/*
 * Hosts the transaction detail screen by embedding one AccountTransactionDetailFragment in its
 * container and keeping a reference to it for getTargetFragment. Both the toolbar home arrow and
 * the back key set the same result code before the base class handles them, so the caller sees one
 * outcome for either way out.
 */
package com.telvatra.godough.core.accounts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;

public class AccountTransactionDetailActivity extends AbstractActivity {

    public static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";

    private AccountTransactionDetailFragment fragment;

    @Override
    protected Fragment getTargetFragment() {

        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The flag is set ahead of super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_transaction_detail_activity);

        // A null bundle means a first launch, so the fragment is created and added under its
        // canonical class name as the tag.
        if (savedInstanceState == null) {
            fragment = new AccountTransactionDetailFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment,
                    AccountTransactionDetailFragment.class.getCanonicalName()).commit();
        } else {
            // On recreation the fragment manager has already restored the fragment, so it is
            // looked up by the same tag rather than added a second time.
            fragment = (AccountTransactionDetailFragment)getSupportFragmentManager()
                    .findFragmentByTag(AccountTransactionDetailFragment.class.getCanonicalName());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (showBackArrowOnToolbar() && item.getItemId() == android.R.id.home) {
            // The result is set only when the arrow is enabled and the item is home; other menu
            // items pass straight to the base class.
            setResult(300);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        setResult(300);
        super.onBackPressed();
    }

}

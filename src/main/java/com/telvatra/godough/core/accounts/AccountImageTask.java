/*
 * Fetches an account's image in the background through AccountGroupFetcher, and passes the given
 * TaskCallback to the CallbackAsyncTask base.
 */
package com.telvatra.godough.core.accounts;

import android.graphics.Bitmap;

import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class AccountImageTask extends CallbackAsyncTask<Void, Bitmap> {

    String accountId;
    boolean compact;

    public AccountImageTask(String accountId, boolean compact, TaskCallback<Bitmap> callback) {
        super(callback);
        this.accountId = accountId;
        this.compact = compact;
    }

    @Override
    protected Bitmap runInBackground(Void... params) {
        // A new fetcher is built on each run, and compact is passed through unchanged.
        return new AccountGroupFetcher().fetchImage(accountId,compact);
    }
}

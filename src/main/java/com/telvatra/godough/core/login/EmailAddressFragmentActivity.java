/*
 * Fetches the customer's email address with a support-library loader and shows it in one hosted
 * fragment. onCreate adds or recovers the fragment and calls loadData, which shows a loading
 * dialog and starts loader 0 with the inner callback. The callback creates the data loader, passes
 * the email to the fragment, stores the result in the activity and posts the dialog dismissal. On
 * error it runs general error handling before dismissing. The stored data is kept across
 * recreation in the saved-state bundle, so a fetch is repeated only when nothing was saved.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.Menu;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.login.model.EmailAddressData;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Presents email collection screen.
 */
public class EmailAddressFragmentActivity extends AbstractLoginActivity {


    private static final long serialVersionUID = 1L;

    /**
     * Bundle key that onSaveInstanceState writes the loaded data under and onCreate reads it back
     * from.
     */
    private static final String EMAIL_ADDRESS_DATA = "EAD";

    private EmailAddressFragment emailAddressFragment;

    /**
     * Null until a load completes or saved state restores it, and onCreate treats null as a reason
     * to fetch again.
     */
    private EmailAddressData emailAddressData;

    public EmailAddressData getEmailAddressData() {
        return emailAddressData;
    }

    @Override
    protected Fragment getTargetFragment() {
        return emailAddressFragment;
    }


    /**
     * Executes the email address data loader call.
     */
    protected void loadData() {
        showLoadingDialog();

        // The retry action posts loadData to a Handler on the current thread's Looper instead of
        // calling it directly, so the retry runs on a later pass of the message queue rather than
        // inside the caller's stack.
        final EmailAddressLoaderCallback callback = new EmailAddressLoaderCallback(emailAddressFragment, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        });
        @SuppressWarnings("rawtypes")
        Loader loader = this.getSupportLoaderManager().getLoader(0);

        // initLoader is used the first time. restartLoader is used after that so a retry discards
        // the earlier loader's result and loads fresh data instead of handing back the finished
        // one.
        if (loader == null) {
            this.getSupportLoaderManager().initLoader(0, null, callback);
        } else {
            this.getSupportLoaderManager().restartLoader(0, null, callback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.email_address_activity);


        getSupportActionBar().hide();
        ViewTheme.applyPrimaryColorToView(findViewById(AppResources.IdIds.layout));

        // Only a first creation adds the fragment. On recreation the data comes back from the
        // saved state, and a fetch is made again if it was saved before the load finished.
        if (savedInstanceState == null) {
            emailAddressFragment = new EmailAddressFragment();

            // Adding the fragment under TAG lets the restore branch find the same instance with
            // findFragmentByTag after recreation.
            getSupportFragmentManager().beginTransaction().add(AppResources.IdIds.layout, emailAddressFragment, EmailAddressFragment.TAG).commit();
            loadData();
        } else {
            emailAddressData = (EmailAddressData) savedInstanceState.getSerializable(EMAIL_ADDRESS_DATA);
            emailAddressFragment = (EmailAddressFragment) getSupportFragmentManager().findFragmentByTag(EmailAddressFragment.TAG);
            if (emailAddressData == null) {
                loadData();
            }
        }
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setHomeButtonEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Data still null here because the load had not finished is saved as null, which makes
        // onCreate fetch again.
        outState.putSerializable(EMAIL_ADDRESS_DATA, emailAddressData);
    }

    public void setEmailAddressData(EmailAddressData emailAddressData) {
        this.emailAddressData = emailAddressData;
    }


    @SuppressWarnings("rawtypes")
    private class EmailAddressLoaderCallback extends GoDoughLoaderCallback {


        public EmailAddressLoaderCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
        }

        /**
         * Dismissal is posted to the queue rather than run at once, so it happens after the
         * current loader callback has returned.
         */
        private void hideLoadingDialog() {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }

        /**
         * The fragment is updated first, then the result is stored in the activity field that
         * saved state and getEmailAddressData read.
         */
        public void onDataLoaded(Loader<EmailAddressData> loader, EmailAddressData data) {
            //Show user the data
            emailAddressFragment.setEmailAddress(data.getCustomerEmail());
            emailAddressData = data;

            hideLoadingDialog();
        }

        @Override
        public Loader<EmailAddressData> onCreateLoader(int id, Bundle args) {
            return new EmailAddressDataLoader(GoDoughApp.getAppContext());
        }

        @Override
        public void onLoadComplete(Loader loader, Object data) {
            // The cast relies on onCreateLoader only ever returning an EmailAddressDataLoader.
            onDataLoaded(loader, (EmailAddressData) data);
        }

        @Override
        public void onLoadError(Loader loader, GoDoughException e) {
            // General error handling runs first, then onLoadErrorHandled dismisses the dialog; the
            // retry action passed to the superclass may later call loadData again.
            handleGeneralError(e);
            onLoadErrorHandled(loader, e);
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException e) {
            hideLoadingDialog();
        }
    }

}

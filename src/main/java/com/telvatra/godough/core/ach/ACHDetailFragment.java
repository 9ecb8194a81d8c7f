/*
 * Shows one ACH batch and lets the user submit it with an effective date and, when the batch
 * requires it, an offset account. onCreateView first fills the header from the ACH in the
 * launching intent, then starts a loader whose callback replaces that ACH with a freshly fetched
 * one and fills the offset-account spinner. The date picker dialog, the account spinner and the
 * loader result all update the shared fields achDate, offsetAccount and offsetAccounts, then call
 * updateSectionState to refresh which controls are enabled. Submitting builds an ACHRequest once
 * and runs it in AchStatusTask; ACHSubmitCallback shows either a confirmation screen or a failure
 * dialog.
 */
package com.telvatra.godough.core.ach;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.telvatra.android.widget.calendar.CalendarComparator;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractActivity.RetryAction;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.ach.model.ACH;
import com.telvatra.godough.core.ach.model.ACHRequest;
import com.telvatra.godough.core.ach.model.ACHStatus;
import com.telvatra.godough.core.ach.model.OffsetAccount;
import com.telvatra.godough.core.adapter.AccountSpinnerAdapter;
import com.telvatra.godough.core.adapter.ProcessDateSpinnerAdapter;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogContentView;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.calendar.DateChosenListener;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ACHDetailFragment extends GoDoughFloatingActionButtonFragment
    implements AdapterView.OnItemSelectedListener {
    /**
     * Intent extra key under which the launching activity passes the serialized ACH that
     * onCreateView reads.
     */
    public static final String EXTRA_ACH = "EXTRA_ACH";
    private static final long serialVersionUID = 1L;
    private Switch resetToZeroSwitch;
    private LinearLayout offsetSection;
    private Calendar achDate;
    private List<OffsetAccount> offsetAccounts;
    private Spinner dateSpinner;
    private OffsetAccount offsetAccount;
    private Spinner offsetAccountSpinner;
    private TextView dateTv;
    /**
     * Replaced in onCreateView by the intent's ACH and again in ACHLoaderCallback.onLoaded by the
     * loaded one.
     */
    private ACH ach = new ACH();
    /**
     * Cached between submissions; submitData builds it only while null, and the submit callback
     * clears it after a refusal or an error.
     */
    private ACHRequest req;

    /**
     * Kept after the fragment stops so onStart can replay a finished task's outcome; the callback
     * clears it only when it could reach an activity.
     */
    protected AchStatusTask submitTask;

    ActionButton initiateButton;
    /**
     * Keeps the initiation error dialog to one showing per fragment instance, because
     * initACHSettings runs for the intent's ACH and again after the loader delivers.
     */
    private boolean preInitErrorDisplayed;
    protected AccountSpinnerAdapter<OffsetAccount> accountAdapter;

    /**
     * Touch listeners fire on several events of a single tap, so the tag lookup returns early
     * while a picker is already showing and prevents stacking dialogs.
     */
    private synchronized void chooseEffectiveDate() {
        if ( getFragmentManager().findFragmentByTag( "SELECT_DIALOG" ) != null ) {
            return;
        }
        final CalendarDialogFragmentV2 dialog = new CalendarDialogFragmentV2();
        dialog.setTitle( getString( R.string.ach_lbl_effective_date_3 ) );

        if ( achDate != null ) {
            dialog.setSelectedDate( achDate );
        }
        if ( ach.getValidDates() != null ) {
            // Sorts the batch's valid dates in place so element 0 is the earliest, which the
            // minimum-date step below relies on.
            Collections.sort( ach.getValidDates(), new CalendarComparator() );
            dialog.setValidDates( ach.getValidDates() );
        }
        // Earliest valid date when one exists, else the current time; for example sorted dates of
        // the 3rd and 10th make the 3rd the lowest selectable day.
        Calendar minStartDate = ach.getValidDates() != null && !ach.getValidDates().isEmpty()
                && ach.getValidDates().get( 0 ) != null
                ? (Calendar) ach.getValidDates().get( 0 ) : Calendar.getInstance();
        dialog.setMinimumDate( minStartDate );

        dialog.setOnDateChosen( new DateChosenListener() {

            @Override
            public void onDateChosen( Calendar date ) {
                // Stores the choice first so the spinner rebuild and the enabled-state check below
                // both see the new date.
                achDate = date;
                updateEffectiveDate();
                updateSectionState();
                dialog.dismiss();
            }
        } );
        dialog.show( getFragmentManager(), "SELECT_DIALOG" );

    }

    private void dismissPreInitErrorDialog() {
        if ( getActivity() != null ) {
            ((AbstractActivity) getActivity()).dismissInfoDialog();
        }
    }

    private void initACHSettings() {

        // The offset section is hidden entirely for batches that do not require an offset account.
        offsetSection.setVisibility( ach.isOffsetAccountRequired() ? View.VISIBLE : View.GONE );
        if ( !ach.isInitiationAllowed() ) {
            showPreInitErrorDialog( ach.getInitiationMessage() );
        }

    }

    /**
     * Uses loader id 0 on the activity's LoaderManager; initLoader reuses an existing loader with
     * that id instead of starting a new fetch.
     */
    private void loadData() {
        showLoadingDialog();
        ACHLoaderCallback achCallback = new ACHLoaderCallback(
                this, new RetryAction() {

                    @Override
                    public void run() {
                        // The retry is posted so destroying loader 0 and calling loadData again
                        // happen after the current callback has returned.
                        Handler handler = new Handler();
                        handler.post( new Runnable() {

                            @Override
                            public void run() {
                                // Destroying the loader first makes the following initLoader
                                // create a new ACHLoader rather than reuse the one that failed.
                                getActivity().getSupportLoaderManager().destroyLoader( 0 );
                                loadData();
                            }
                        } );

                    }
                } );

        LoaderManager lm = getActivity().getSupportLoaderManager();

        lm.initLoader( 0, null, achCallback );
    }

    private void showPreInitErrorDialog( String message ) {
        if ( !preInitErrorDisplayed ) {
            preInitErrorDisplayed = true;
            // Clears any info dialog already on screen before the error dialog is shown.
            dismissPreInitErrorDialog();
            if ( getActivity() != null ) {
                ((AbstractActivity) getActivity())
                    .showDialog( getString( R.string.dg_error_title ), message );
            }
        }
    }

    /**
     * Builds a new single-date adapter from achDate on every change, so the spinner's displayed
     * text always reflects the current field.
     */
    private void updateEffectiveDate() {
        int titleRes = R.string.ach_select_a_date;
        ProcessDateSpinnerAdapter adapter = new ProcessDateSpinnerAdapter( getActivity(),
                titleRes, achDate );
        adapter.setShowSubtitle( false );
        dateSpinner.setAdapter( adapter );
    }

    private void updateSectionState() {
        boolean missingAcctToWithdraw = offsetAccounts == null || offsetAccounts.size() < 0;
        if (!missingAcctToWithdraw) {
            // Once the account list is known, the date controls are enabled only after an offset
            // account has been chosen.
            ViewTheme.setViewsEnabled( offsetAccount != null, dateSpinner );
            dateTv.setEnabled( offsetAccount != null );
        }

        // The initiate button is enabled once an effective date is set.
        ViewTheme.setViewsEnabled( !missingAcctToWithdraw && achDate != null || achDate != null,
                initiateButton );
    }

    /**
     * True when an account has been chosen from a loaded list or a date has been picked.
     */
    public boolean formHasData() {
        return offsetAccounts != null && offsetAccount != null || (achDate != null);
    }

    @Override
    protected ArrayList<String> getValidationString() {
        // Collects one message per missing field and returns null when none are missing; with an
        // offset account required and neither account nor date chosen, two messages are returned.
        ArrayList<String> missingFields = new ArrayList<String>();

        if ( ach.isOffsetAccountRequired() && offsetAccount == null ) {
            missingFields.add( "No Offset Account selected" );
        }

        if ( achDate == null ) {
            missingFields
                .add( getString( R.string.ach_lbl_effective_date_3 ) + " Required" );
        }
        return missingFields.size() == 0 ? null : missingFields;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
        // Reads the ACH from the activity's intent so the header can be filled before the loader
        // delivers.
        ach = (ACH) getActivity().getIntent().getSerializableExtra( EXTRA_ACH );
        ScrollView view = (ScrollView) inflater
            .inflate( R.layout.ach_detail_fragment, container, false );

        offsetSection = (LinearLayout) view.findViewById( R.id.offset_account_section );

        TextView nameTv = (TextView) view.findViewById( R.id.header );
        TextView companyTv = (TextView) view.findViewById( R.id.company_name );
        TextView codeTv = (TextView) view.findViewById( R.id.code );
        TextView debitTv = (TextView) view.findViewById( R.id.debit_amount );
        TextView creditTv = (TextView) view.findViewById( R.id.credit_amount );

        nameTv.setText( ach.getName() );
        companyTv.setText( ach.getCompanyName() );

        codeTv.setText( ach.getCode() );

        debitTv.setText( ach.getDebitAmountFormatted() );
        debitTv.setTextColor( AmountColors.getAmountColor( ach.getDebitAmount() ) );

        creditTv.setText( ach.getCreditAmountFormatted() );
        creditTv.setTextColor( AmountColors.getAmountColor( ach.getCreditAmount() ) );

        dateTv = (TextView) view.findViewById( R.id.date_value_label );
        dateSpinner = (Spinner) view.findViewById( R.id.date_value );

        resetToZeroSwitch = ( Switch ) view.findViewById( R.id.amount_switch );

        offsetAccountSpinner = (Spinner) view.findViewById( R.id.offset_value );
        offsetAccountSpinner.setOnItemSelectedListener( this );
        // Returning true consumes the touch so the spinner's own dropdown never opens; the
        // calendar dialog is used instead.
        dateSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                chooseEffectiveDate();

                return true;
            }
        });

        dateSpinner.setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Lets the DPAD center key open the same date picker for non-touch navigation;
                // other keys fall through to the spinner.
                if ( keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {
                    chooseEffectiveDate();
                    return true;
                }
                return false;
            }
        } );


        // Runs against the intent's ACH so the offset section's visibility and any initiation
        // error appear before loading completes.
        initACHSettings();

        updateEffectiveDate();

        loadData();

        // Assigned after the loader starts but before updateSectionState, which needs the button
        // to toggle its enabled state.
        initiateButton = (ActionButton) view.findViewById( R.id.btn_initiate );

        initiateButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                if ( validInput( v ) ) {
                    submitData();
                }
            }
        } );

        updateSectionState();
        return view;
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {

        // Position 0 holds the "choose an account" placeholder
        if ( parent.getId() == offsetAccountSpinner.getId()
             && position > 0 && position < ach.getOffsetAccounts().size()) {

            // Placeholder position 0 clears the choice, and any other in-range position takes the
            // adapter's account at that position.
            offsetAccount = accountAdapter.getItem( position );
        } else if ( parent.getId() == offsetAccountSpinner.getId() && position == 0 ) {
            offsetAccount = null;
        }
        updateSectionState();
    }

    @Override
    public void onNothingSelected( AdapterView<?> parent ) {
        //No code to execute
    }

    /**
     * Delivers the stored outcome of a submission that finished while the fragment was not
     * started, or shows the processing dialog again if it is still running.
     */
    @Override
    public void onStart() {

        super.onStart();
        if ( submitTask != null ) {
            if ( submitTask.isFinished() ) {
                if ( submitTask.hasError() ) {
                    submitTask.getCallback().onError( submitTask.getError() );
                }
                else {
                    submitTask.getCallback().onResult( submitTask.getResult() );
                }
            }
            else {
                showLoadingDialog( getString( R.string.dg_processing ) );
            }
        }
    }

    /**
     * The request is built on the first call and again after a refusal or an error, so a new try
     * sends what the form holds. An offset account must be selected whenever the batch requires
     * one; getValidationString reports it as missing otherwise.
     */
    protected void submitData() {

        if ( req == null ) {
            req = new ACHRequest();
            req.setAchId( ach.getId() );
            req.setEffectiveDate( achDate );
            req.setResetToZero( resetToZeroSwitch.isChecked() );
            if ( ach.isOffsetAccountRequired() ) {
                // Relies on validation having already rejected a missing offset account when one
                // is required; offsetAccount is read directly here.
                req.setOffsetAccountNumber( offsetAccount.getAccountNumber() );
                req.setOffsetAccountType( offsetAccount.getAccountType() );
            }
        }

        showLoadingDialog( getString( R.string.dg_processing ) );

        // The retry action calls submitData again; since onError clears req first, the retry
        // rebuilds the request from the current form.
        ACHSubmitCallback callback = new ACHSubmitCallback( this,
                new RetryAction( ) {

                    @Override
                    public void run( ) {
                        submitData();
                    }
                } );

        submitTask = new AchStatusTask( req, callback );
        submitTask.execute();

    }

    /**
     * Loader callbacks for loading the ACH: the loader reloads the batch by the current ACH's id,
     * and results and errors are routed into this fragment's fields and dialogs.
     */
    private class ACHLoaderCallback extends GoDoughLoaderCallback {

        ACHLoaderCallback(Fragment fragment, RetryAction retryAction) {

            super(fragment, retryAction);
        }

        @Override
        public Loader<ACH> onCreateLoader( int id, Bundle args ) {
            return new ACHLoader(ach.getId(), getActivity());
        }

        @Override
        public void onLoadComplete( Loader loader, Object result ) {
            onLoaded(loader, (ACH) result);
        }

        /**
         * Replaces the intent ACH with the loaded one, reapplies its settings, and fills the
         * offset spinner when the batch has accounts.
         */
        public void onLoaded(Loader<ACH> loader, ACH achResult) {
            ach = achResult;
            dismissLoadingDialog();
            initACHSettings();
            if ( ach.getOffsetAccounts() != null && ach.getOffsetAccounts().size() > 0 ) {
                offsetAccounts = ach.getOffsetAccounts();
                // The placeholder is inserted only if the first entry is not already it, so a
                // repeated delivery of the same list does not add a second placeholder.
                if (!offsetAccounts.get( 0 ).getPseudoName()
                    .equals( getString( R.string.ach_choose_a_account  ))) {
                    OffsetAccount noAcct = new OffsetAccount();
                    noAcct.setPseudoName(getString( R.string.ach_choose_a_account ));
                    offsetAccounts.add( 0, noAcct );
                }

                // The adapter is created once and then cleared and refilled on each delivery, so a
                // reload keeps the same adapter instance.
                if ( accountAdapter == null ) {
                    accountAdapter = new AccountSpinnerAdapter<OffsetAccount>(
                            getActivity(), new ArrayList<OffsetAccount>(), null );
                    accountAdapter.setHasEmptyFirstItem( true );
                }

                offsetAccountSpinner.setAdapter( accountAdapter );
                accountAdapter.clear();
                accountAdapter.addAll( offsetAccounts );
                accountAdapter.notifyDataSetChanged();
                // Restores an account chosen before the reload by locating it in the refilled
                // adapter.
                if ( offsetAccount != null ) {
                    int pos = accountAdapter.getPosition( offsetAccount );
                    offsetAccountSpinner.setSelection( pos );

                }

            }
        }


        @Override
        public void onLoadError( Loader loader, GoDoughException exception ) {
            // Shows the general error handling first, then dismisses the loading dialog through
            // onLoadErrorHandled.
            handleGeneralError(exception);
            onLoadErrorHandled( loader, exception );
        }

        @Override
        public void onLoadErrorHandled( Loader loader, GoDoughException exception ) {
            dismissLoadingDialog();
        }
    }

    /**
     * Receives AchStatusTask's outcome on behalf of the fragment and turns it into either a
     * confirmation screen or an error dialog.
     */
    private class ACHSubmitCallback extends RetryableFragmentTask<ACHStatus> {

        ACHSubmitCallback(Fragment fragment, RetryAction retryAction) {
            super(fragment, retryAction);
        }

        @Override
        public void onProgress( Integer progress ) {
            //No additional code to execute
        }


        @Override
        public void onResult( final ACHStatus result ) {
            dismissLoadingDialog();

            ACHDetailFragmentActivity activity = (ACHDetailFragmentActivity) getActivity();

            if ( activity != null ) {
                if ( result.isWasBatchInitiated() ) {
                    List<DialogButton> onCompleteButtons = new ArrayList<DialogButton>();
                    onCompleteButtons
                        .add( new DialogButton( DialogInterface.BUTTON_POSITIVE,
                                getString( R.string.btn_ok ) ) );
                    // RESULT_OK tells the calling screen the batch was initiated;
                    // ACHFragment.onActivityResult reloads its list on that code.
                    getActivity().setResult( Activity.RESULT_OK, getActivity().getIntent() );
                    // The confirmation content is built lazily from the loaded ACH, the chosen
                    // offset account and date, and the returned confirmation number and message.
                    DialogContentView view = new DialogContentView() {
                        @Override
                        public View createView() {

                            View layout = fragment.getLayoutInflater( null ).inflate(
                                    R.layout.ach_submitted,
                                    new RelativeLayout( getActivity() ), false );

                            TextView company = (TextView) layout
                                    .findViewById( R.id.ach_company_name );
                            company.setText( ach.getCompanyName() );
                            TextView confirm = (TextView) layout.findViewById( R.id.confirm_number );
                            confirm.setText( result.getConfirmationNumber() );
                            TextView ach_name = (TextView) layout.findViewById( R.id.ach_name );
                            ach_name.setText( ach.getName() );

                            if (offsetAccount != null) {
                                TextView ach_off_set_name = (TextView) layout
                                        .findViewById(R.id.ach_offset_account);

                                ach_off_set_name.setText( offsetAccount.getPseudoName() );
                            } else {
                                View offSetSection = layout.findViewById( R.id
                                        .ach_offset_account_section );
                                offSetSection.setVisibility( View.GONE );
                            }
                            TextView ach_effective_date = (TextView) layout.findViewById(
                                    R.id.ach_effective_date );
                            ach_effective_date.setText( AmountColors.formatDate( achDate ) );
                            TextView ach_message = (TextView) layout.findViewById( R.id.ach_message );
                            ach_message.setText( result.getMessage() );

                            return layout;
                        }
                    };
                    MessageDialog dialog = new MessageDialog( getString(
                        R.string.ach_title_payment_confirmation,
                        GoDoughApp.getInstance().getSettings().getInstitution().getName() ), view, onCompleteButtons );
                    activity.showConfirmationScreen( R.id.layout, dialog );
                }
                else {
                    // A refused batch clears the cached request so the next attempt is built from
                    // what the form holds then.
                    req = null;
                    activity.showDialog( getString( R.string.title_ach_failed ),
                            result.getMessage() );
                }
                submitTask = null;
            }
        }

        @Override
        public boolean onError( GoDoughException exception ) {
            dismissLoadingDialog();
            req = null;
            ACHDetailFragmentActivity activity = (ACHDetailFragmentActivity) getActivity();

            if ( activity != null ) {
                // super.onError gets the first chance to handle the exception; only if it reports
                // unhandled is the exception's message shown in a dialog.
                if (!super.onError(exception)) {
                    activity.showDialog( getString( R.string.dg_error_title ),
                            exception.getMessage() );
                }
                submitTask = null;
            }
            // Always reports the error as consumed to the task.
            return true;
        }

    }
}

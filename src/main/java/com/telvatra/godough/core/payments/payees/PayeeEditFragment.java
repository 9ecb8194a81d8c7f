/*
 * Edits an existing payee. The launching intent supplies the payee id and type, a loader fetches
 * the payee, and setupUserData stacks child form fragments chosen by the payee's type under a
 * common form. Every child is tracked in fragmentList, which is the list that validation, change
 * detection and submission all walk. Saving copies each child's field values into the loaded
 * payee, wraps it in a type-specific update object and runs a CreatePayeeTask. That task's
 * callback either finishes the activity with RESULT_OK or shows an error dialog, and children
 * reach the save button through getContinueActionButton.
 */
package com.telvatra.godough.core.payments.payees;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.PayeeBusiness;
import com.telvatra.godough.core.payments.model.PayeeBusinessAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByCheck;
import com.telvatra.godough.core.payments.model.PayeeByCheckAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByElectronic;
import com.telvatra.godough.core.payments.model.PayeeByElectronicAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeP2P;
import com.telvatra.godough.core.payments.model.PayeeP2PAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PayeeEditFragment extends GoDoughFloatingActionButtonFragment {

    /**
     * These are the intent extra keys read in onAttach, and their strings match the activity's
     * PAYEE_TYPE and PAYEE_ID.
     */
    public static final String PAYEE_TYPE = "PAYMENT_TYPE";
    public static final String PAYEE_ID = "PAYMENT_ID";

    /**
     * Both payee fields start as empty typed instances from onAttach and are replaced by the
     * loaded object in onPayeeLoaded. originalAbstractPayee is the baseline that
     * hasAnyInputChanged compares against.
     */
    private AbstractPayee originalAbstractPayee;
    private AbstractPayee abstractPayee;
    /**
     * Holds the child forms in the order they were added. Only fragments listed here are
     * validated, read on save and removed by clearPayeeChildFragments.
     */
    private List<GoDoughFloatingActionButtonFragment> fragmentList;
    private View buttonSection;
    private ActionButton saveButton;

    private String payeeId;
    private String payeeTypeStr;

    /**
     * Set while a save runs, and cleared on success or when onError runs with the activity still
     * present.
     */
    protected CreatePayeeTask submitTask;
    private GoDoughAccount selectedAccount;


    /**
     * Receives the CreatePayeeTask outcome. A result whose getWasSuccessful is false is shown with
     * its own message, while onError covers exceptions.
     */
    private class PayeeEditSubmitCallback extends RetryableFragmentTask<PayeeStatus> {

        public PayeeEditSubmitCallback(Fragment parent, AbstractActivity.RetryAction action) {
            super(parent, action);
        }

        @Override
        public void onResult(PayeeStatus result) {
            dismissLoadingDialog();
            if (result.getWasSuccessful()) {
                // The fragment may have been detached while the task ran, and with no activity
                // there is nothing to toast or finish.
                if (PayeeEditFragment.this.getActivity() == null) {
                    submitTask = null;
                    return;
                }
                Toast.makeText(
                        PayeeEditFragment.this.getActivity(),
                        "Payee details updated",
                        Toast.LENGTH_LONG).show();
                submitTask = null;
                // RESULT_OK tells whatever started this activity that the payee was updated.
                PayeeEditFragment.this.getActivity().setResult(Activity.RESULT_OK);
                PayeeEditFragment.this.getActivity().finish();
            } else {
                AbstractActivity activity = (AbstractActivity) PayeeEditFragment.this.getActivity();
                if (activity != null) {
                    activity.showDialog(getString(PaymentsResources.Ids.dg_error_title),
                            result.getMessage());
                }
            }
        }

        @Override
        public void onProgress(Integer progress) {

        }

        @Override
        public boolean onError(GoDoughException e) {
            dismissLoadingDialog();
            PayeeEditFragmentActivity activity = (PayeeEditFragmentActivity) PayeeEditFragment.this.getActivity();
            if (activity != null) {
                // The base class gets the first chance to handle the error, and the plain error
                // dialog is shown only when it returns false.
                if (!super.onError(e)) {
                    activity.showDialog(getString(PaymentsResources.Ids.dg_error_title),
                            e.getMessage());
                }
                PayeeEditFragment.this.submitTask = null;
            }
            // Returning true reports the error as handled in every case, including when the
            // activity is already gone.
            return true;
        }
    }

    /**
     * Adds a child to the edit_payee_details container unless one with the same tag already
     * exists, in which case the new fragment is neither added nor tracked.
     * commitNowAllowingStateLoss runs synchronously, so the child exists when this returns and the
     * next tag lookup sees it, and it does not throw if state was already saved.
     */
    private void addFragment(GoDoughFloatingActionButtonFragment fragment, String fragTag) {
        if(getChildFragmentManager().findFragmentByTag(fragTag) == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(PaymentsResources.Views.edit_payee_details, fragment, fragTag);
            ft.commitNowAllowingStateLoss();
            fragmentList.add(fragment);
        }
    }

    /**
     * Removes every tracked child in one transaction and empties fragmentList, so setupUserData
     * can rebuild the forms from scratch after each load or retry.
     */
    private void clearPayeeChildFragments() {
        FragmentManager fragMan = getChildFragmentManager();
        FragmentTransaction ft = fragMan.beginTransaction();
        for (Fragment frag : fragmentList) {
            ft.remove(frag);
        }
        ft.commitNowAllowingStateLoss();
        fragMan.executePendingTransactions();
        fragmentList.clear();
        // Rebuilds the options menu after the children are removed.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Picks an empty payee instance for the type string, ignoring case, so "Check" and "CHECK"
     * both give PayeeByCheck. Any other string yields null, and a null type throws
     * NullPointerException at toLowerCase.
     */
    private AbstractPayee getTypedPayee(String payeeType) {
        AbstractPayee payee = null;
        switch (payeeType.toLowerCase(Locale.US)) {
            case "company":
                payee = new PayeeBusiness();
                break;
            case "check":
                payee = new PayeeByCheck();
                break;
            case "electronic":
                payee = new PayeeByElectronic();
                break;
            case "email":
                payee = new PayeeP2P();
                break;
        }
        return payee;
    }

    /**
     * Starts or reattaches loader 0 on the activity's LoaderManager to fetch the payee for payeeId
     * and payeeTypeStr. The loading dialog stays up until the load succeeds or fails.
     */
    private void initPayeeLoader() {
        showLoadingDialog();
        AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // The retry is posted to a Handler rather than run inline. Destroying loader 0
                // first makes initLoader build a fresh PaymentPayeeDetailLoader instead of handing
                // back the existing one with its earlier result.
                Handler handle = new Handler();
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getSupportLoaderManager().destroyLoader(0);
                        initPayeeLoader();
                    }
                });
            }
        };

        GoDoughLoaderCallback<AbstractPayee> loaderCallback = new GoDoughLoaderCallback<AbstractPayee>(this, retryAction) {
            @Override
            public void onLoadComplete(android.support.v4.content.Loader<AbstractPayee> loader,
                                       AbstractPayee payee) {
                onPayeeLoaded(loader, payee);
            }

            public void onPayeeLoaded(Loader<AbstractPayee> loader,
                                      AbstractPayee payee) {
                dismissLoadingDialog();
                // Both fields now refer to the same loaded object.
                PayeeEditFragment.this.originalAbstractPayee = payee;
                PayeeEditFragment.this.abstractPayee = payee;
                // setupUserData reads abstractPayee, so the assignments must come first.
                setupUserData();
            }

            @Override
            public Loader<AbstractPayee> onCreateLoader(int loaderId, Bundle args) {
                return new PaymentPayeeDetailLoader(PayeeEditFragment.this.getActivity(), payeeId, payeeTypeStr);
            }

            @Override
            public void onLoaderReset(Loader<AbstractPayee> loader) {
            }

            @Override
            public void onLoadError(Loader<AbstractPayee> loader, GoDoughException e) {
                // handleGeneralError reports the failure, and onLoadErrorHandled then closes the
                // loading dialog.
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            @Override
            public void onLoadErrorHandled(Loader<AbstractPayee> loader, GoDoughException e) {
                dismissLoadingDialog();
            }

        };
        // initLoader reuses a live loader with id 0 if one exists, so after recreation the
        // callback attaches to it rather than starting a second fetch.
        getActivity().getSupportLoaderManager().initLoader(0, null, loaderCallback);
    }

    /**
     * Maps the payee type to its update class by exact, case-sensitive match through an
     * intermediate index. "company" gives PayeeBusinessAddUpdate, "check" gives
     * PayeeByCheckAddUpdate, "email" gives PayeeP2PAddUpdate and "electronic" gives
     * PayeeByElectronicAddUpdate. Any other value, including "Company", leaves the index at -1 and
     * returns null.
     */
    private AbstractPayeeUpdate newPayeeUpdate(String payeeType) {
        int myPayeeType = -1;
        switch (payeeType) {
            case "company":
                myPayeeType = 0;
                break;
            case "check":
                myPayeeType = 1;
                break;
            case "email":
                myPayeeType = 2;
                break;
            case "electronic":
                myPayeeType = 3;
                break;
        }

        switch (myPayeeType) {
            case 0:
                return new PayeeBusinessAddUpdate();
            case 1:
                return new PayeeByCheckAddUpdate();
            case 2:
                return new PayeeP2PAddUpdate();
            case 3:
                return new PayeeByElectronicAddUpdate();
        }
        return null;
    }

    /**
     * Rebuilds the child forms for the loaded payee, with the common form always first and then
     * the forms for its type, stacked in the order they are added. The switch on getPayeeType is
     * case-sensitive and throws NullPointerException on a null type, and an unmatched type leaves
     * only the common form. Each child gets setPayee before it is added because the synchronous
     * commit builds it at once, and PayeeEditToAccountFragment, for one, reads the payee while
     * building its view.
     */
    private void setupUserData() {
        clearPayeeChildFragments();
        PayeeEditCommonFragment payeeCommonFrag = new PayeeEditCommonFragment();
        payeeCommonFrag.setPayee(abstractPayee);
        payeeCommonFrag.setNewPayee(false);
        addFragment(payeeCommonFrag, PayeeEditCommonFragment.class.getSimpleName());
        int payeeType = -1;

        switch (abstractPayee.getPayeeType()) {
            case "company":
                payeeType = 0;
                break;
            case "check":
                payeeType = 1;
                break;
            case "email":
                payeeType = 2;
                break;
            case "electronic":
                payeeType = 3;
                break;
        }

        GoDoughFloatingActionButtonFragment detailFrag = null;
        switch (payeeType) {
            // Company payees get an address form placed above the to-account form.
            case 0:
                PayeeEditAddressFragment addressFragment = new PayeeEditAddressFragment();
                addressFragment.setPayee(abstractPayee);
                addFragment(addressFragment, PayeeEditAddressFragment.class.getSimpleName());

                detailFrag = new PayeeEditToAccountFragment();
                ((PayeeEditToAccountFragment) detailFrag).setPayee(abstractPayee);
                break;
            // Check payees use the address form as their only detail form, and it is added further
            // down through detailFrag.
            case 1:
                detailFrag = new PayeeEditAddressFragment();
                ((PayeeEditAddressFragment) detailFrag).setPayee(abstractPayee);
                break;
            // Email payees get the email form with keyword editing switched off.
            case 2:
                detailFrag = new PayeeEditEmailFragment();
                ((PayeeEditEmailFragment) detailFrag).setPayee(abstractPayee);
                ((PayeeEditEmailFragment) detailFrag).setKeywordEnabled(false);
                break;
            // Electronic payees get an address form placed above the account and routing form.
            case 3:
                PayeeEditAddressFragment addressFrag = new PayeeEditAddressFragment();
                addressFrag.setPayee(abstractPayee);
                addFragment(addressFrag, PayeeEditAddressFragment.class.getSimpleName());

                detailFrag = new PayeeEditAccountRoutingFragment();
                ((PayeeEditAccountRoutingFragment) detailFrag).setPayee(abstractPayee);
                break;
        }

        // detailFrag is null only when the type matched none of the four cases.
        if (detailFrag != null) {
            addFragment(detailFrag, detailFrag.getClass().getSimpleName());
        }

        buttonSection.setVisibility(View.VISIBLE);
        // The save button starts disabled from onCreateView, and here it takes its state from
        // isInputComplete once all children exist.
        getContinueActionButton().setEnabled(isInputComplete());
    }

    /**
     * Gathers every child's field values, writes them into abstractPayee and submits an update, or
     * does nothing if no payee is set. Children are read in fragmentList order, so when two report
     * the same key, the later child's value is written last and kept in savedFieldValues.
     */
    private void submitPayee() {
        if (abstractPayee != null) {
            HashMap<Integer, String> savedFieldValues = new HashMap<>();
            for (GoDoughFloatingActionButtonFragment frag : fragmentList) {
                HashMap<Integer, String> valueMap = frag.getFragmentFieldValues();
                savedFieldValues.putAll(valueMap);
                for (HashMap.Entry<Integer, String> entry : valueMap.entrySet()) {
                    abstractPayee.setField(entry.getKey(), entry.getValue());
                }
            }
            AbstractPayeeUpdate payeeUpdate = newPayeeUpdate(abstractPayee.getPayeeType());
            payeeUpdate.setPayee(abstractPayee);
            // Key 262144 is optional, and when no child reports it, setPayFromAccountId is not
            // called.
            if (savedFieldValues.containsKey(262144)) {
                payeeUpdate.setPayFromAccountId(savedFieldValues.get(262144));
            }
            // The id comes from the launching intent, not from the loaded payee.
            payeeUpdate.setPayeeId(payeeId);
            // This runs after all child values are copied, so no child can write a value back into
            // field 1.
            payeeUpdate.getPayee().setField(1, null);
            submitUpdate(payeeUpdate);
        }
    }

    /**
     * Shows the processing dialog, then starts a CreatePayeeTask for the given update and records
     * it in submitTask. The retry action resubmits the same update object, so a retry sends the
     * values captured at the first attempt.
     */
    public void submitUpdate(final AbstractPayeeUpdate payeeUpdate) {
        showLoadingDialog(getString(PaymentsResources.Ids.ellipse_processing));

        PayeeEditSubmitCallback callback = new PayeeEditSubmitCallback(PayeeEditFragment.this,
                new AbstractActivity.RetryAction() {
                    @Override
                    public void run() {
                        submitUpdate(payeeUpdate);
                    }
                });

        submitTask = new CreatePayeeTask(payeeUpdate, callback);
        submitTask.execute();
    }

    @Override
    public ActionButton getContinueActionButton() {
        return saveButton;
    }

    /**
     * Concatenates the messages of all tracked children in list order. It returns null rather than
     * an empty list when none report anything, so two children with no messages give null.
     */
    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> modleValidationStrings = new ArrayList<>();
        for (GoDoughFloatingActionButtonFragment f : fragmentList) {
            if (f.getChildValidationString() != null) {
                modleValidationStrings.addAll(f.getChildValidationString());
            }
        }
        return (modleValidationStrings.size() == 0) ? null : modleValidationStrings;
    }

    /**
     * Reports whether any child's current value differs from the baseline payee's field under the
     * same key, stopping at the first difference. A null current value never counts as a change,
     * while a null baseline counts as changed against any non-null value. For example, baseline
     * "Acme" with current "Acme" or null is unchanged, but baseline null with current "" is a
     * change.
     */
    public boolean hasAnyInputChanged() {
        HashMap<Integer, String> savedFieldValues = new HashMap<>();

        for (GoDoughFloatingActionButtonFragment frag : fragmentList) {
            HashMap<Integer, String> fragmentFieldValues = frag.getFragmentFieldValues();
            savedFieldValues.putAll(fragmentFieldValues);

            for (HashMap.Entry<Integer, String> entry : fragmentFieldValues.entrySet()) {
                // The baseline field is cast to String, so any key a child reports must hold a
                // String on the payee or the cast throws ClassCastException.
                String initialValue = (String)originalAbstractPayee.getField(entry.getKey());
                String changedValue = entry.getValue();

                boolean unchanged = (initialValue == null) ?
                                (changedValue == null) :
                                (changedValue == null) || changedValue.equals(initialValue);

                if (!unchanged)
                    return true;
            }
        }

        return false;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The launching intent must carry both extras by attach time. They feed the loader and the
        // save, and the type picks the placeholder payees used until the load completes.
        payeeId = getActivity().getIntent().getStringExtra(PayeeEditFragment.PAYEE_ID);
        payeeTypeStr = getActivity().getIntent().getStringExtra(PayeeEditFragment.PAYEE_TYPE);
        abstractPayee = getTypedPayee(payeeTypeStr);
        originalAbstractPayee = getTypedPayee(payeeTypeStr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentList = new ArrayList<>();
        // The restored child forms have lost their payee: they go, and the form builds them again.
        removeRestoredChildFragments(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout parentView = (LinearLayout) inflater.inflate(
                PaymentsResources.Layouts.payees_edit_fragment, container, false);

        buttonSection = parentView.findViewById(PaymentsResources.Views.payee_action_section);
        saveButton = (ActionButton)parentView.findViewById(PaymentsResources.Views.btn_save_payee);
        // The button stays disabled until setupUserData has built the forms and checked their
        // input.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayee();
            }
        });

        ActionButton cancelButton = (ActionButton)parentView.findViewById(PaymentsResources.Views.btn_cancel_payee);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes at once, without the unsaved-changes prompt that the activity
                // shows for back and up.
                getActivity().finish();
            }
        });

        // The loader starts on every creation. After recreation the button section is also
        // revealed at once.
        if(savedInstanceState == null) {
            initPayeeLoader();
        }
        else{
            buttonSection.setVisibility(View.VISIBLE);
            initPayeeLoader();
        }

        return parentView;
    }
}

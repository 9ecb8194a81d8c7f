/*
 * Shows one payee's details and lets the user mark it as a favorite, edit it or delete it.
 * onAttach reads the payee id and type from the host activity's intent. onCreateView inflates a
 * hidden layout and starts a loader on the activity's LoaderManager. setupUserData then draws the
 * loaded payee from abstractPayee and swaps in child fragments that depend on the payee type.
 * Editing opens another activity with request code 1 and reloads the payee on success, while
 * deleting runs a DeletePayeeTask whose outcome PayeeDeleteTask reports. Favorite changes, edits
 * and deletes all set RESULT_OK on the host activity so the calling screen sees the change.
 */
package com.telvatra.godough.core.payments.payees;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.format.ContactIntents;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PayeeBusiness;
import com.telvatra.godough.core.payments.model.PayeeByCheck;
import com.telvatra.godough.core.payments.model.PayeeByElectronic;
import com.telvatra.godough.core.payments.model.PayeeP2P;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.payments.model.PaymentLabels;
import com.telvatra.godough.core.payments.payees.favorites.FavoritesStore;
import com.telvatra.godough.core.payments.util.PaymentSettingsStore;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class PayeeDetailFragment extends GoDoughFragment {

    /**
     * Intent extra keys read in onAttach; their values match the keys in
     * PayeeDetailFragmentActivity, which the edit intent uses.
     */
    public static final String PAYEE_ID = "PAYMENT_ID";
    public static final String PAYEE_TYPE = "PAYMENT_TYPE";
    /**
     * Set in onAttach to an empty payee of the subclass matching the type, then replaced by the
     * loaded payee in onPayeeLoaded; stays null when no id or an unknown type was passed.
     */
    private AbstractPayee abstractPayee;
    /**
     * Tracks the child fragments added by addFragment, so clearPayeeChildFragments can remove
     * exactly those before a reload adds new ones; created in onCreate.
     */
    private List<GoDoughFragment> fragmentList;
    private String payeeId;
    private String payeeApiTypeStr;
    private TextView payeeName;
    private TextView payeePhoneNumber;
    private TextView payeeType;
    private CheckBox payeeFavorite;
    private View phoneSection;
    private ImageView payeeTypeIcon;
    /**
     * Holds the running delete request; PayeeDeleteTask.onError clears it only while an activity
     * is still attached.
     */
    protected DeletePayeeTask deleteTask;
    LinearLayout layout;
    /**
     * Kept so onActivityResult can restart the same loader with the same callbacks.
     */
    GoDoughLoaderCallback<AbstractPayee> payeeCallbacks;

    /**
     * Receives the delete outcome from DeletePayeeTask; each path first dismisses the processing
     * dialog that deletePayeeById opened.
     */
    private class PayeeDeleteTask extends RetryableFragmentTask<PayeeStatus> {

        public PayeeDeleteTask(final Fragment fragment,
                               final AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
        }

        @Override
        public void onResult(final PayeeStatus payeeStatus) {
            dismissLoadingDialog();
            // A delivered status can still report failure, and its message is then shown as an
            // error while the screen stays open.
            if (payeeStatus.getWasSuccessful()) {
                final Activity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, "Payee Deleted", Toast.LENGTH_LONG).show();
                    // RESULT_OK reports the change to the calling screen, then finish closes the
                    // detail screen.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            } else {
                final AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    activity.showDialog(getString(R.string.dg_error_title),
                            payeeStatus.getMessage());
                }
            }
        }

        @Override
        public void onProgress(final Integer progressValuesArr) {
        }

        @Override
        public boolean onError(final GoDoughException e) {

            dismissLoadingDialog();

            final AbstractActivity activity = (AbstractActivity) getActivity();
            if (activity != null) {
                // The base class gets the first chance to handle the error; the plain error dialog
                // appears only when it returns false.
                if (!super.onError(e)) {
                    activity.showDialog(getString(R.string.dg_error_title), e.getMessage());
                }

                deleteTask = null;
            }
            // Always reports the error as handled, whether or not an activity was attached.
            return true;
        }
    }

    /**
     * Adds a child fragment into the payee_details container unless one with the same tag is
     * already present; commitNow applies it at once, so a later call with the same tag sees it and
     * is skipped.
     */
    private void addFragment(final GoDoughFragment detailFragment, final String fragmentId) {
        if (getChildFragmentManager().findFragmentByTag(fragmentId) == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.payee_details, detailFragment, fragmentId)
                    .commitNowAllowingStateLoss();

            fragmentList.add(detailFragment);
        }
    }

    /**
     * Removes every tracked child fragment in one synchronous transaction and empties the list,
     * which frees their tags so addFragment adds fresh fragments after a reload.
     */
    private void clearPayeeChildFragments() {
        final FragmentManager manager = getChildFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        for (final GoDoughFragment fragment : fragmentList) {
            transaction.remove(fragment);
        }

        transaction.commitNowAllowingStateLoss();
        manager.executePendingTransactions();
        fragmentList.clear();
    }

    /**
     * Shows the loading dialog and attaches the payee loader; called from onCreateView and again
     * by its own retry action, each time with newly built callbacks.
     */
    private void initPayeeLoader() {

        showLoadingDialog();

        final AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // The reset is posted to the current thread's looper instead of running inside the
                // retry call itself.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The failed loader is dropped first, so initLoader fetches again instead
                        // of redelivering the cached failure.
                        getActivity().getSupportLoaderManager().destroyLoader(PayeeDetailFragmentActivity.LOADER_ID_PAYEE);
                        initPayeeLoader();
                    }
                });
            }
        };


        // Both success and failure end by dismissing the loading dialog opened above.
        payeeCallbacks = new GoDoughLoaderCallback<AbstractPayee>(PayeeDetailFragment.this, retryAction) {
            /**
             * Only fired after the data has been successfully loaded
             */
            public void onPayeeLoaded(Loader<AbstractPayee> loader, AbstractPayee data) {
                abstractPayee = data;

                // The payee is drawn before the dialog closes, so the layout is already visible
                // when the dialog goes away.
                setupUserData();
                dismissLoadingDialog();
            }

            @Override
            public void onLoadError(final Loader loader, final GoDoughException e) {
                // handleGeneralError reports the failure, then onLoadErrorHandled closes the
                // dialog.
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            /**
             * Fired once a load error has been handled
             */
            @Override
            public void onLoadErrorHandled(final Loader loader, final GoDoughException e) {
                dismissLoadingDialog();
            }

            @Override
            public Loader<AbstractPayee> onCreateLoader(int id, Bundle args) {
                // payeeId and payeeApiTypeStr were set in onAttach, which runs before onCreateView
                // starts this loader.
                return new PaymentPayeeDetailLoader(getActivity(), payeeId, payeeApiTypeStr);
            }

            @Override
            public void onLoadComplete(final Loader loader, final AbstractPayee abstractPayee) {
                onPayeeLoaded(loader, abstractPayee);
            }

            @Override
            public void onLoaderReset(final Loader loader) {
            }
        };

        final LoaderManager loaderManager = getActivity().getSupportLoaderManager();

        // If a loader with this id already exists, initLoader reuses it and redelivers its last
        // result instead of loading again; the retry action and onActivityResult use the same
        // LOADER_ID_PAYEE.
        loaderManager.initLoader(PayeeDetailFragmentActivity.LOADER_ID_PAYEE, null, payeeCallbacks);

    }


    /**
     * The view's Integer tag is both the flag checked with hasFlags and the key passed to
     * getField, and the text is left unchanged when the flag is absent. Example: payeeName carries
     * tag 2, so it shows getField(2) only when hasFlags(2) is true.
     */
    private void setFieldValue(TextView view) {
        if (abstractPayee.hasFlags(((Integer) view.getTag()).intValue()))
            view.setText((String) abstractPayee.getField(((Integer) view.getTag()).intValue()));
    }

    private void setupUserData() {
        if (abstractPayee != null) {
            // The value under key 4 wins when it is non-empty; a null or empty value falls back to
            // payeeName's tag key, 2.
            String displayName = (String) abstractPayee.getField(4);

            if (displayName != null && !displayName.isEmpty()) {
                payeeName.setText(displayName);
            } else {
                setFieldValue(payeeName);
            }

            setFieldValue(payeePhoneNumber);
            phoneSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the value under key 64, the same key that setFieldValue uses for the
                    // shown number, read at click time from whichever payee is current.
                    ContactIntents.dialPhone(getActivity(), (String) abstractPayee.getField(64));
                }
            });

            // The type is lowercased with Locale.US before the lookup so mixed-case input matches;
            // for example "Company" looks up "company", and a type with no label shows empty text.
            payeeType.setText(PaymentLabels.payeeLabels.containsKey(payeeApiTypeStr.toLowerCase(Locale.US)) ? getString(PaymentLabels.payeeLabels.get(payeeApiTypeStr.toLowerCase(Locale.US))) : "");

            // Only company payees get a different icon; every other type keeps the layout's
            // default.
            if("company".equalsIgnoreCase(payeeApiTypeStr)) {
                payeeTypeIcon.setImageResource(R.drawable.ic_business_black_24dp);
            }

            TreeSet<String> favoritesList = FavoritesStore.getFavorites(GoDoughApp.getInstance());

            // The checkbox is set only when both the favorites set and the id exist; otherwise it
            // keeps its previous state.
            if (favoritesList != null && payeeId != null) {
                payeeFavorite.setChecked(favoritesList.contains(payeeId));
            }

            GoDoughFragment detailsFragment;

            // Clearing first keeps a reload after an edit from stacking a second set of child
            // fragments.
            clearPayeeChildFragments();
            // Company gets the address and to-account panels, electronic gets address and
            // account/routing, check gets address only, and email gets the email panel; any other
            // type gets no child panel.
            switch (payeeApiTypeStr.toLowerCase(Locale.US)) {
                case "company":
                    detailsFragment = new PayeeDetailAddressFragment();
                    ((PayeeDetailAddressFragment) detailsFragment).setPayee(abstractPayee);
                    addFragment(detailsFragment, PayeeDetailAddressFragment.class.getSimpleName());

                    detailsFragment = new PayeeDetailToAccountFragment();
                    ((PayeeDetailToAccountFragment) detailsFragment).setPayee(abstractPayee);
                    addFragment(detailsFragment, PayeeDetailToAccountFragment.class.getSimpleName());

                    break;
                case "electronic":
                    detailsFragment = new PayeeDetailAddressFragment();
                    ((PayeeDetailAddressFragment) detailsFragment).setPayee(abstractPayee);
                    addFragment(detailsFragment, PayeeDetailAddressFragment.class.getSimpleName());

                    detailsFragment = new PayeeDetailAccountRoutingFragment();
                    ((PayeeDetailAccountRoutingFragment) detailsFragment).setPayee(abstractPayee);
                    addFragment(detailsFragment, PayeeDetailAccountRoutingFragment.class.getSimpleName());
                    break;
                case "check":
                    detailsFragment = new PayeeDetailAddressFragment();
                    ((PayeeDetailAddressFragment) detailsFragment).setPayee(abstractPayee);
                    addFragment(detailsFragment, PayeeDetailAddressFragment.class.getSimpleName());
                    break;
                case "email":
                    detailsFragment = new PayeeDetailEmailFragment();
                    ((PayeeDetailEmailFragment) detailsFragment).setPayee(abstractPayee);
                    addFragment(detailsFragment, PayeeDetailEmailFragment.class.getSimpleName());
                    break;
            }

            // The layout stays invisible from onCreateView until a payee has been drawn.
            layout.setVisibility(LinearLayout.VISIBLE);
        }

    }

    /**
     * Shows a processing dialog and runs the delete in a DeletePayeeTask that reports to a new
     * PayeeDeleteTask; retry calls this method again with the same id and type, opening a new
     * dialog and task.
     */
    public void deletePayeeById(final String payeeId, final String payeeType) {
        showLoadingDialog(getString(R.string.ellipse_processing));

        final AbstractActivity.RetryAction retryDelete = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                deletePayeeById(payeeId, payeeType);
            }
        };

        // This local result handler shadows the field, which instead holds the executing
        // DeletePayeeTask.
        PayeeDeleteTask deleteTask = new PayeeDeleteTask(PayeeDetailFragment.this, retryDelete);
        this.deleteTask = new DeletePayeeTask(deleteTask, payeeId, payeeType);
        this.deleteTask.execute();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the edit screen started from onOptionsItemSelected; a canceled or
        // other result changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            /*
            reload the payee after an edit
             */
            showLoadingDialog();
            // restartLoader discards the cached payee and loads again, which redraws the screen
            // through setupUserData.
            getActivity().getSupportLoaderManager().restartLoader(PayeeDetailFragmentActivity.LOADER_ID_PAYEE, null, payeeCallbacks);

            // let the calling screen know the payee changed
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The id and type come from the host activity's intent, not from fragment arguments.
        payeeId = getActivity().getIntent().getStringExtra(PAYEE_ID);
        payeeApiTypeStr = getActivity().getIntent().getStringExtra(PAYEE_TYPE);

        // Whenever an id is present the type must be non-null for the switch. Each known type gets
        // an empty payee of its subclass until the loader replaces it, and an unknown type leaves
        // abstractPayee null.
        if (payeeId != null) {
            switch (payeeApiTypeStr.toLowerCase(Locale.US)) {
                case "company":
                    abstractPayee = new PayeeBusiness();
                    break;
                case "electronic":
                    abstractPayee = new PayeeByElectronic();
                    break;
                case "check":
                    abstractPayee = new PayeeByCheck();
                    break;
                case "email":
                    abstractPayee = new PayeeP2P();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here, before onCreateView starts the loader whose result adds children to this
        // list.
        fragmentList = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.action_bar_payees_details, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = (LinearLayout) inflater.inflate(R.layout.payments_payees_details_fragment, container, false);
        // Hidden until setupUserData fills it in.
        layout.setVisibility(LinearLayout.INVISIBLE);

        payeeTypeIcon = (ImageView) layout.findViewById(R.id.payee_type_icon);

        payeeFavorite = (CheckBox) layout.findViewById(R.id.payee_favorite_checkbox);
        payeeFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes the new checked state straight to the store and sets RESULT_OK so the
                // caller knows favorites changed.
                FavoritesStore.setFavorite(abstractPayee, payeeFavorite.isChecked());
                getActivity().setResult(Activity.RESULT_OK);
            }
        });

        payeeName = (TextView) layout.findViewById(R.id.payee_name);
        // These tags are the field keys that setFieldValue reads: 2 for the name and 64 for the
        // phone number.
        payeeName.setTag(2);

        payeeType = (TextView) layout.findViewById(R.id.payee_method);
        payeePhoneNumber = (TextView) layout.findViewById(R.id.payee_phone_number);
        payeePhoneNumber.setTag(64);

        // PhoneNumberFormattingTextWatcher formats the number as it is set into the view.
        payeePhoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneSection = layout.findViewById(R.id.payee_phone_number_section);

        // Because the load starts here, it begins again each time the view is created.
        initPayeeLoader();

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Opens the edit screen with the same id and type extras; request code 1 is what
        // onActivityResult checks for.
        if (item.getItemId() == R.id.menu_edit_payees) {

            Intent intent = new Intent(GoDoughApp.getInstance(), PayeeEditFragmentActivity.class);
            intent.putExtra(PayeeDetailFragmentActivity.PAYEE_ID, payeeId);
            intent.putExtra(PayeeDetailFragmentActivity.PAYEE_TYPE, payeeApiTypeStr);

            startActivityForResult(intent, 1);
            return true;
        }

        if (item.getItemId() == R.id.menu_delete_payees) {

            // ask for confirmation before deleting
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.btn_ok)));
            buttons.add(new DialogButton(DialogInterface.BUTTON_NEUTRAL,
                    getString(R.string.btn_cancel)));

            // The confirmation names the payee by the value under key 4, falling back to key 2
            // only when key 4 is null.
            String payeeName = (String) abstractPayee.getField(4);
            String payeeCompanyName = (String) abstractPayee.getField(2);
            MessageDialog dialog = new MessageDialog(getString(R.string.are_you_sure_title),
                    getString(R.string.are_you_sure_msg, payeeName != null ? payeeName : payeeCompanyName),
                    buttons);

            dialog.setButtonListener(new DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(DialogButton button) {
                    // code for OK button click is -1
                    if (button.getButtonId() == -1) {
                        deletePayeeById(payeeId, payeeApiTypeStr);
                    }
                }
            });

            ((AbstractActivity) getActivity()).showDialog(dialog);
            return true;
        }

        // Items not handled here return false.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem editable = menu.findItem(R.id.menu_edit_payees);

        PaymentSettingsStore pss = new PaymentSettingsStore();
        // Email payees lose the edit item while the email payment feature is turned off in the
        // payment settings.
        if (payeeApiTypeStr.toLowerCase(Locale.US).equals("email") && !pss.getSettings().isEmailPaymentFeatureEnabled()) {
            editable.setVisible(false);
        }
    }

}

/*
 * Drives the first two-factor screen: it loads the user's settings through a loader, shows one
 * radio button per delivery channel, and requests a code on the chosen channel. Settings arrive
 * asynchronously in SettingsLoaderCallback, which stores them and calls screenSetup. The continue
 * button then runs CodeRequestTask, whose result switches the activity to the code-entry screen.
 * When no channel exists, the user is logged out, or the TFA reset call runs if the screen came
 * from a feature. The activity reuses one instance, so loaded settings and the selection persist
 * across screen switches until resetSelection clears the choice on the next start.
 */
package com.telvatra.godough.core.login.twofactor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.login.AppResources;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequest;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequestResponse;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorDeliveryChannel;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;

/**
 * Lets the user choose the delivery channel for a two-factor code and
 * requests the code.
 */
public class TwoFactorFragment extends TwoFactorBaseFragment
{
    private static final long serialVersionUID = 1L;
    public static final String TAG = TwoFactorFragment.class.getSimpleName();

    private RadioGroup radioButtons;

    private LinearLayout authSection;

    private ActionButton continueButton;

    private RelativeLayout layout;

    private TwoFactorSettings twoFactorSettings;

    /**
     * Set by the radio listener and cleared on a reset start. requestCode reads it, so continue
     * must only be reachable once it is non-null.
     */
    TwoFactorDeliveryChannel selectedtwoFactorDeliveryChannel;
    /**
     * Pending flag from resetSelection, consumed in onStart once the radio group exists.
     */
    private boolean resetButtons = false;

    public static TwoFactorFragment newInstance()
    {
        return new TwoFactorFragment();
    }

    private void initSettings()
    {
        SettingsLoaderCallback callback = new SettingsLoaderCallback(this, new AbstractActivity.RetryAction()
        {
            @Override
            public void run()
            {
                // The retry is posted to a Handler so that initSettings runs after the current
                // error callback returns, not inside it.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initSettings();
                    }
                });
            }
        });
        // Destroying first forces a fresh load, because initLoader alone would reuse an existing
        // loader with this id and redeliver its old result.
        getActivity().getSupportLoaderManager().destroyLoader(TwoFactorFragmentActivity.SETTINGS_LOADER);
        getActivity().getSupportLoaderManager().initLoader(TwoFactorFragmentActivity.SETTINGS_LOADER, null, callback);
    }

    private void requestCode()
    {
        // The dialog is closed by the result or error callbacks of CodeRequestResultTask.
        showLoadingDialog();
        // Requires a selected channel, and only its channel id goes into the request.
        TwoFactorCodeRequest request = new TwoFactorCodeRequest(selectedtwoFactorDeliveryChannel.getChannelId());
        ((TwoFactorFragmentActivity) getActivity()).setDeliveryMethod(selectedtwoFactorDeliveryChannel);
        CodeRequestResultTask taskCallback = new CodeRequestResultTask(this, new AbstractActivity.RetryAction()
        {
            @Override
            public void run()
            {
                requestCode();
            }
        });
        CodeRequestTask task = new CodeRequestTask(request, taskCallback);
        task.execute();
    }

    private void screenSetup(View v)
    {
        radioButtons = (RadioGroup) v.findViewById(AppResources.IdIds.delivery_method_group);

        // Needs twoFactorSettings loaded, and both callers reach here only after it is set.
        buildRadioButtonGroup(radioButtons, twoFactorSettings);

        if (selectedtwoFactorDeliveryChannel == null)
        {
            // Checking -1 leaves no button selected, so the user must pick one before continue is
            // enabled.
            radioButtons.check(-1);
        }

        radioButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // clearCheck reports -1, which must not be mapped to a channel. A real id maps
                // back to its list index, for example 1002 - BASE_ID = 1.
                if (checkedId > 0)
                {
                    selectedtwoFactorDeliveryChannel = twoFactorSettings.getDeliveryChannels().get(checkedId - BASE_ID);
                    continueButton.setEnabled(isInputComplete());
                }
            }
        });

        continueButton = (ActionButton) v.findViewById(AppResources.IdIds.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestCode();
            }
        });

        continueButton.setEnabled(isInputComplete());

        ActionButton cancel = v.findViewById(AppResources.IdIds.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });

        TextView alreadyHaveCode = (TextView) v.findViewById(AppResources.IdIds.btn_have_code);
        // Skips the request: the code-entry screen opens with no channel and hasCode true.
        alreadyHaveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TwoFactorFragmentActivity)getActivity()).loadCodeEntryFragment(null, twoFactorSettings, true);
            }
        });

        if(isFromFeature())
        {
            TextView tv = layout.findViewById(AppResources.IdIds.tv_two_factor_detail);
            // From a feature, the detail text is replaced by the description stored under the
            // CodeRequestTextFromPref key.
            tv.setText(twoFactorSettings.getDescriptions().get(TwoFactorSettings.CodeDetailText.CodeRequestTextFromPref.name()));
        }

        // The section stays hidden from onCreateView until the radio group and buttons are wired
        // here.
        authSection.setVisibility(View.VISIBLE);
    }

    @Override
    public ActionButton getContinueActionButton()
    {
        return continueButton;
    }

    public TwoFactorDeliveryChannel getSelectedtwoFactorDeliveryChannel()
    {
        return selectedtwoFactorDeliveryChannel;
    }

    @Override
    protected ArrayList<String> getValidationString()
    {
        ArrayList<String> validations = new ArrayList<String>();

        // Only the delivery choice is validated.
        if (selectedtwoFactorDeliveryChannel == null)
        {
            validations.add("please choose a delivery method");
        }

        return validations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        layout = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.two_factor_fragment, container, false);

        if(isFromFeature())
        {
            layout.findViewById(AppResources.IdIds.two_factor_header).setVisibility(View.GONE);
        }


        if (getActivity() != null)
        {
            // A reused instance already has settings, so the screen is built at once. Otherwise
            // the section is hidden and the load is started, and handleSettings builds the screen
            // later.
            if (twoFactorSettings == null)
            {
                authSection = (LinearLayout) layout.findViewById(AppResources.IdIds.auth_section);
                authSection.setVisibility(View.GONE);
                initSettings();
            }
            else
                screenSetup(layout);
        }

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
                // handled
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (resetButtons)
        {
            // If the view is not built yet, the flag stays set and is applied on a later start.
            if (radioButtons != null)
            {
                radioButtons.clearCheck();
                selectedtwoFactorDeliveryChannel = null;
                resetButtons = false;

                if (continueButton != null)
                {
                    continueButton.setEnabled(isInputComplete());
                }
            }
        }
    }

    public void resetSelection()
    {
        // Applied in onStart rather than now, since the view may not exist yet when the activity
        // swaps this fragment back in.
        resetButtons = true;
    }

    public void setSelectedtwoFactorDeliveryChannel(TwoFactorDeliveryChannel selectedtwoFactorDeliveryChannel)
    {
        this.selectedtwoFactorDeliveryChannel = selectedtwoFactorDeliveryChannel;
    }

    public void tfaReset()
    {
        showLoadingDialog();
        TfaResetResultTask taskCallback = new TfaResetResultTask(this, new AbstractActivity.RetryAction()
        {
            @Override
            public void run()
            {
                tfaReset();
            }
        });
        TfaResetTask task = new TfaResetTask(taskCallback);
        task.execute();
    }

    private class TfaResetResultTask extends RetryableFragmentTask<Boolean>
    {

        public TfaResetResultTask(Fragment fragment, AbstractActivity.RetryAction retryAction)
        {
            super(fragment, retryAction);
        }

        @Override
        public void onResult(Boolean result)
        {
            if (getActivity() != null)
            {
                // The activity is finished whatever Boolean arrives.
                getActivity().finish();
            }
        }

        @Override
        public void onProgress(Integer progress)
        {
        }

        @Override
        public boolean onError(GoDoughException exception)
        {
            dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) getActivity();

            // The base handler gets the first chance, and a plain error dialog is shown only if it
            // declines. Returning true marks the error handled either way.
            if (activity != null && !super.onError(exception))
            {
                activity.showDialog(getString(AppResources.LoginStrings.dg_error_title), exception.getMessage());
            }

            return true;

        }
    }

    private class CodeRequestResultTask extends RetryableFragmentTask<TwoFactorCodeRequestResponse>
    {
        public CodeRequestResultTask(Fragment fragment, AbstractActivity.RetryAction retryAction)
        {
            super(fragment, retryAction);
        }

        @Override
        public void onResult(TwoFactorCodeRequestResponse result)
        {
            if (getActivity() != null)
            {
                dismissLoadingDialog();
                TwoFactorFragmentActivity activity = (TwoFactorFragmentActivity) getActivity();

                // On success, the code-entry screen opens for the same channel with hasCode false.
                // Otherwise the server's message is shown and the user stays here to pick again.
                if (result.isSuccess())
                {
                    activity.loadCodeEntryFragment(selectedtwoFactorDeliveryChannel, twoFactorSettings, false);
                }
                else
                {
                    activity.showDialog(getString(AppResources.LoginStrings.error), result.getMessage());
                }
            }
        }

        @Override
        public void onProgress(Integer progress)
        {
        }

        @Override
        public boolean onError(GoDoughException exception)
        {
            dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) getActivity();

            if (activity != null && !super.onError(exception))
            {
                activity.showDialog(getString(AppResources.LoginStrings.dg_error_title), exception.getMessage());
            }

            return true;

        }
    }

    private class SettingsLoaderCallback extends GoDoughLoaderCallback
    {

        public SettingsLoaderCallback(Fragment fragment, AbstractActivity.RetryAction retryAction)
        {
            super(fragment, retryAction);
        }

        public void handleSettings(Loader<TwoFactorSettings> loader, TwoFactorSettings settings)
        {
            if (getActivity() != null)
            {
                AbstractActivity activity = (AbstractActivity) getActivity();

                // With no settings or no channel the user cannot continue, so a non-cancelable
                // dialog forces a way out: logout in the login flow, or the TFA reset from a
                // feature.
                if (settings == null || settings.getDeliveryChannels().size() == 0)
                {
                    MessageDialog dialog =
                            new MessageDialog(getString(AppResources.LoginStrings.two_factor_authentication_header),
                                    getString(AppResources.LoginStrings.two_factor_no_auth,
                                            getString(AppResources.LoginStrings.fi_name)));

                    dialog.setButtonListener(new DialogButtonListener()
                    {
                        @Override
                        public void onDialogButtonClicked(DialogButton button)
                        {
                            // The logging-out loading dialog covers both actions until the
                            // activity closes.
                            showLoadingDialog(getString(AppResources.LoginStrings.dg_logging_out));
                            if(!isFromFeature())
                            {
                                activity.processLogout();
                            }
                            else
                            {
                                tfaReset();
                            }
                        }
                    });
                    activity.showNonCancelableDialog(dialog);
                }
                else
                {
                    // Only the first delivery is kept, because a second call to screenSetup would
                    // add another set of radio buttons to the same group.
                    if (twoFactorSettings == null)
                    {
                        twoFactorSettings = settings;
                        screenSetup(layout);
                    }
                }


                // Reached in both branches, closing the dialog that onCreateLoader opened.
                dismissLoadingDialog();
            }
        }

        @Override
        public Loader<TwoFactorSettings> onCreateLoader(int arg0, Bundle arg1)
        {
            showLoadingDialog();
            // The application context keeps the loader from holding this activity.
            return new TwoFactorSettingsLoader(GoDoughApp.getAppContext());
        }

        @Override
        public void onLoadError(Loader loader, GoDoughException e)
        {
            dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) getActivity();
            // A 404 gets its own message, and other errors go to the shared handler.
            if (e.getErrorCode() == 404)
            {
                if (activity != null)
                {
                    activity.showDialog(getString(AppResources.LoginStrings.dg_error_title), getString(AppResources.LoginStrings.dg_404_message));
                }
            }
            else
            {
                handleGeneralError(e);
            }
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException e)
        {
        }

        @Override
        public void onLoadComplete(Loader loader, Object o)
        {
            // The loader is typed for TwoFactorSettings, so the cast holds.
            handleSettings(loader, (TwoFactorSettings) o);
        }
    }
}

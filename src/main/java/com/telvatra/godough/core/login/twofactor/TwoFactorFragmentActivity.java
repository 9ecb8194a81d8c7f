/*
 * Hosts the two-factor screens in one container, swapping between the code-request fragment and
 * the code-entry fragment and keeping both instances for reuse. currentFragment records which one
 * is shown. onBackPressed reads its tag to choose the next step: back to the request screen, a
 * logout warning, a TFA reset or a logout. The intent action marks whether the flow came from a
 * feature or from login, which changes the toolbar and what back does. Fragments are never added
 * to the back stack, so all back navigation goes through this class.
 */
package com.telvatra.godough.core.login.twofactor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.login.AbstractLoginActivity;
import com.telvatra.godough.core.login.AppResources;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorDeliveryChannel;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;

import java.util.ArrayList;

/**
 * This activity functions only as a wrapper for the
 * {@link TwoFactorFragment} or the {@link TwoFactorEnterCodeFragment}, depending on the flow.
 */
public class TwoFactorFragmentActivity extends AbstractLoginActivity
{
    public static final String TAG = TwoFactorFragmentActivity.class.getSimpleName();
    /**
     * Loader id shared with TwoFactorFragment, which destroys and re-creates this loader.
     */
    public static final int SETTINGS_LOADER = 10;
    /**
     * Intent action that marks a launch from a feature. This class and TwoFactorBaseFragment both
     * compare against it, ignoring case.
     */
    public static final String TFA_FROM_FEATURE = TwoFactorFragmentActivity.class.getCanonicalName() + ".TFA_FROM_FEATURE";

    private TwoFactorFragment twoFactorFragment;
    private TwoFactorEnterCodeFragment twoFactorEnterCodeFragment;

    private Fragment currentFragment;

    /**
     * Channel recorded by TwoFactorFragment just before it sends its code request.
     */
    public TwoFactorDeliveryChannel deliveryMethod;

    private boolean fromFeature = false;

    public TwoFactorDeliveryChannel getDeliveryMethod()
    {
        return deliveryMethod;
    }

    @Override
    protected Fragment getTargetFragment()
    {
        return currentFragment;
    }

    public void loadCodeEntryFragment(TwoFactorDeliveryChannel selectedtwoFactorDeliveryChannel, TwoFactorSettings settings, boolean isOk)
    {
        if(twoFactorEnterCodeFragment == null)
            twoFactorEnterCodeFragment = new TwoFactorEnterCodeFragment();
        twoFactorEnterCodeFragment.setDeliveryMethod(selectedtwoFactorDeliveryChannel);
        // hasCode is set before configure, which reads it.
        twoFactorEnterCodeFragment.setHasCode(isOk);
        twoFactorEnterCodeFragment.configure(settings);
        currentFragment = twoFactorEnterCodeFragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Without the back stack, back goes to onBackPressed, which relies on the tag set in the
        // replace below.
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.replace(AppResources.IdIds.layout, twoFactorEnterCodeFragment, TwoFactorEnterCodeFragment.TAG).commit();
    }

    public void loadCodeRequestFragment(boolean resetSelection)
    {
        if(twoFactorFragment == null)
            twoFactorFragment = new TwoFactorFragment();
        currentFragment = twoFactorFragment;
        // The reset takes effect on the fragment's next onStart.
        if(resetSelection)
            twoFactorFragment.resetSelection();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.replace(AppResources.IdIds.layout, twoFactorFragment, TwoFactorFragment.TAG).commit();
    }

    @Override
    public void onBackPressed()
    {
        // The tags come from the replace calls in the two load methods, and a fragment without a
        // tag falls through to the logout branch.
        if (currentFragment.getTag() != null && currentFragment.getTag().equals(TwoFactorEnterCodeFragment.TAG))
        {
            loadCodeRequestFragment(true);
        }
        else if(currentFragment.getTag() != null && currentFragment.getTag().equals(TwoFactorFragment.TAG))
        {
            // From a feature, back runs the TFA reset, whose callback finishes the activity. From
            // login, the user must confirm logging out.
            if(fromFeature)
            {
                ((TwoFactorFragment)currentFragment).tfaReset();
            }
            else
            {
                showBackButtonWarningDialog();
            }
        }
        else
        {
            showLoadingDialog(getString(AppResources.LoginStrings.dg_logging_out));
            processLogout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getIntent().getAction() != null)
        {
            fromFeature = getIntent().getAction().equalsIgnoreCase(TFA_FROM_FEATURE);
        }

        if(fromFeature)
        {
            setShowArrowOnToolbar(true);
        }

        setContentView(AppResources.LayoutIds.two_factor_activity);

        if (savedInstanceState == null)
        {
            // Only a fresh start adds the request screen, because after recreation the fragment
            // manager restores the fragment itself.
            loadCodeRequestFragment(false);
        }
        else
        {
            // The restored fragment is the current one, which back reads.
            currentFragment = getSupportFragmentManager().findFragmentById(AppResources.IdIds.layout);
        }

        if(!fromFeature)
        {
            // In the login flow the action bar is hidden and has no up button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().hide();
        }
        else
        {
            setTitle(AppResources.LoginStrings.two_factor_title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // we don't want to show the menu
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onNullUserMenu()
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up behaves exactly like back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setDeliveryMethod(TwoFactorDeliveryChannel deliveryMethod)
    {
        this.deliveryMethod = deliveryMethod;
    }

    public void showBackButtonWarningDialog()
    {
        ArrayList<DialogButton> buttons = new ArrayList<DialogButton>();
        // Ids -1 and -2 identify OK and cancel. Only -1 starts logout, so cancel takes no action
        // here.
        buttons.add(new DialogButton(-1, getString(AppResources.LoginStrings.btn_ok)));
        buttons.add(new DialogButton(-2, getString(AppResources.LoginStrings.btn_cancel)));
        MessageDialog dialog =
                new MessageDialog(getString(AppResources.LoginStrings.two_factor_back_button_title),
                        getString(AppResources.LoginStrings.two_factor_back_button_text), buttons);
        dialog.setButtonListener(new DialogButtonListener()
        {
            @Override
            public void onDialogButtonClicked(DialogButton button)
            {
                if(button.getId() == -1)
                {
                    showLoadingDialog(getString(AppResources.LoginStrings.dg_logging_out));
                    processLogout();
                }
            }
        });
        showDialog(dialog);
    }

}

/*
 * Hosts the payee-add form fragment and asks the user to confirm before leaving a partly filled
 * form. onCreate reuses the fragment it finds under its class-name tag, so a recreated activity
 * keeps the existing form instead of stacking a second copy. The back button and the toolbar Up
 * button both go through addPayeeCancelDialog. That method shows a Yes/No dialog only when the
 * fragment reports input, and otherwise lets the caller leave at once. The same fragment reference
 * is also returned by getTargetFragment.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * PayeeAddFragmentActivity for add coordination
 */
public class PayeeAddFragmentActivity extends AbstractActivity {

	/**
	 * Loader ids must differ from each other so the payee and accounts loaders do not replace one
	 * another in the same LoaderManager.
	 */
	public static final int LOADER_ID_PAYEE = 0;
	
	public static final int LOADER_ID_ACCOUNTS = 1;
	
	public static String PAYEE_ID = "PAYMENT_ID";
	public static String PAYEE_TYPE = "PAYMENT_TYPE";
	private PayeeAddFragment payeeAddFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(PaymentsResources.layout.payments_payees_add_activity);

		FragmentManager fragmentManager = getSupportFragmentManager();

    	//grab a reference to a the fragment for logical flow
        payeeAddFragment = (PayeeAddFragment) fragmentManager.findFragmentByTag(PayeeAddFragment.class.getCanonicalName());
        // The lookup returns null only when no fragment with this tag exists yet, such as on first
        // launch; after recreation the manager restores the tagged one.
        if (payeeAddFragment == null) {
        	payeeAddFragment= new PayeeAddFragment();
        	FragmentTransaction transaction = fragmentManager.beginTransaction();
        	// The tag must match the one used in findFragmentByTag above, or every recreation
        	// would add another fragment.
        	transaction.add(PaymentsResources.id.layout, payeeAddFragment, PayeeAddFragment.class.getCanonicalName());
        	transaction.commit();
        }
	
        setTitle(PaymentsResources.string.payee_add_title);
	}

	@Override
	protected Fragment getTargetFragment() {
		return payeeAddFragment;
	}	

	@Override
	public void onBackPressed() {
		// A true result means the dialog is now showing, so the back press is consumed and the
		// activity closes only if the user chooses Yes.
		if (!addPayeeCancelDialog())
				super.onBackPressed();
	}

	/**
	 * Asks for confirmation before leaving when the form has input.
	 * Returns true if the dialog was shown.
	 */
	private boolean addPayeeCancelDialog()
	{
		// With no input there is nothing to lose, so the method returns false and the caller
		// leaves directly.
		if(payeeAddFragment.hasAnyInput())
		{
			List<DialogButton> buttons = new ArrayList<>();
			buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.string.btn_yes)));
			// The listener acts only on the positive id, so choosing No keeps the user on the
			// form.
			buttons.add(new DialogButton(DialogInterface.BUTTON_NEUTRAL, getString(PaymentsResources.string.btn_no)));
			MessageDialog md = new MessageDialog(getString(PaymentsResources.string.payee_add_cancel_title),
					getString(PaymentsResources.string.payee_add_cancel_msg), buttons);
			md.setButtonListener(new DialogButtonListener()
			{
				@Override
				public void onDialogButtonClicked(DialogButton clicked)
				{
					switch (clicked.getId())
					{
						case DialogInterface.BUTTON_POSITIVE:
							finish();
					}
					
				}});
			showNonCancelableDialog(md);
			return true;
		}
		else
			return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up/Home is handled here only while the base class reports that the back arrow is shown.
		if (showBackArrowOnToolbar() && item.getItemId() == android.R.id.home) // Respond to the action bar's Up/Home button
		{
			if (!addPayeeCancelDialog())
			{
				finish();
			}
		}
		else if (item.getItemId() == PaymentsResources.id.menu_payee_import)
		{	
			// Returning false leaves the import item unconsumed, so Android passes it on to the
			// fragments' onOptionsItemSelected.
			return false;
		}
		
		// Every other item, including ones matched by neither branch, is reported as handled.
		return true;
	}
}

package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughWebView;

import java.util.ArrayList;

/**
 * Terms and Conditions page.
 * Supports displaying the terms and conditions html.
 * Supports validating that the user has checked the agree checkbox.
 * Includes back button handling to cancel the terms.
 */
public class TermsFragment extends GoDoughFloatingActionButtonFragment {

	/**
	 * Tag Key
	 */
	public static final String TAG = TermsFragment.class.getSimpleName();
	private static final long serialVersionUID = 1L;
	
	private GoDoughWebView terms;
	ActionButton continueBtn;
	
	private CheckBox agreeCheck;
	
	/**
	 * Callback for when terms are accepted.
	 * 
	 *
	 */
	public interface TermsAcceptedListener { 
		/**
		 * Notification that the terms were accepted.
		 * Called from Terms fragment
		 */
		public void termsAccepted ();
	} //close interface TermsAcceptedListener
	
	
	/**
	 * An empty list means the input is valid; the agree box is the only check.
	 */
	@Override
	protected ArrayList<String> getValidationString ()
	{		
		ArrayList<String> arrErr = new ArrayList<String>();
		
		if ( !agreeCheck.isChecked() )
			arrErr.add("You must agree to the terms in order to continue.");
		
		return arrErr;
		
	} //close method getValidationString
	
	
	protected void onContinueClicked()
	{
		// submitData runs only when validation passes.
		if ( validInput( agreeCheck ) ){
			submitData();
		}
	} //close method onContinueClicked
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so the fragment instance and its fields survive
		// rotation.
		setRetainInstance(true);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.LayoutIds.terms_fragment, container, false);
		
		
		terms = (GoDoughWebView)view.findViewById(AppResources.IdIds.terms);
		
		// With overview mode and wide viewport both off, the html is laid out at the view's width
		// rather than zoomed out.
		terms.getSettings().setLoadWithOverviewMode(false);
		terms.getSettings().setUseWideViewPort(false);
		
		agreeCheck = (CheckBox)view.findViewById(AppResources.IdIds.agree_checkbox);
		agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Continue is enabled exactly while the agree box is checked. continueBtn is
				// assigned further down, before any later check change can fire this.
				continueBtn.setEnabled(isChecked);
				
			}
			
		});
		
		//Shows the terms if the activity already has them.
		if ( ((TermsAndConditionsFragmentActivity)getActivity()).getTermsAndConditions() != null ) 
			setData(((TermsAndConditionsFragmentActivity)getActivity()).getTermsAndConditions());
	
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns false, so after cancelling the back key still reaches default handling.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP){
					((TermsHost)getActivity()).cancelTerms(true);
				}
				return false;
			}
		});
		
		continueBtn = (ActionButton)view.findViewById(AppResources.IdIds.btn_continue);
		// Starts disabled until the agree box is checked.
		continueBtn.setEnabled(false);
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onContinueClicked();
			}
		});
		
		ActionButton cancelBtn = (ActionButton)view.findViewById(AppResources.IdIds.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				((TermsHost)getActivity()).cancelTerms(true);
			}
		});
		
 
		return view;
	}
	

	/**
	 * Displays the given terms html and enables the agree checkbox.
	 */
	public void setData(String data) {
		// Needs onCreateView to have run, because agreeCheck and terms are assigned there.
		agreeCheck.setEnabled(true);
		terms.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		terms.invalidate();
	}
	

	/**
	 * The host activity must implement TermsAcceptedListener, or the cast throws
	 * ClassCastException.
	 */
	protected void submitData() {	
		((TermsAcceptedListener)getActivity()).termsAccepted(); 		
	} //close method submitData


}

/*
 * Asks the user a yes-or-no question about text settings and passes the answer to the host
 * activity. Each button calls acceptTextSettings on the activity, with true for yes and false for
 * no. The fragment keeps no answer itself.
 */
package com.telvatra.godough.core.login;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.login.model.Carrier;
import com.telvatra.godough.core.widgets.ActionButton;

public class TextSettingsFragment extends GoDoughFragment {
	/** Tag identifier */
	public static final String TAG = TextSettingsFragment.class.getSimpleName();
	private static final long serialVersionUID = 1L;
	private Carrier carrier;

	private static final int REQUEST_PHONE_STATE_PERMISSION = 200;
	private static final String PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;

	/**
	 * The host activity must implement this interface. Both click handlers cast getActivity() to
	 * it, so with any other host a click throws ClassCastException.
	 */
	public interface TextSettingsListener{
		public void acceptTextSettings(boolean value);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		View view = inflater.inflate(AppResources.LayoutIds.text_settings_fragment, container, false);
		
		ActionButton yesBtn = (ActionButton)view.findViewById(AppResources.IdIds.btn_yes);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				((TextSettingsListener)getActivity()).acceptTextSettings(true);
			}
		});

		// A no answer goes to the same callback with false rather than through a separate method.
		ActionButton noBtn = (ActionButton)view.findViewById(AppResources.IdIds.btn_no);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				((TextSettingsListener)getActivity()).acceptTextSettings(false);
			}
		});
		
		return view;
	}
}

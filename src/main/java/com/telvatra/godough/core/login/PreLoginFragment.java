/*
 * Shows the pre-login layout. onCreateView calls the parent's onCreateView, ignores the view it
 * returns, and inflates the prelogin layout instead.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.core.GoDoughFragment;

/**
 * Base class for Pre-Login page.
 */
public class PreLoginFragment extends GoDoughFragment {
	/** Tag Identifier. */
	public static final String TAG = PreLoginFragment.class.getSimpleName();
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(AppResources.LayoutIds.prelogin_fragment, container, false);
				
		return view;
	}
}

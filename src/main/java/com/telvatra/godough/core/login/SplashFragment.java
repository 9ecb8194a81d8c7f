/*
 * Shows the splash layout and fades it in on entry. onCreateView records whether the fragment was
 * rebuilt from saved state, for example after a rotation. onCreateAnimation reads that flag to
 * skip the fade once after such a restore.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telvatra.godough.core.GoDoughFragment;

/**
 * Initial page the user hits.
 * Handles fading in when entering.
 */
public class SplashFragment extends GoDoughFragment {
	/** Tag Identifier. */
	public static final String TAG = SplashFragment.class.getSimpleName();
	
	//Enables to knowing if the Fragment is being restored from memory ie:rotated
	protected Boolean mIsRestoring;

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// The flag is cleared after the skip, so a later transition on the same instance animates
		// again.
		if (mIsRestoring) {
			mIsRestoring = false;
			return null;
		}
		else {
			// Entering uses fade_in, and leaving uses the none animation id.
			return AnimationUtils
					.loadAnimation(
							getContext(),
							enter ? AppResources.AnimIds.fade_in
									: AppResources.AnimIds.none);
		}
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		
		mIsRestoring = (savedInstanceState != null);
		
		return inflater.inflate(AppResources.LayoutIds.splash_fragment, container, false);
	}
}

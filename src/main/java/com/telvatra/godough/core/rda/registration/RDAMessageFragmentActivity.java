/*
 * Hosts RDAMessageFragment, declared in its layout, under a toolbar with a back arrow, titled with
 * the profile title from user settings. EXTRA_USER_STATUS_RESPONSE is the key under which callers
 * pass the RDAMessage to show.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;

public class RDAMessageFragmentActivity extends AbstractActivity
{
	public static final String EXTRA_USER_STATUS_RESPONSE = "EXTRA_USER_STATUS_RESPONSE";

	@Override
	protected Fragment getTargetFragment()
	{
		// The fragment comes from the layout under rda_messages, so it is found rather than
		// created.
		return getSupportFragmentManager().findFragmentById(RdaViewIds.rda_messages);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(RdaLayoutIds.rda_message_fragment_activity);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(GoDoughApp.getUserSettings().getSettings().getProfile().getTitle());
		
	}
}

package com.telvatra.godough.core.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ResourceIds;

/**
 * This class is responsible for displaying a message fragment over the entire
 * viewport. An optional use of "canceling" out of this view
 * is supported as well, to return any response int to any calling activity.
 */
public class FullScreenMessageFragmentActivity extends AbstractActivity {

	public static final String EXTRA_USER_STATUS_RESPONSE = "EXTRA_USER_STATUS_RESPONSE";

	/**
	 * The message that will be displayed in the fragment
	 */
	public static String EXTRA_MESSAGE = "EXTRA_MESSAGE";

	/**
	 * The response code that will be set into the result for the activity
	 */
	public static String EXTRA_RESPONSE_CODE = "EXTRA_RESPONSE_CODE";

	/**
	 * The title that will be set on the message view
	 */
	public static String EXTRA_TITLE = "EXTRA_TITLE";

	@Override
	protected Fragment getTargetFragment() {
		// Found by id in the layout set in onCreate, so this is null before setContentView.
		return getSupportFragmentManager().findFragmentById(ResourceIds.Id.full_screen_messages);
	}

	@Override
	public void onBackPressed() {
		// Return the default response code for this activity or if it is assigned in the intent, return it in its place.
		setResult(getIntent().getIntExtra(EXTRA_RESPONSE_CODE, 0));
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.fullscreen_message_fragment_activity);
		// Assumes the content layout supplies an action bar. getSupportActionBar would be null
		// otherwise.
		getSupportActionBar().setHomeButtonEnabled(true);
		// A missing EXTRA_TITLE gives a null title.
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));
	}
}

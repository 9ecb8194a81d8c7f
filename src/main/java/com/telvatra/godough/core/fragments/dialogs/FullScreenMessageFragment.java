/*
 * Shows a single text message taken from the hosting activity's intent extra
 * FullScreenMessageFragmentActivity.EXTRA_MESSAGE, and finishes that activity when submitData is
 * called.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.ResourceIds;

import java.util.ArrayList;

/**
 * This class provides a Fragment that displays the message passed in the
 * hosting activity's intent.
 */
public class FullScreenMessageFragment extends GoDoughFloatingActionButtonFragment {

	@Override
	protected ArrayList<String> getValidationString() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// getStringExtra returns null when the extra is absent, and that value goes straight to
		// setText.
		String message =  getActivity().getIntent().getStringExtra(FullScreenMessageFragmentActivity.EXTRA_MESSAGE);
		// attachToRoot is false because the framework attaches the returned view to container
		// itself.
		View v = inflater.inflate(ResourceIds.Layout.fullscreen_message_fragment, container, false);
		TextView messageTextView = (TextView)v.findViewById(ResourceIds.Id.message);
		messageTextView.setText(message);
		return v;
	}

	protected void submitData() {
		getActivity().finish();
	}
}

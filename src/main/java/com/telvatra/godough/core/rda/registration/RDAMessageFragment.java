/*
 * Shows the verification message handed to RDAMessageFragmentActivity. It reads the RDAMessage
 * from the hosting activity's intent, hides the status title for a FEATURE_DISABLED_LOCAL status,
 * and renders the text as HTML. When the text is empty it falls back to a no-account string.
 * Submitting just closes the activity, and the fragment supplies no validation messages.
 */
package com.telvatra.godough.core.rda.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaStringIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.model.RDAMessage;

import java.util.ArrayList;

public class RDAMessageFragment extends GoDoughFloatingActionButtonFragment
{
	protected void submitData()
	{
		getActivity().finish();		
	}

	@Override
	protected ArrayList<String> getValidationString()
	{	
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Get the RDAMessage Object from Activity

		Intent intent = getActivity().getIntent();
		// The extra must be present: a missing message fails on getStatus below.
		RDAMessage message = (RDAMessage)intent.getSerializableExtra(RDAMessageFragmentActivity.EXTRA_USER_STATUS_RESPONSE);
		
		RelativeLayout layout = ( RelativeLayout )inflater.inflate(RdaLayoutIds.rda_message_fragment,container,false);
		// Only this status hides the title, compared ignoring case. Any other status, including an
		// empty or null one, keeps it visible.
		if(!TextUtils.isEmpty(message.getStatus()) && "FEATURE_DISABLED_LOCAL".equalsIgnoreCase(message.getStatus()))
		{
			TextView title = (TextView) layout.findViewById(RdaViewIds.status_title);
			title.setVisibility(View.GONE);
		}
		TextView text = (TextView) layout.findViewById(RdaViewIds.rda_message);


		String messageText = message.getMessage();
		// Html.fromHtml lets the message carry markup. A null or empty text shows
		// dg_no_account_msg instead.
		text.setText(Html.fromHtml(TextUtils.isEmpty(messageText)? getString(RdaStringIds.dg_no_account_msg): messageText));

		return layout;

	}

}

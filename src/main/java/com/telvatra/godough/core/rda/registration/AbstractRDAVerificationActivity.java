/*
 * Base activity that makes sure the user's RDA verification status is known before a subclass goes
 * on. On start it registers a receiver for ACTION_CHECK_RDA and, if user settings hold no status
 * yet, starts the registration-check service behind a processing dialog. The service's reply
 * reaches processReceiverResponse: an "EnrolledEnabled" status is stored and leads to
 * runOnSuccess, while any other status opens the message screen and finishes this activity. The
 * taskRunning flag, kept across recreation, stops a second service start while one is pending.
 */
package com.telvatra.godough.core.rda.registration;

import android.content.Intent;
import android.os.Bundle;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.format.LoadingDialogs;
import com.telvatra.godough.core.service.registry.ServiceClassNames;
import com.telvatra.godough.core.service.registry.ServiceClassNames.ServiceKey;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaStringIds;
import com.telvatra.godough.core.rda.RedirectHandler;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;

public abstract class AbstractRDAVerificationActivity extends GoDoughTransactionActivity
{
	public static final String ACTION_CHECK_RDA = "ACTION_CHECK_RDA";
	private static final String TASK_RUNNING = "TASK_RUNNING";
	/**
	 * Set when the service is started and cleared only by the retry action, not when a reply
	 * arrives; it is saved in the instance state.
	 */
	private boolean taskRunning;
	private LoadingDialogs loadingDialogs;

	@Override
	public AbstractActivity.RetryAction getRunnable()
	{
		return new AbstractActivity.RetryAction()
		{
			@Override
			public void run()
			{
				// Cleared first so that a retry really restarts the service instead of only
				// showing the dialog again.
				taskRunning = false;
				checkRDAStatus();
			}
		};
	}

	private void checkRDAStatus()
	{
		if(!taskRunning)
		{
			taskRunning = true;

			loadingDialogs.show(getString(RdaStringIds.dg_processing));

			Intent i = new Intent();
			// The service class is looked up in the registry by key, so the concrete service can
			// differ per build.
			i.setClassName(GoDoughApp.getAppContext(), ServiceClassNames.getClassName(ServiceKey.RDAREGISTRATIONCHECK));
			i.setAction(ACTION_CHECK_RDA);
			startService(i);
		}
		else
		{
			// A check is already pending, for example after a recreated activity restored the
			// flag, so only the dialog is shown again and the earlier request's reply is awaited.
			loadingDialogs.show(getString(RdaStringIds.dg_processing));
		}
	}

	public abstract boolean runOnSuccess();

	/**
	 * Returns false for "EnrolledEnabled" after storing the status and dismissing the dialog, and
	 * true otherwise after forwarding to the message screen and finishing. Requires a non-null
	 * RDA_DATA extra with a non-null status.
	 */
	public boolean handleIntent(Intent intent)
	{
		RDAVerificationStatusResponse verificationResponse = (RDAVerificationStatusResponse) intent.getSerializableExtra("RDA_DATA");
		if(verificationResponse.getStatus().equals("EnrolledEnabled"))
		{
			GoDoughApp.getUserSettings().setRdaVerificationStatus(verificationResponse);
			loadingDialogs.dismiss();
			return false;
		}

		// The status is copied into the message so the message screen can react to it, such as
		// hiding its title for FEATURE_DISABLED_LOCAL.
		RDAMessage message = new RDAMessage(1, verificationResponse.getMessage());
		message.setStatus(verificationResponse.getStatus());
		Intent rdaMessageActivity = new Intent(GoDoughApp.getAppContext(), RDAMessageFragmentActivity.class);
		rdaMessageActivity.putExtra(RDAMessageFragmentActivity.EXTRA_USER_STATUS_RESPONSE,message);
		startActivity(rdaMessageActivity);
		finish();

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		loadingDialogs = new LoadingDialogs(this);
		if(savedInstanceState != null)
		{
			// Restores a pending check so that a recreated activity does not start the service a
			// second time.
			taskRunning = savedInstanceState.getBoolean(TASK_RUNNING, false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(TASK_RUNNING, taskRunning);
	}

	@Override
	protected void onStart()
	{
		String[] receiverActions = {ACTION_CHECK_RDA};

		// The receiver is registered before the status check below can start the service.
		setupReceiver(receiverActions, new RedirectHandler());

		super.onStart();

		// Check the RDA status if it is not known yet
		if(GoDoughApp.getUserSettings().getRdaVerificationStatus() == null)
		{
			checkRDAStatus();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void processReceiverResponse(Intent data)
	{
		// True means this activity has already been replaced by the message screen. Only false
		// (enrolled) goes on to runOnSuccess, whose return value is ignored.
		boolean isAwaitingRDAStatus = handleIntent(data);

		if(!isAwaitingRDAStatus)
		{
			runOnSuccess();
		}
	}
}

package com.telvatra.godough.core.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.exception.GoDoughException;

/**
 * A service that sends one request off the main thread and broadcasts the reply locally, under
 * the request's action, to the screen's receiver (AbstractActivity.setupReceiver). A failure goes
 * out as the reply's EXTRA_ERROR. The last reply of each action is also kept as a sticky one
 * (GoDoughApp.getStickyBroadcast).
 */
public abstract class BaseService extends IntentService {

	public static final String EXTRA_ERROR = "SERVICE_ERROR";

	public BaseService(String name) {
		super(name);
	}

	public abstract Intent processHTTPRequest(Intent intent) throws GoDoughException;

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent reply;
		try {
			reply = processHTTPRequest(intent);
		} catch (GoDoughException e) {
			reply = new Intent();
			reply.putExtra(EXTRA_ERROR, e);
		}
		reply.setAction(intent.getAction());
		GoDoughApp.putIntent(intent.getAction(), reply);
		LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
	}
}

package com.telvatra.godough.core.ach;

import com.telvatra.godough.core.ach.model.ACH;
import com.telvatra.godough.core.ach.model.ACHBatches;
import com.telvatra.godough.core.ach.model.ACHRequest;
import com.telvatra.godough.core.ach.model.ACHStatus;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

/**
 * The ACH batch endpoints; each call checks the session first.
 */
public class AchService extends MobileApiService {

	/**
	 * One page of the user's batches, from this record on.
	 */
	public ACHBatches getAchBatches(int startRecord) {
		SessionManager.checkSession();
		return getClient().get(String.format("/ACHBatches?startRecord=%d", startRecord),
				new JsonRequest<ACHBatches>(ACHBatches.class));
	}

	public ACH getAch(String achId) {
		SessionManager.checkSession();
		return getClient().get(String.format("/ACHBatch?achId=%s", achId), new JsonRequest<ACH>(ACH.class));
	}

	/**
	 * Sends the request with a fresh request token.
	 */
	public ACHStatus initiateBatch(ACHRequest request) {
		SessionManager.checkSession();
		request.setRequestToken(getRequestToken());
		JsonRequest<ACHStatus> json = new JsonRequest<ACHStatus>(ACHStatus.class);
		return getClient().post("/ACHBatch", json, json.toJson(request));
	}
}

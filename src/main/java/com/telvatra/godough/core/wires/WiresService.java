/*
 * Calls the mobile API's /Wire endpoint: a GET lists wires and a POST submits one, and each call
 * checks the session first. submitWire builds a request from the wire's debit account name and
 * sequence number, the action and a request token, then serializes it to JSON.
 */
package com.telvatra.godough.core.wires;

import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.core.wires.model.Wire;
import com.telvatra.godough.core.wires.model.WireStatus;
import com.telvatra.godough.core.wires.model.WiresList;
import com.telvatra.godough.core.wires.model.WiresRequest;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

public class WiresService extends MobileApiService {

	public WiresList getWiresList() {
		SessionManager.checkSession();
		return (WiresList) getClient().get("/Wire", new JsonRequest(WiresList.class));
	}
	
	public Wire submitWire(final Wire wire, final String action) {
		SessionManager.checkSession();
		final WiresRequest wiresRequest = new WiresRequest();
		wiresRequest.setDebitAccountName(wire.getDebitAccountName());
		wiresRequest.setPin(action);
		wiresRequest.setSequenceNumber(wire.getSequenceNumber());
		wiresRequest.setRequestToken(getRequestToken());
		JsonRequest jsonWiresRequest = new JsonRequest(WiresRequest.class);
		
		// The response body is parsed as a WireStatus.
		WireStatus ws = (WireStatus) getClient().post("/Wire", new JsonRequest(WireStatus.class), (String) jsonWiresRequest.serialize(wiresRequest));
		// The caller's wire object is changed in place and returned, which is why WireSubmitTask
		// can keep the same instance.
		wire.setWireStatus(ws);
		return wire;
	}
}

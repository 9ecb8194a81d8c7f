package com.telvatra.godough.core.p2p;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvatra.godough.core.p2p.model.P2PAccountsResponse;
import com.telvatra.godough.core.p2p.model.P2PAddPayeeRequest;
import com.telvatra.godough.core.p2p.model.P2PAddPayeeResponse;
import com.telvatra.godough.core.p2p.model.P2PAddPayeeStatus;
import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.core.p2p.model.P2PPayees;
import com.telvatra.godough.core.p2p.model.P2PPayment;
import com.telvatra.godough.core.p2p.model.P2PPaymentDate;
import com.telvatra.godough.core.p2p.model.P2PPaymentDatesResponse;
import com.telvatra.godough.core.p2p.model.P2PPaymentRequest;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.util.List;

/**
 * The person-to-person payment calls: the accounts to pay from (with the P2P settings), the
 * people, a person's payment dates, adding a person and sending a payment.
 */
public class P2PService extends MobileApiService {

	public P2PAccountsResponse loadAccounts() {
		SessionManager.keepAlive();
		return getClient().get("/P2PAccounts", new JsonRequest<P2PAccountsResponse>(P2PAccountsResponse.class));
	}

	public P2PPayees getPayees() {
		SessionManager.keepAlive();
		return getClient().get("/P2PPayees", new JsonRequest<P2PPayees>(P2PPayees.class));
	}

	public List<P2PPaymentDate> getPaymentDates(String payeeId) {
		SessionManager.keepAlive();
		return getClient().get("/P2PPaymentDates/" + payeeId,
				new JsonRequest<P2PPaymentDatesResponse>(P2PPaymentDatesResponse.class)).getP2PPaymentDates();
	}

	/**
	 * Adds the person; the answer is the person as added, or, when the server refuses, the person
	 * given, either with the status of the request.
	 */
	public P2PPayee addPayee(P2PPayee payee) {
		SessionManager.keepAlive();
		P2PAddPayeeRequest request = new P2PAddPayeeRequest(payee);
		request.setRequestToken(getRequestToken());
		JsonRequest<P2PAddPayeeResponse> json = new JsonRequest<P2PAddPayeeResponse>(P2PAddPayeeResponse.class);
		P2PAddPayeeResponse response = getClient().post("/P2PPayee", json, json.serialize(request));
		P2PPayee result = response.isWasSuccessful() ? response.getAddedPayee() : payee;
		result.setAddPayeeStatus(new P2PAddPayeeStatus(response.getMessage(), response.isWasSuccessful()));
		return result;
	}

	/**
	 * Sends the payment; the answer is the payment with its status. The request token goes in as
	 * a top-level "RequestToken".
	 */
	public P2PPayment submitPayment(P2PPayment payment) {
		SessionManager.keepAlive();
		JsonRequest<P2PPayment> request = new JsonRequest<P2PPayment>(P2PPayment.class);
		JsonObject body = JsonParser.parseString(request.serialize(new P2PPaymentRequest(payment))).getAsJsonObject();
		body.addProperty("RequestToken", getRequestToken());
		return getClient().post("/P2PPayment", request, body.toString());
	}
}

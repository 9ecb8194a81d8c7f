package com.telvatra.godough.core.billpay;

import com.telvatra.godough.core.billpay.model.BillPayAccountsResponse;
import com.telvatra.godough.core.billpay.model.BillPayPayee;
import com.telvatra.godough.core.billpay.model.BillPayPayees;
import com.telvatra.godough.core.billpay.model.BillPayPaymentDate;
import com.telvatra.godough.core.billpay.model.BillPayPaymentDatesResponse;
import com.telvatra.godough.core.billpay.model.BillPaySettings;
import com.telvatra.godough.core.billpay.model.BillPayment;
import com.telvatra.godough.core.billpay.model.BillPaymentRequest;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * The bill pay screen's calls: the payees, the settings, the pay-from accounts, a payee's payment
 * dates, and the payment itself. Payees, accounts, dates and settings share their paths with the
 * payments feature.
 */
public class BillPayService extends MobileApiService {

	public List<BillPayPayee> getPayees() {
		SessionManager.keepAlive();
		return getClient().get("/BillPayPayees", new JsonRequest<BillPayPayees>(BillPayPayees.class)).getBillPayPayees();
	}

	public BillPaySettings getSettings() {
		SessionManager.keepAlive();
		return getClient().get("/PaymentSettings", new JsonRequest<BillPaySettings>(BillPaySettings.class));
	}

	public List<GoDoughAccount> getAccounts() {
		SessionManager.keepAlive();
		return getClient().get("/BillPayAccounts", new JsonRequest<BillPayAccountsResponse>(BillPayAccountsResponse.class))
				.getBillPayAccounts();
	}

	public List<BillPayPaymentDate> getPaymentDates(String payeeId) {
		SessionManager.keepAlive();
		return getClient().get("/BillPayPaymentDates/" + payeeId,
				new JsonRequest<BillPayPaymentDatesResponse>(BillPayPaymentDatesResponse.class)).getBillPayPaymentDates();
	}

	/**
	 * Schedules the payment; the answer is the payment with its status. The request token goes in
	 * as a top-level "RequestToken", as the payments feature sends it.
	 */
	public BillPayment submitPayment(BillPayment payment) {
		SessionManager.keepAlive();
		JsonRequest<BillPayment> request = new JsonRequest<BillPayment>(BillPayment.class);
		JsonObject body = JsonParser.parseString(request.serialize(new BillPaymentRequest(payment))).getAsJsonObject();
		body.addProperty("RequestToken", getRequestToken());
		return getClient().post("/BillPayment", request, body.toString());
	}
}

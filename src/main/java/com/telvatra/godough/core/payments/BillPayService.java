/*
 * Calls the mobile API for bill pay: payees, scheduled and historical payments, payment dates,
 * funding accounts and payment settings. Each public method calls SessionManager.keepAlive before
 * its request. Requests go through the inherited client, with a JsonRequest naming the class the
 * response is read as. Payee endpoints come from the payee type: three switch helpers map the same
 * four lowercase type names to a URL path, a payee class and an update class. Add and update
 * operations serialize the model to JSON, attach a request token, and return null if JSON handling
 * throws.
 */
package com.telvatra.godough.core.payments;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PayeeBusiness;
import com.telvatra.godough.core.payments.model.PayeeBusinessAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByCheck;
import com.telvatra.godough.core.payments.model.PayeeByCheckAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByElectronic;
import com.telvatra.godough.core.payments.model.PayeeByElectronicAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeP2P;
import com.telvatra.godough.core.payments.model.PayeeP2PAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.payments.model.PaymentDetail;
import com.telvatra.godough.core.payments.model.PaymentPaymentDate;
import com.telvatra.godough.core.payments.model.PaymentPaymentDatesResponse;
import com.telvatra.godough.core.payments.model.PaymentsAddPayment;
import com.telvatra.godough.core.payments.model.PaymentsBillPayAccountsResponse;
import com.telvatra.godough.core.payments.model.PaymentsEditPayment;
import com.telvatra.godough.core.payments.model.PaymentsHistoricalPayment;
import com.telvatra.godough.core.payments.model.PaymentsHistoricalPaymentsResponse;
import com.telvatra.godough.core.payments.model.PaymentsPayees;
import com.telvatra.godough.core.payments.model.PaymentsScheduledPayment;
import com.telvatra.godough.core.payments.model.PaymentsScheduledPaymentsResponse;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.payees.favorites.FavoritesStore;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPayService extends MobileApiService {

	/**
	 * Formats only the date part and appends a literal midnight time string; Locale.US keeps the
	 * digits independent of the device locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US);

	/**
	 * Lowercases the payee's own type and maps it to its endpoint, so a payee with an unknown type
	 * yields an empty path.
	 */
	private String payeePath(AbstractPayee payee) {
		return payeeTypePath(payee.getPayeeType().toLowerCase(Locale.US));
	}

	/**
	 * Unknown type names fall back to PayeeP2P, the same class as "email", so this never returns
	 * null.
	 */
	private Class<?> payeeClass(String payeeType) {
		Class<?> payeeClass = PayeeP2P.class;
		switch (payeeType.toLowerCase(Locale.US)) {
			case "email":
				payeeClass = PayeeP2P.class;
				break;
			case "company":
				payeeClass = PayeeBusiness.class;
				break;
			case "check":
				payeeClass = PayeeByCheck.class;
				break;
			case "electronic":
				payeeClass = PayeeByElectronic.class;
				break;
		}
		return payeeClass;
	}

	/**
	 * Mirrors payeeClass for the request side, with unknown types falling back to
	 * PayeeP2PAddUpdate.
	 */
	private Class<?> payeeUpdateClass(String payeeType) {
		Class<?> payeeClass = PayeeP2PAddUpdate.class;
		switch (payeeType.toLowerCase(Locale.US)) {
			case "email":
				payeeClass = PayeeP2PAddUpdate.class;
				break;
			case "company":
				payeeClass = PayeeBusinessAddUpdate.class;
				break;
			case "check":
				payeeClass = PayeeByCheckAddUpdate.class;
				break;
			case "electronic":
				payeeClass = PayeeByElectronicAddUpdate.class;
				break;
		}
		return payeeClass;
	}

	/**
	 * Returns "" for unknown types, so callers build a bare "/" + id path. Lowercasing with
	 * Locale.US keeps matching independent of locales with special case rules.
	 */
	private String payeeTypePath(String payeeType) {
		String payeePath = "";
		switch (payeeType.toLowerCase(Locale.US)) {
			case "email":
				payeePath = "/BillPayEmailPayee";
				break;
			case "company":
				payeePath = "/BillPayCompanyPayee";
				break;
			case "check":
				payeePath = "/BillPayCheckPayee";
				break;
			case "electronic":
				payeePath = "/BillPayElectronicPayee";
				break;
		}
		return payeePath;
	}

	/**
	 * The type string picks both the endpoint and the result class; for example ("42", "Check")
	 * requests /BillPayCheckPayee/42 and reads the reply as a PayeeByCheck.
	 */
	public AbstractPayee getPayee (String id, String payeeType) {
		String path = payeeTypePath(payeeType) + "/" + id;
		SessionManager.keepAlive();
		AbstractPayee payee =  (AbstractPayee) getClient().get(path, new JsonRequest ((payeeClass(payeeType))));
		return payee;
	}

	/**
	 * Sends the payee with POST to its type's endpoint; modifyPayee builds the same body but uses
	 * PUT.
	 */
	public PayeeStatus updatePayee (AbstractPayeeUpdate abstractPayeeUpdate) {
		SessionManager.keepAlive();
		try {
			// The token is set on the model before serialization, so it travels inside the
			// generated JSON.
			abstractPayeeUpdate.setRequestToken(getRequestToken());
			JsonRequest addJsonRequest = new JsonRequest(payeeUpdateClass(abstractPayeeUpdate.getPayee().getPayeeType().toLowerCase(Locale.US)));
			String jsonPayment = (String) addJsonRequest.toJson(abstractPayeeUpdate);
			// Parsing the serialized string and writing it back out means a malformed body throws
			// JSONException here instead of reaching the server.
			JSONObject jsonObject =  new JSONObject(jsonPayment);
			String abstractPayeeUpdateBody = jsonObject.toString();
			PayeeStatus payeeStatus =  (PayeeStatus) getClient().post(payeePath(abstractPayeeUpdate.getPayee()),
				new JsonRequest(PayeeStatus.class), abstractPayeeUpdateBody);
			return payeeStatus;
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers must treat null as a failed serialization, since the exception is only
			// printed.
			return null;
		}
	}

	/**
	 * Unlike the payee updates, the token is added after serialization under the RequestToken key,
	 * replacing any value the model wrote for that key.
	 */
	public PaymentsStatus addPayment(PaymentsAddPayment payment) {
		SessionManager.keepAlive();
		try {
			JsonRequest addJsonRequest = new JsonRequest(PaymentsAddPayment.class);
			String jsonPayment = (String) addJsonRequest.toJson(payment);
			JSONObject jsonObject =  new JSONObject(jsonPayment);
			jsonObject.put("RequestToken", getRequestToken());

			String addPaymentBody = jsonObject.toString();


			PaymentsStatus addPaymentResponse = (PaymentsStatus) getClient().post("/BillPayScheduledPayment",
				new JsonRequest(PaymentsStatus.class), addPaymentBody);

			return addPaymentResponse;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the body exactly as addPayment does, but sends it with PUT to the same scheduled
	 * payment path.
	 */
	public PaymentsStatus editPayment(PaymentsEditPayment paymentsEditPayment) {
		SessionManager.keepAlive();
		try {
			JsonRequest addJsonRequest = new JsonRequest(PaymentsEditPayment.class);
			String jsonPayment = (String) addJsonRequest.toJson(paymentsEditPayment);
			JSONObject jsonObject =  new JSONObject(jsonPayment);
			jsonObject.put("RequestToken", getRequestToken());

			String addPaymentBody = jsonObject.toString();

			PaymentsStatus editPaymentResponse = (PaymentsStatus) getClient().put("/BillPayScheduledPayment",
				new JsonRequest(PaymentsStatus.class),addPaymentBody);

			return editPaymentResponse;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Marks each payee as a favorite when its id is in the locally stored favorites set, then
	 * sorts by the payees' natural ordering.
	 */
	public List<BillPayPayees> getPayees() {
		SessionManager.keepAlive();
		PaymentsPayees response = (PaymentsPayees) getClient().get("/BillPayPayees",
			new JsonRequest(PaymentsPayees.class));

		List<BillPayPayees> payees = response.getBillPayPayees();
		TreeSet<String> faves = FavoritesStore.getFavorites(GoDoughApp.getInstance());

		// With no stored favorites, each payee keeps whatever favorite flag the response gave it.
		if (faves != null) {

			for (int i = 0; i < payees.size(); i++) {
				BillPayPayees payee = payees.get(i);
				payee.setFavorite(faves.contains(payee.getPayeeId()));
			}
		}

		// Sorts the response's own list in place and returns that same list.
		Collections.sort(payees);
		return payees;
	}


	/**
	 * The payee id goes straight into the path, so payee 7 requests /BillPayPaymentDates/7.
	 */
	public List<PaymentPaymentDate> getPaymentDates(String payeeId) {
		SessionManager.keepAlive();
		String path = "/BillPayPaymentDates/" + payeeId;
		PaymentPaymentDatesResponse response = (PaymentPaymentDatesResponse) getClient().get(path,
			new JsonRequest(PaymentPaymentDatesResponse.class));
		return response.getBillPayPaymentDates();
	}

	/**
	 * Same body as updatePayee, including the token set on the model, but sent with PUT instead of
	 * POST.
	 */
	public PayeeStatus modifyPayee(AbstractPayeeUpdate abstractPayeeUpdate) {
		SessionManager.keepAlive();
		try {
			abstractPayeeUpdate.setRequestToken(getRequestToken());
			JsonRequest addJsonRequest = new JsonRequest(payeeUpdateClass(abstractPayeeUpdate.getPayee().getPayeeType().toLowerCase(Locale.US)));
			String jsonPayment = (String) addJsonRequest.toJson(abstractPayeeUpdate);
			JSONObject jsonObject =  new JSONObject(jsonPayment);
			String abstractPayeeUpdateBody = jsonObject.toString();

			PayeeStatus payeeStatus =  (PayeeStatus) getClient().put(payeePath(abstractPayeeUpdate.getPayee()),
				new JsonRequest(PayeeStatus.class), abstractPayeeUpdateBody);
			return payeeStatus;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the same path rule as getPayee, so an unknown type sends the DELETE to "/" + payeeId.
	 */
	public PayeeStatus deletePayee(String payeeId, String payeeType) {
		SessionManager.keepAlive();
		String path = payeeTypePath(payeeType) + "/" + payeeId;
		PayeeStatus payeeStatus =  (PayeeStatus) getClient().delete(path, new JsonRequest(PayeeStatus.class));
		return payeeStatus;

	}

	public List<GoDoughAccount> getBillPayAccounts() {
		SessionManager.keepAlive();
		PaymentsBillPayAccountsResponse response = (PaymentsBillPayAccountsResponse)getClient().get("/BillPayAccounts", new JsonRequest(PaymentsBillPayAccountsResponse.class));

		List<GoDoughAccount> accounts = response.getBillPayAccounts();
		return accounts;
	}


	/**
	 * Only the exact string "historical" selects the historical endpoint. Any other value,
	 * including "Historical", reads a scheduled payment, and a null type throws
	 * NullPointerException.
	 */
	public PaymentDetail getPaymentDetail(String paymentId, String paymentType) {
		SessionManager.keepAlive();
		String path = paymentType.equals("historical") ? "/BillPayHistoricalPayment" : "/BillPayScheduledPayment";
		return (PaymentDetail) getClient().get(path + "/" + paymentId,
				new JsonRequest(PaymentDetail.class));
	}

	public List<PaymentsHistoricalPayment> getHistoricalPayments() {
		SessionManager.keepAlive();
		PaymentsHistoricalPaymentsResponse response = (PaymentsHistoricalPaymentsResponse)
				getClient().get("/BillPayHistoricalPayments",
						new JsonRequest(PaymentsHistoricalPaymentsResponse.class));

		return response.getHistoricalPayments();
	}


	/**
	 * The DELETE path is built from the payment id alone.
	 */
	public PaymentsStatus deleteScheduledPayment(String paymentId, String paymentType) {
		SessionManager.keepAlive();
		String path = "/BillPayScheduledPayment/" + paymentId;
		PaymentsStatus response = (PaymentsStatus) getClient().delete(path, new JsonRequest(PaymentsStatus.class));
		return response;
	}

	public List<PaymentsScheduledPayment> getScheduledPayments() {
		SessionManager.keepAlive();
		PaymentsScheduledPaymentsResponse response = (PaymentsScheduledPaymentsResponse)
				getClient().get("/BillPayScheduledPayments",
						new JsonRequest(PaymentsScheduledPaymentsResponse.class));

		return response.getScheduledPayments();
	}

	/**
	 * Fetches the settings from the server on every call; nothing in this class keeps the result.
	 */
	public PaymentsSettings getPaymentSettings(){
		SessionManager.keepAlive();
		return (PaymentsSettings) getClient().get("/PaymentSettings", new JsonRequest(PaymentsSettings.class));
	}
}

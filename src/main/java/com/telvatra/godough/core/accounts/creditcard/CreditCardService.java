/*
 * Wraps the three credit card calls of the mobile API: submitting a payment, loading one card's
 * details and listing the accounts a payment may come from. Each method first calls
 * SessionManager.checkSession, then builds a JsonRequest naming the type the response is read
 * into, and calls the shared client from MobileApiService.
 */
package com.telvatra.godough.core.accounts.creditcard;

import com.telvatra.godough.core.accounts.creditcard.model.CreditCard;
import com.telvatra.godough.core.accounts.creditcard.model.CreditCardData;
import com.telvatra.godough.core.accounts.creditcard.model.CreditCardPayment;
import com.telvatra.godough.core.accounts.creditcard.model.FromAccountList;
import com.telvatra.godough.core.accounts.creditcard.model.PaymentStatus;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.util.List;

public class CreditCardService extends MobileApiService {

    public CreditCardService() {
        super();
    }

    /**
     * Stamps the payment with a fresh request token before serialising it, so the token travels
     * inside the posted JSON. The returned PaymentStatus is stored on the same payment object,
     * which is then returned, so callers read the outcome from payment.getStatus().
     */
    public CreditCardPayment submitPayment(CreditCardPayment payment) {

        SessionManager.checkSession();
        payment.setRequestToken(getRequestToken());
        JsonRequest paymentResponseRequest = new JsonRequest(
                PaymentStatus.class);

        payment.setStatus((PaymentStatus) getClient()
                .post("/CreditCardPayment",
                        paymentResponseRequest,
                        (String) paymentResponseRequest.toJson(payment)));

        return payment;
    }

    /**
     * The card's id goes into the query string, and the response is attached to the passed account
     * as its details. The same object is returned, so the caller's reference is updated in place.
     */
    public GoDoughAccount loadCardDetails(GoDoughAccount creditCard) {
        SessionManager.checkSession();
        JsonRequest request = new JsonRequest(CreditCard.class);

        CreditCardData creditCardDetails = (CreditCardData) getClient().get(
                String.format("/CreditCardAccountDetails?creditCardId=%s",
                        creditCard.getId()), request);
        creditCard.setDetails(creditCardDetails);
        return creditCard;
    }

    public List<GoDoughAccount> getPaymentAccounts() {
        SessionManager.checkSession();
        JsonRequest fromListRequest = new JsonRequest(
                FromAccountList.class);
        FromAccountList fromList = (FromAccountList) getClient().get(
                "/CreditCardPaymentAccounts", fromListRequest);
        // A missing response yields null rather than an empty list, so callers must check for
        // null.
        return fromList == null ? null : fromList.getAccounts();
    }

}

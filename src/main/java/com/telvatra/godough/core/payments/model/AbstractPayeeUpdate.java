/*
 * Holds the payer account id, payee id and request token for adding or updating a payee, while
 * each subclass keeps its own payee through getPayee and setPayee; the three fields have no
 * getters here.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public abstract class AbstractPayeeUpdate implements GoDoughType {
	
	private String PayFromAccountId;

	private String PayeeId;

	private String RequestToken;

	public abstract AbstractPayee getPayee();

	public abstract void setPayee(AbstractPayee payee);

	public void setPayFromAccountId(String id) {
		PayFromAccountId = id;
	}

	public void setRequestToken(String token) {
		RequestToken = token;
	}

	public void setPayeeId(String payeeId) {
		PayeeId = payeeId;
	}
}

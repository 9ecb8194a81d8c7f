/*
 * The payee name, nickname and type as attached to a payment, read-only here because the class has
 * no setters.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PaymentPayeeDetails implements GoDoughType {

	private String payeeName;
	
	private String payeeNickname;
	
	private String payeeType;

	public String getPayeeName() {
		return payeeName;
	}

	public String getPayeeNickname() {
		return payeeNickname;
	}
	
	public String getPayeeType() {
		return payeeType;
	}

}

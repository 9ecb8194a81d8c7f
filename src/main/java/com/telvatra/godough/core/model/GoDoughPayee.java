package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * Base of the payees of bill pay, payments and person-to-person payments.
 */
@TypeAnnotation
public class GoDoughPayee implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The payee's id at bill pay, whose payees are keyed by it rather than by {@code id}.
	 */
	private String payeeId;
	private String payeeName;
	private String payeeNickname;
	private String firstName;
	private String lastName;
	private String displayName;
	/**
	 * How the payee is paid: "check", "electronic" or "email".
	 */
	private String paymentMethod;

	public GoDoughPayee() {
	}

	public GoDoughPayee(String firstName, String lastName, String displayName) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getPayeeId() {
		return payeeId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public void setName(String name) {
		this.payeeName = name;
	}

	public String getPayeeNickname() {
		return payeeNickname;
	}

	/**
	 * The name to show: the nickname, else the payee name, else the display name, else first and
	 * last name.
	 */
	public String getName() {
		if (payeeNickname != null && payeeNickname.length() > 0) {
			return payeeNickname;
		}
		if (payeeName != null && payeeName.length() > 0) {
			return payeeName;
		}
		if (displayName != null && displayName.length() > 0) {
			return displayName;
		}
		String first = firstName != null ? firstName : "";
		String last = lastName != null ? lastName : "";
		return (first + " " + last).trim();
	}
}

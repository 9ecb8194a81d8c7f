/*
 * A bill-pay payee record that extends GoDoughPayee with address, contact, last-payment and
 * favorite fields; only billPayType and favorite are exposed here. Its natural order compares
 * display names without regard to case, so sorting a list orders payees alphabetically by the name
 * shown.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughPayee;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

@TypeAnnotation
public class BillPayPayees extends GoDoughPayee implements GoDoughType, Comparable {

	private String city;
	private String address1;
	private String address2;
	private String address3;
	private String state;
	private String postalCode;
	private String phoneNumber;
	private String email;
	private boolean isBusiness;
	private long amountLastPaid;
	private Calendar dateLastPaid;
	private String payeeStatus;
	private String payFromAccountName;
	private String billPayType;
	private boolean favorite;
	
	// Compares by nickname, falling back to the name, ignoring case
	public int compareByName(BillPayPayees newPayee) {
		// A non-null nickname wins even when it is empty. If both nickname and name are null,
		// toLowerCase throws NullPointerException.
		String oldName = (getPayeeNickname() != null) ? getPayeeNickname() : getPayeeName();
		String newName = (newPayee.getPayeeNickname() != null) ? newPayee.getPayeeNickname() : newPayee.getPayeeName();
		return oldName.toLowerCase().compareTo(newName.toLowerCase());
	}

	public void setFavorite(boolean aFav) {
		favorite = aFav;
	}

	/**
	 * Casts to BillPayPayees, so any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object obj) {
		return compareByName((BillPayPayees) obj);
	}
	/**
	 * @return the billPayType
	 */
	public String getBillPayType() {
		return this.billPayType;
	}

	/**
	 * @return the favorite
	 */
	public boolean isFavorite() {
		return this.favorite;
	}

}

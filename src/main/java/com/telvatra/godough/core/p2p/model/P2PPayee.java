/*
 * Payee that adds an email and a keyword to the inherited name fields, and also carries an
 * optional add-payee status and a message; equality depends only on the inherited id.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughPayee;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class P2PPayee extends GoDoughPayee implements GoDoughType {
  private String email;
  private String keyword;
  private P2PAddPayeeStatus addPayeeStatus;
  private String message;

	public P2PPayee() {
	}
	
	/**
	 * Sets the keyword through its setter and the email directly; neither value is checked, so
	 * both may be null.
	 */
	public P2PPayee(String firstName, String lastName, String displayName, String email, String keyword) {
	    super(firstName, lastName, displayName);
		setKeyword(keyword);
		this.email = email;
  }

    public void setAddPayeeStatus(P2PAddPayeeStatus addPayeeStatus) {
        this.addPayeeStatus = addPayeeStatus;
	}

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getEmail() {
        return email;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean equals(Object o) {
	    // Two payees are equal only when both ids are non-null and equal; if either id is null,
	    // the result is false.
	    P2PPayee payee = (P2PPayee)o;
	    if (payee == null || getId() == null || payee.getId() == null) return false;
        return payee.getId().equals(getId());
    }

    public P2PAddPayeeStatus getAddPayeeStatus() {
        return addPayeeStatus;
    }
}

/*
 * Notes on a payment: an internal comment and a check memo, each with accessors.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PaymentNoteInfo implements GoDoughType {
	
	public String getInternalComment() {
        return internalComment;
    }

    public void setInternalComment(String internalComment) {
        this.internalComment = internalComment;
    }

    public String getCheckMemo() {
        return checkMemo;
    }

    public void setCheckMemo(String checkMemo) {
        this.checkMemo = checkMemo;
    }

	private String internalComment;
	
	private String checkMemo;
	
	/**
	 * This field has no getter or setter in this class.
	 */
	private String emailComment;
}

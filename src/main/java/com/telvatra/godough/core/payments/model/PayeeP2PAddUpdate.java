/*
 * An update request carrying an email payee; setPayee accepts any AbstractPayee without checking
 * its kind.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeP2PAddUpdate extends AbstractPayeeUpdate {

	private AbstractPayee emailPayee;

	@Override
	public AbstractPayee getPayee() {
		return emailPayee;
	}

	@Override
	public void setPayee(AbstractPayee checkPayee) {
		this.emailPayee = checkPayee;
	}


}

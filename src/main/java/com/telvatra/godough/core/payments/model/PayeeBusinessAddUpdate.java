/*
 * An update request carrying a company payee; setPayee accepts any AbstractPayee without checking
 * its kind.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeBusinessAddUpdate extends AbstractPayeeUpdate {

	private AbstractPayee companyPayee;

	@Override
	public AbstractPayee getPayee() {
		return companyPayee;
	}

	@Override
	public void setPayee(AbstractPayee comPayee) {
		this.companyPayee = comPayee;
	}
}

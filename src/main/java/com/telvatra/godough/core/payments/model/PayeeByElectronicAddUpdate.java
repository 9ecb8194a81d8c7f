/*
 * An update request carrying an electronic payee; setPayee accepts any AbstractPayee without
 * checking its kind.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeByElectronicAddUpdate extends AbstractPayeeUpdate {

	private AbstractPayee electronicPayee;

	@Override
	public AbstractPayee getPayee() {
		return electronicPayee;
	}

	@Override
	public void setPayee(AbstractPayee checkPayee) {
		this.electronicPayee = checkPayee;
	}


}

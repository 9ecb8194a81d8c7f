/*
 * An update request carrying a check payee; setPayee accepts any AbstractPayee without checking
 * its kind.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeByCheckAddUpdate extends AbstractPayeeUpdate {
	
	private AbstractPayee checkPayee;

	@Override
	public AbstractPayee getPayee() { 
		return checkPayee;
	}

	@Override
	public void setPayee(AbstractPayee checkPayee) {
		this.checkPayee = checkPayee;
	}


}

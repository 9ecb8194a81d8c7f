/*
 * Payment that adds a P2P payment status to the inherited payee, account, date, amount and memo;
 * the status stays null until it is set.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughPayee;
import com.telvatra.godough.core.model.GoDoughPayment;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

@TypeAnnotation
public class P2PPayment extends GoDoughPayment implements GoDoughType {
	
	private P2PPaymentStatus p2PPaymentStatus;

  	public P2PPayment() {
  	}
    /**
     * Passes all five values to the parent constructor unchanged, and the P2P payment status stays
     * null.
     */
    public P2PPayment(GoDoughPayee payee, GoDoughAccount account, Calendar date, long amount, String memo) {
        super(payee, account, date, amount, memo);
    }
	
    public P2PPaymentStatus getP2PPaymentStatus() {
      return p2PPaymentStatus;
    }
    
    public void setP2PPaymentStatus( P2PPaymentStatus p2PPaymentStatus ) {
      this.p2PPaymentStatus = p2PPaymentStatus;
    }
}

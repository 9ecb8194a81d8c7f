/*
 * Payment request created either empty or from a P2P payment; all handling is left to the parent
 * request type.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughPaymentRequest;

@TypeAnnotation
public class P2PPaymentRequest extends GoDoughPaymentRequest {

    public P2PPaymentRequest() {}
    public P2PPaymentRequest(P2PPayment payment) {
        super(payment);
    }

}

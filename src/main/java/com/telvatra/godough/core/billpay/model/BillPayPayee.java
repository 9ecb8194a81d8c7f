/*
 * Bill pay payee whose equality rests on its id alone.
 */
package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughPayee;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Bill pay payee to which a payment can be made.
 */
@TypeAnnotation
public class BillPayPayee extends GoDoughPayee implements GoDoughType {

    @Override
    public boolean equals(Object payPayee) {
        BillPayPayee bpPayee = (BillPayPayee) payPayee;
        // The argument is cast straight to BillPayPayee, and a null id on either side gives false,
        // so a payee without an id does not equal itself.
        if (bpPayee != null && getId() != null && bpPayee.getId() != null) {
            return bpPayee.getId().equals(getId());
        }
        else {
            return false;
        }
    }
}

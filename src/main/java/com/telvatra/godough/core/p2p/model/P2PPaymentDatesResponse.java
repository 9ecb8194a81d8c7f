/*
 * Read-only list of payment dates; the getter returns the stored list itself, which is null unless
 * something outside this class fills it.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class P2PPaymentDatesResponse implements GoDoughType {

    private List<P2PPaymentDate> p2PPaymentDates;

    public List<P2PPaymentDate> getP2PPaymentDates() {
        return p2PPaymentDates;
    }
}

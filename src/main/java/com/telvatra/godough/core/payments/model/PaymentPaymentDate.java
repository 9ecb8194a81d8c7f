/*
 * Marks a GoDoughProcessDate as a payment-date type without adding any fields.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class PaymentPaymentDate extends GoDoughProcessDate implements GoDoughType {
}

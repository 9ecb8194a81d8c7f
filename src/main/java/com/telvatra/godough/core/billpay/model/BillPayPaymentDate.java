package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Represents a payment date.
 */
@TypeAnnotation
public class BillPayPaymentDate extends GoDoughProcessDate implements GoDoughType {

}

/*
 * Wraps one PaymentsPayees object in a private field with no accessors, so this class exposes none
 * of its contents.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * PaymentsPayeesResponse
 * 
 */
@TypeAnnotation
@SuppressWarnings("unused")
public class PaymentsPayeesResponse implements GoDoughType {

	private PaymentsPayees billPayPayees;

}

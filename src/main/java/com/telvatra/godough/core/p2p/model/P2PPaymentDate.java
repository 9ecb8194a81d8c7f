/*
 * Process date from the shared model, marked with the type annotation and GoDoughType, with no
 * members of its own.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class P2PPaymentDate extends GoDoughProcessDate implements GoDoughType{

}

/*
 * Holds one terms-and-conditions string in a package-private field.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDATermsAndConditions implements GoDoughType {

    String rdaTermsAndConditions;

    public String getRdaTermsAndConditions() {
        return rdaTermsAndConditions;
    }

}

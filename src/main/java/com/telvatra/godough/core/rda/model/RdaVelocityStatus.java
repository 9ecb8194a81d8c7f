/*
 * Named status strings for velocity, which implementing classes inherit as constants.
 */
package com.telvatra.godough.core.rda.model;

public interface RdaVelocityStatus {

    /**
     * The velocity status values.
     */
    public static final String ENROLLED_ENABLED = "EnrolledEnabled";
    public static final String ENROLLED_DISABLED = "EnrolledDisabled";
    public static final String ELIGIBLE = "Eligible";
    public static final String INELIGIBLE = "Ineligible";
    /**
     * Written in upper case with underscores, unlike the mixed-case values above.
     */
    public static final String FEATURE_DISABLED_LOCAL = "FEATURE_DISABLED_LOCAL";


}

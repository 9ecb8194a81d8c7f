package com.telvatra.godough.core.about.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * Represents a single GoDough policy document available in the GoDough application.
 *
 */
public class GoDoughPolicy implements GoDoughType {

    // The title of the page.
    private String   title;

    // The type of the page.
    private String   type;

    // The url to the page.
    private String   url;

    // The date the page was last updated.
    private Calendar lastUpdated;

    // The version of the page.
    private double   Version;

    // The text containing the policy.
    private String   text;

}

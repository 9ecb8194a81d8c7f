package com.telvatra.godough.core.about.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

/**
 * A list of GoDough legal items that are available to be viewed.
 */
public class GoDoughPolicyList implements GoDoughType {

    private ArrayList<AboutLegalItem> legalItems;

    /**
     * Returns the held list itself, not a copy; null if never assigned.
     */
    public ArrayList<AboutLegalItem> getLegalItems() {

        return this.legalItems;
    }

}

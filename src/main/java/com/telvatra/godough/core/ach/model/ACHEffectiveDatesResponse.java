/*
 * Holds a list of effective dates, each a Calendar, behind a single getter; nothing in this class
 * sets the list.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;
import java.util.List;

@TypeAnnotation
public class ACHEffectiveDatesResponse implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private List<Calendar> effectiveDates;

    public List<Calendar> getEffectiveDates() {
        return effectiveDates;
    }

}

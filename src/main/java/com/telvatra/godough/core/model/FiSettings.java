/*
 * Groups the currency format and the quick navigation message into one settings object; both
 * fields have only getters, so they stay null unless set from outside this class.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

@TypeAnnotation
public class FiSettings implements GoDoughType {

    private CurrencyFormat currencyFormat;
    private QuickNavMessage quickNavMessage;

    /**
     * @return the current CurrencyFormat.
     */
    public CurrencyFormat getCurrencyFormat() {
        return currencyFormat;
    }

    /**
     * @return the current QuickNavMessage.
     */
    public QuickNavMessage getQuickNavMessage() {
        return quickNavMessage;
    }

}

/*
 * Holds the format strings for positive, zero and negative currency amounts and a colour for
 * negative ones; the class has only getters, and FiSettings exposes it.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

@TypeAnnotation
public class CurrencyFormat implements GoDoughType {

    private String positiveCurrencyFormat;
    private String zeroCurrencyFormat;
    private String negativeCurrencyFormat;
    private String negativeCurrencyColor;

    public String getNegativeCurrencyColor() {
        return negativeCurrencyColor;
    }

    public String getNegativeCurrencyFormat() {
        return negativeCurrencyFormat;
    }

    public String getPositiveCurrencyFormat() {
        return positiveCurrencyFormat;
    }

    public String getZeroCurrencyFormat() {
        return zeroCurrencyFormat;
    }
}

/*
 * Two-factor settings: the delivery channels offered, a map of description texts and two
 * preference description strings, plus the CodeRequestType that labels each code check.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.HashMap;

public class TwoFactorSettings implements GoDoughType{

    public  enum CodeRequestType{
        /**
         * PREF_ENROLL is the type that makes TwoFactorCodeCheckTask flip TfaEnabled after a
         * successful check; a CHALLENGE check changes no setting there.
         */
        CHALLENGE, PREF_ENROLL
    }

    private String twoFactorPrefDesc;
    private String twoFactorPrefCodeEntryDesc;
    private HashMap<String, String> descriptions;
    private ArrayList<TwoFactorDeliveryChannel> deliveryChannels;

    public ArrayList<TwoFactorDeliveryChannel> getDeliveryChannels() {
        return deliveryChannels;
    }

    public void setTwoFactorPrefDesc(String twoFactorPrefDesc) {
        this.twoFactorPrefDesc = twoFactorPrefDesc;
    }

    public HashMap<String, String> getDescriptions() {
        return descriptions;
    }

    public void setTwoFactorPrefCodeEntryDesc(String twoFactorPrefCodeEntryDesc) {
        this.twoFactorPrefCodeEntryDesc = twoFactorPrefCodeEntryDesc;
    }

    public enum CodeDetailText {
        CodeRequestTextFromPref
    }
}

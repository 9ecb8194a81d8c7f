/*
 * Read-only holder for two bill pay date label texts and a flag for the estimated arrival
 * calendar.
 */
package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.core.model.GoDoughType;

public class BillPaySettings implements GoDoughType {

    /**
     * Nothing here assigns these fields, so unless they are filled from outside, the strings read
     * null and the flag reads false.
     */
    private String billPayDeliveryDateLabelText;
    private String billPayUserDateLabelText;
    private boolean isBillPayEstimatedArrivalCalendarEnabled;


    public String getBillPayDeliveryDateLabelText() {
        return billPayDeliveryDateLabelText;
    }


    public String getBillPayUserDateLabelText() {
        return billPayUserDateLabelText;
    }


    public boolean isBillPayEstimatedArrivalCalendarEnabled() {
        return isBillPayEstimatedArrivalCalendarEnabled;
    }


}

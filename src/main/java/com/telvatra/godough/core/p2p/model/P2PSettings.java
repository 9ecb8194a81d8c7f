/*
 * Read-only label texts for the delivery date and the user date, plus a flag that enables the
 * estimated-arrival calendar; the fields default to null and false.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.core.model.GoDoughType;

public class P2PSettings implements GoDoughType {
  private String p2PDeliveryDateLabelText;
  private String p2PUserDateLabelText;
  private boolean isP2PEstimatedArrivalCalendarEnabled;

  public String getP2PDeliveryDateLabelText() {
    return p2PDeliveryDateLabelText;
  }

  public String getP2PUserDateLabelText() {
    return p2PUserDateLabelText;
  }

  public boolean isP2PEstimatedArrivalCalendarEnabled() {
    return isP2PEstimatedArrivalCalendarEnabled;
  }
}

/*
 * Data holder for fingerprint settings whose only exposed value is the disclaimer text.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

public class FingerprintDetails implements GoDoughType {
  private String disclaimer;
  private boolean credentialsRequired;

  public String getDisclaimer () {
    return disclaimer;
  }
}

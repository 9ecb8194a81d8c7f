/*
 * Read-only result of adding a payee: the payee that was added, a success flag and a message, none
 * of which is set anywhere in this class.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class P2PAddPayeeResponse implements GoDoughType {

  private P2PPayee addedPayee;
  private boolean wasSuccessful;
  private String message;

  public P2PPayee getAddedPayee() {
      return addedPayee;
  }

  public boolean isWasSuccessful() {
      return wasSuccessful;
  }

  public String getMessage() {
      return message;
  }
}

/*
 * Response type holding a single success flag with no accessors.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

public class UserOptionResponse implements GoDoughType {
  private boolean isSuccessful;
}

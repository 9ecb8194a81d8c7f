/*
 * Groups the two kinds of profile change, password and id.
 */
package com.telvatra.godough.core.prefmenu.model;

public class ProfileChangeTypes {

  public enum ChangeType {
    PASSWORDCHANGE,
    IDCHANGE
  }
}

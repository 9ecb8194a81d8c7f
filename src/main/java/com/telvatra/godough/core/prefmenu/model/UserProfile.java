/*
 * Profile update request that carries a request token and a map of option names to string values,
 * on top of the request status it inherits.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.AbstractApiRequestStatus;

import java.util.HashMap;

public class UserProfile extends AbstractApiRequestStatus {

  private String requestToken;
  private HashMap<String, String> items;

  public void setRequestToken(String requestToken) {
    this.requestToken = requestToken;
  }

  public void setItems(HashMap<String, String> items) {
    this.items = items;
  }

  /**
   * Returns the map given to setItems, or null if it was never set.
   */
  public HashMap<String, String> getItems() {
    return items;
  }
}

/*
 * Request body for a fingerprint enrollment that carries credentials, a request token and a device
 * id. The constructor sets the credentials and the local setup flag, and the token and device id
 * are filled in later through their setters.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

public class FingerprintEnrollment implements GoDoughType {

  private String password;
  private String username;
  private String requestToken;
  private String deviceId;


  // Local flag only; not sent with the enrollment request
  private transient boolean setupFingerprint;

  /**
   * Starts as true and no method here changes it, so each enrollment built by this class carries
   * agree as true.
   */
  private boolean agree = true;

  /**
   * The token and device id stay null until their setters are called.
   */
  public FingerprintEnrollment (boolean isSetup,
                                String newpassword,
                                String newusername) {
    password = newpassword;
    username = newusername;
    setupFingerprint = isSetup;
  }

  public void setDeviceId (String deviceid) {
    deviceId = deviceid;
  }

  public boolean isSetupFingerprint () {
    return setupFingerprint;
  }

  public void setPassword (String password) {
    this.password = password;
  }

  public void setRequestToken (String token) {
    this.requestToken = token;
  }

  public void setUsername (String username) {
    this.username = username;
  }

}

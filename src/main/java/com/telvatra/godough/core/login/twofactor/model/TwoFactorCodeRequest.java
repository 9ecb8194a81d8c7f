/*
 * Asks for a two-factor code over one delivery channel; the request token stays null until
 * setRequestToken fills it.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

public class TwoFactorCodeRequest implements GoDoughType {

    private String channelId;
    private String requestToken;

    public TwoFactorCodeRequest(String channelId){
        this.channelId = channelId;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}

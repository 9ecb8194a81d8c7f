/*
 * Carries the entered security code, the channel id and the request type for one two-factor check;
 * TwoFactorCodeCheckTask reads the type to decide whether to toggle TfaEnabled.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

public class TwoFactorCodeCheck implements GoDoughType {

    /**
     * The constructor leaves this null until setRequestToken fills it.
     */
    private String requestToken;
    private String securityCode;
    private TwoFactorSettings.CodeRequestType codeRequestType;
    private String channelId;

    public TwoFactorCodeCheck(String securityCode, String channelId, TwoFactorSettings.CodeRequestType codeRequestType){
        this.securityCode = securityCode;
        this.channelId = channelId;
        this.codeRequestType = codeRequestType;
    }

    public TwoFactorSettings.CodeRequestType getCodeRequestType() {
        return codeRequestType;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}

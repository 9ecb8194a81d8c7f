/*
 * Runs a two-factor code check as a login task: performRequest sends the stored TwoFactorCodeCheck
 * through TwoFactorApi and turns a null or unsuccessful response into a
 * TwoFactorCodeCheckException with the server message, or an empty one. After a successful
 * PREF_ENROLL check it flips the saved TfaEnabled option. On success it returns null, so the
 * callback gets no data.
 */
package com.telvatra.godough.core.login.twofactor;

import com.telvatra.godough.core.login.SimpleLoginTask;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheck;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheckException;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheckResponse;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.prefmenu.useroptions.UserOptions;
import com.telvatra.godough.core.tasks.TaskCallback;

import lombok.SneakyThrows;

public class TwoFactorCodeCheckTask extends SimpleLoginTask {

    private final TwoFactorCodeCheck codeCheck;

    public TwoFactorCodeCheckTask(TwoFactorCodeCheck codeCheck, TaskCallback<String> callback){
        super(callback);
        this.codeCheck = codeCheck;
    }

    @Override
    @SneakyThrows
    public String performRequest(Void... params) {
        TwoFactorCodeCheckResponse res = new TwoFactorApi().checkCode(codeCheck);
        if (res == null || !res.isSuccess()) {
            throw new TwoFactorCodeCheckException(res != null ? res.getMessage() : "");
        }
        //if this was with enable/disable change the setting
        if(codeCheck.getCodeRequestType().equals(TwoFactorSettings.CodeRequestType.PREF_ENROLL)){
            // Toggles rather than sets: a stored or default false becomes "true" and true becomes
            // "false", so each successful enroll check reverses it.
            UserOptions.saveOption("TfaEnabled", String.valueOf(!UserOptions.getBooleanOption("TfaEnabled", false)));
        }
        return null;
    }
}

/*
 * Message and success of an API call; the Boolean success can be null, not just false.
 */
package com.telvatra.godough.core.model;

public class ApiRequestStatus implements GoDoughType {

    private String message;
    private Boolean success;

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }
}

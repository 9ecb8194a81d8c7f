/*
 * Base for API responses that hold a nested ApiRequestStatus with the call's message and success.
 */
package com.telvatra.godough.core.model;

public abstract class AbstractApiRequestStatus implements GoDoughType {

    private ApiRequestStatus apiRequestStatus;

    public ApiRequestStatus getApiRequestStatus() {
        return apiRequestStatus;
    }
}

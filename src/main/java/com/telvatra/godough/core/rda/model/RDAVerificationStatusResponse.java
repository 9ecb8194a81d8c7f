/*
 * Verification result holding status, velocity, message and a terms flag. Unlike the other
 * responses, every field except message has both a getter and a setter, and message has a setter
 * too. It also takes on the RdaVelocityStatus constants.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDAVerificationStatusResponse implements GoDoughType, RdaVelocityStatus{

    /**
     * Package-private fields, so classes in this package can read or write them directly without
     * the accessors.
     */
    String status;
    RDAVelocity velocity;
    String message;
    /**
     * Starts false, so isHasTerms reports false until setHasTerms(true) runs.
     */
    boolean hasTerms = false;
    
    public RDAVerificationStatusResponse() {
        
    }
    
    
    public String getMessage() {
        return message;
    }



    public void setVelocity(RDAVelocity velocity) {
        this.velocity = velocity;
    }


    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setHasTerms(boolean hasTerms) {
        this.hasTerms = hasTerms;
    }

    
    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }


    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * @return the velocity
     */
    public RDAVelocity getVelocity() {
        return velocity;
    }


    /**
     * @return the hasTerms
     */
    public boolean isHasTerms() {
        return hasTerms;
    }
    
}

package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * CheckImageData
 * <p>
 * The model representing the check image data.
 */
@TypeAnnotation
public class CheckImageData implements GoDoughType {

    /**
     * With no setters, id stays null and amount 0 unless populated.
     */
    private String id;
    private long amount;

    /**
     * Default Constructor
     */
    public CheckImageData() {

    }

    /**
     * Gets the id of the check image
     * @return the id of the check image
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the check amount
     * @return the check amount
     */
    public long getAmount() {
        return amount;
    }
}

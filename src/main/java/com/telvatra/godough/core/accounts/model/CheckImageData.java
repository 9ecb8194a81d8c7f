package com.telvatra.godough.core.accounts.model;

import android.util.Base64;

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
     * The image, a Base64-encoded PNG or JPEG; sent only by the check image request.
     */
    private String imageData;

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

    /**
     * Gets the decoded image
     * @return the image's bytes; empty without an image
     */
    public byte[] getImageBytes() {
        return imageData == null ? new byte[0] : Base64.decode(imageData, Base64.DEFAULT);
    }
}

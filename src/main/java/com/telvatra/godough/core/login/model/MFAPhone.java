package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Multi Factor Phone
 */
@TypeAnnotation
public class MFAPhone implements GoDoughType {
    private static final long serialVersionUID = 1L;

    /**
     * Ordinals 0 to 3 follow this order and are what the ordinal getter and setter exchange, so
     * reordering changes their meaning.
     */
    public enum PhoneType {
        Home, Mobile, Work, Other
    }

    private String phoneNumber;
    private String phoneNumberType;
    private String extension;
    
    /**
     * Gets the Phone Type Ordinal value, Mobile if no type is set
     */
    public int getPhoneNumberTypeOrdinal() {
        // A null type maps to Mobile, ordinal 1; any stored name that is not an exact,
        // case-matching PhoneType name makes valueOf throw IllegalArgumentException.
        PhoneType pt = phoneNumberType != null ? PhoneType.valueOf(phoneNumberType) : PhoneType.Mobile;
        return pt.ordinal();
    }
    
    /**
     * Sets the PhoneNumber Type Ordinal value.
     */    
    public void setPhoneNumberTypeOrdinal(int i) {
        // For example, 2 stores "Work"; an index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        phoneNumberType = PhoneType.values()[i].name();
    }
    
    /**
     * Sets the phone number.
     */ 
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }    
    
    /**
     * Gets the phone number type.
     */ 
    public String getPhoneNumberType() {
        return phoneNumberType;
    }

    /**
     * Sets the phone number extension, if one.
     */ 
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Gets the phone number
     */ 
    public String getPhoneNumber() {
        return phoneNumber;
    }    
    
    /**
     * Gets the phone number extension, if applicable
     */ 
    public String getExtension() {
        return extension;
    }
}

/*
 * Builds the authentication for requesting a password reset token. The constructor records the
 * user name, a random UUID salt and the current UTC time, then derives a hex SHA-256 handshake
 * from the id, a compact UTC timestamp, the salt and the secure key. Contact and message fields
 * are filled afterwards through setters.
 */
package com.telvatra.godough.core.login.model;

import android.annotation.SuppressLint;

import com.telvatra.godough.core.model.GoDoughType;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Authentication for sending a password reset token.
 * handshake = SHA256(id + utc(date) + salt + secureKey)
 */
public class PasswordResetAuthentication implements GoDoughType {
	/**
	 * Date format of dateTime
	 */
	private static final String FORMAT_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/**
	 * Date format used in the handshake
	 */
	private static final String FORMAT_DATE_HS = "MMddyyyyHHmmss";
	private String handshake;
	private String salt;
	private String userName;
	private String dateTime;
	private Boolean hasToken;
	private String email;
	private String phoneNumber;
	private String messageSubject;
	
    @SuppressLint("SimpleDateFormat")
    public PasswordResetAuthentication(String userName, int id, String secureKey) {
        this.userName = userName;
        this.salt = UUID.randomUUID().toString();

        SimpleDateFormat dfmt = new SimpleDateFormat(FORMAT_DATE);
        // Both formatters use UTC and format the same Date dt, so dateTime and the timestamp
        // inside the handshake describe one instant whatever the device time zone.
        dfmt.setTimeZone(TimeZone.getTimeZone("UTC"));//UTC
        Date dt = Calendar.getInstance().getTime();
        this.dateTime =  dfmt.format(dt);
        try {
            SimpleDateFormat dtHS = new SimpleDateFormat(FORMAT_DATE_HS);
            dtHS.setTimeZone(TimeZone.getTimeZone("UTC"));//UTC
            String strDTime = dtHS.format(dt);
            // The id is joined as decimal text, e.g. id 7 gives "7" followed by the 14-character
            // MMddyyyyHHmmss time, the salt and the key.
            String strIn = id + strDTime + salt + secureKey;
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            String digestString = strIn;
            md.reset();
            byte[] buffer = digestString.getBytes();
            byte[] digest = md.digest(buffer);
            this.handshake = toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the stack trace is printed and handshake stays null.
            e.printStackTrace();
        }
    }
   
	private static String toHexString(byte[] bytes) {
		// Signum 1 reads the digest as unsigned, so no minus sign appears; toString(16) drops
		// leading zeros, which the loop restores up to 64 hex characters, the length of a 32-byte
		// digest.
		BigInteger bi = new BigInteger(1, bytes);
        String hex = bi.toString(16);
        while(hex.length() < 64){ //64 is expected length of string
        	hex = "0" + hex;
        }
        return hex;
	}

	public void setHasToken(Boolean hasToken) {
    	this.hasToken = hasToken;
    }
    
     public void setEmail(String email){
    	this.email = email;
    }
    
    public void setPhoneNumber(String phoneNumber){
    	this.phoneNumber = phoneNumber;
    }
    
    public void setMessageSubject(String messageSubject){
    	this.messageSubject = messageSubject;
    }

}

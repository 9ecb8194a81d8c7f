package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

@TypeAnnotation
public class RDAUserRegistrationData implements GoDoughType{

	
	private String firstName;
	private String lastName;
	private String email;
	private String requestToken;
	private ArrayList<RDARegistrationAccount> accounts;
	

	private ArrayList<RDARegistrationAccount> accountDesignators;
	
	public RDAUserRegistrationData() {
		
	}
	
	/**
	 * Copies only the names and email from blank, which must not be null. The list goes into
	 * accountDesignators, not accounts, and is kept as given rather than copied. On the result,
	 * getAccounts and requestToken stay null.
	 */
	public RDAUserRegistrationData(RDAUserRegistrationData blank,
                                   ArrayList<RDARegistrationAccount> accountNumbers) {
		this.firstName = blank.getFirstName();
		this.lastName = blank.getLastName();
		this.email = blank.getEmail();
		this.accountDesignators = accountNumbers;
	}
	
	/**
	 * @return the first name
	 */
	public String getFirstName() {
		return firstName;
	}
	/**
	 * @param firstName the first name to set
	 */
	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param lastName the last name to set
	 */
	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}
	/**
	 * @return the last name
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(final String email) {
		this.email = email;
	}

	
	public ArrayList<RDARegistrationAccount> getAccounts() {
        return accounts;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
	
}

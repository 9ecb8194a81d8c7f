package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Wireless Carriers
 */
@TypeAnnotation
public class Carrier implements GoDoughType {
	/**
	 * default id
	 */
	private int id;

	/**
	 * name of carrier
	 */
	private String name;

	/**
	 * Gets the identifying integer for the carrier
	 */
	public int getId() {
		// There is no setter for id, so it reads 0 unless filled by other means.
		return id;
	}

	/**
	 * Sets the display name for the carrier when represented in a list or drop down
	 */
	public void setName(String name){
		this.name = name;
	}
	/**
	 * Gets the display name for the carrier when represented in a list or drop down
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Lists and drop downs show the name; null when no name was set.
	 */
	@Override
	public String toString() {
		return name;
	}
}

/*
 * Holds an account's id and name plus a selection flag that is kept only in memory.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDARegistrationAccount implements GoDoughType {

	/**
	 * Being transient, this flag is skipped by Java serialization and starts out false.
	 */
	private transient boolean selected;
	
	private String id;
	private String name;
	
	
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	
}

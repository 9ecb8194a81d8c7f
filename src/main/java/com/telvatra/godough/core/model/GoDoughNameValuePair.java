package com.telvatra.godough.core.model;

/**
 * A name and a value, such as an HTTP header.
 */
public class GoDoughNameValuePair {

	private final String name;
	private final String value;

	public GoDoughNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

package com.telvatra.godough.core.model;

/**
 * Anything that stands for an account in a spinner.
 */
public interface AccountHolder {

	GoDoughAccount getAccount();

	void setName(String name);
}

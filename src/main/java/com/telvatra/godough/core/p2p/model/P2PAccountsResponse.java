/*
 * Holds a list of accounts together with the P2P settings that go with them; the accounts can only
 * be read here, while the settings can be read and replaced.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class P2PAccountsResponse implements GoDoughType {
	private List<GoDoughAccount> p2PAccounts;
	private P2PSettings p2PSettings;

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it also change this
	 * response.
	 */
	public List<GoDoughAccount> getP2PAccounts() {
		return p2PAccounts;
	}

	public void setP2PSettings( P2PSettings p2PSettings ) {
	  this.p2PSettings = p2PSettings;
	}

	public P2PSettings getP2PSettings() {
	  return p2PSettings;
	}
}

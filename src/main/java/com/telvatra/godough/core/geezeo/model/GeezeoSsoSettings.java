/*
 * Holds the SSO outcome: the redirect URL and cookie taken from a 302 reply, both null after a 200
 * reply. GeezeoPfmService reads them to seed the WebView cookie store.
 */
package com.telvatra.godough.core.geezeo.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class GeezeoSsoSettings implements GoDoughType {
	
	private PfmSettings pfmSettings;
	private String redirectURL;
	private String cookie;

	public GeezeoSsoSettings(){
		
	}
	
	/**
	 * The cookie comes first, then the URL.
	 */
	public GeezeoSsoSettings(String auth_cookie, String url){
		this.cookie = auth_cookie;
		this.redirectURL = url;
	}
	/**
	 * @return the cookie
	 */
	public String getCookie() {
		return cookie;
	}

	/**
	 * @param pfmSettings the pfmSettings to set
	 */
	public void setPfmSettings(PfmSettings pfmSettings) {
		this.pfmSettings = pfmSettings;
	}

	/**
	 * @return the redirectURL
	 */
	public String getRedirectURL() {
		return redirectURL;
	}
}

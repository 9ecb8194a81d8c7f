/*
 * Fetches PFM settings from the mobile API and trades them for a single sign-on session with the
 * PFM site. The constructor installs GeezeoSsoService as the client, so getPfmSettings sends its
 * GET through it. fetchSsoSettings posts the settings as JSON to the settings' own application
 * URL, then stores the returned cookie in the WebView cookie store under the redirect's scheme and
 * host.
 */
package com.telvatra.godough.core.geezeo;

import android.webkit.CookieManager;

import com.telvatra.godough.core.geezeo.model.GeezeoSsoSettings;
import com.telvatra.godough.core.geezeo.model.PfmSettings;
import com.telvatra.godough.core.model.GoDoughNameValuePair;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.exception.ServiceException;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class GeezeoPfmService extends MobileApiService {
	
	public GeezeoPfmService(){
		this.setClient(new GeezeoSsoService());
	}
	
	public GeezeoSsoSettings fetchSsoSettings(PfmSettings settings){
		
		GeezeoSsoSettings response = null;
		
		final GoDoughNameValuePair[] headers = new GoDoughNameValuePair[]{
				new GoDoughNameValuePair("Content-Type", "application/json")};
		
		// The target is read before the next line clears it, so the post still reaches it; the
		// caller's settings object is changed in place.
		final String strUrl = settings.getApplicationUrl();
		
		settings.setApplicationUrl(null);
		
		settings.setReferringApplication("GoDough");
		
		JsonRequest req = new JsonRequest(PfmSettings.class);
		
		String payload;
		try {
			payload = (String)req.encode(settings);
		} catch (ServiceException e) {
			return null;
		}
		
		
		response = (GeezeoSsoSettings) this.getClient().executePost(strUrl, null, payload, headers);
		
		if(response != null){
			
			if(response.getRedirectURL() != null){
		
				try {
					final URL pfmURL = new URL(response.getRedirectURL());
					final String pfmProtocol = pfmURL.getProtocol();
					final String pfmURLHost = pfmURL.getHost();
					// Only scheme and host are kept, with port, path and query dropped, so the
					// cookie is set for the whole host the redirect points to.
					final String pfmHostURL = pfmProtocol + "://" + pfmURLHost;
					final String pFMCookieValue = response.getCookie();
					CookieManager.getInstance().setCookie(pfmHostURL, pFMCookieValue);
				} catch (MalformedURLException e) {
					// do nothing.
				}
				
			}
			
			// A 200 reply yields settings with no redirect, so it is returned with no cookie set;
			// a malformed redirect is also still returned.
			return response;
		}
		
		return null;
	}
	
	public PfmSettings getPfmSettings(){
		SessionManager.refreshSession();
		
		final PfmSettings response = (PfmSettings) this.getClient().executeGet("/PFMSettings", new JsonRequest(PfmSettings.class));
		return response;
	}

}

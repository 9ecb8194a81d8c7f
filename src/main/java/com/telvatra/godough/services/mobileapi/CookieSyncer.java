package com.telvatra.godough.services.mobileapi;

import android.text.TextUtils;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.exception.GoDoughException;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

/**
 * Moves cookies between message headers and the app-wide cookie store, keyed by this URL's host.
 * Locking is per instance, while the store is shared.
 */
public class CookieSyncer {
	private URL url;
	private CookieStore manager;

	public CookieSyncer(URL url) {

		this.url = url;
        this.manager = GoDoughApp.getCookieManager().getCookieStore();
	}

	/*
	 * This takes a {@link MobileApiMessage} and pulls the cookies out of its Set-Cookie headers to
	 * store.
	 */
	synchronized public void storeCookies(MobileApiMessage message) throws GoDoughException {
		try {
			// The URI holds only the host, without scheme or path, so every cookie for a host
			// shares one key regardless of path.
			URI uri = new URI(this.url.toURI().getHost());

            // Without a Set-Cookie header the store is left unchanged.
            List<String> cookies = (List<String>) message.getHeaders().get("Set-Cookie");
			if (cookies != null) {
				for (String cookieString : cookies) {
					// One header can yield several cookies; malformed text throws
					// IllegalArgumentException, which is not caught here.
					List<HttpCookie> newCookies = HttpCookie.parse(cookieString);
                    for (int i = 0; i < newCookies.size(); i++) {
                        this.manager.add(uri, newCookies.get(i));
					}
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new GoDoughException("Unable to parse URL", 1001);
		}

	}

	/**
	 * Adds the stored cookies for the host to a {@link MobileApiMessage} as its Cookie header.  If
	 * no cookies are stored, the message is left unchanged.
	 * 
	 * @param message the message to add the cookies to
	 * @throws GoDoughException if the URL can't be parsed
	 */
	synchronized public void attachCookies(MobileApiMessage message) throws GoDoughException {
		try {
			URI uri = new URI(this.url.toURI().getHost());

			if (this.manager.get(uri).size() > 0) {
				// All cookies go into one header, e.g. cookies a=1 and b=2 give "a=1;b=2".
				message.addHeader("Cookie",
                        TextUtils.join(";", this.manager.get(uri)));
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new GoDoughException("Unable to parse URL", 1001);
		}
	}
}

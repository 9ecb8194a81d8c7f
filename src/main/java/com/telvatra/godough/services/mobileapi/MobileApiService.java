package com.telvatra.godough.services.mobileapi;

import com.telvatra.godough.analytics.Analytics;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.navigation.model.FeatureProviderStatus;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.exception.WarningException;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;
import com.telvatra.godough.services.mobileapi.converter.StringResponseDecoder;
import com.telvatra.godough.services.mobileapi.model.RequestToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Each instance creates its own MobileApiClient unless setClient replaces it.
 */
public abstract class MobileApiService {
	private MobileApiClient mobileApiClient;

	public MobileApiService() {
		mobileApiClient = new MobileApiClient();
	}

	public MobileApiService(String environment) {
		mobileApiClient = new MobileApiClient(environment);
	}

	/**
	 * Sets the specific mobile api client for the service.
	 * 
	 * @param client {@link MobileApiClient} desired.
	 */
	public void setClient(MobileApiClient client) {
		this.mobileApiClient = client;
	}

	/**
	 * Checks a menu item status value with the mobile API to determine if the
	 * menu item is available
	 * 
	 * @param menuItemName Name of the menu item
	 * @return whether the menu item is enabled
	 * @throws WarningException if the menu item is not enabled
	 */
    public boolean checkMenuItemStatus(String menuItemName)
            throws WarningException {
        FeatureProviderStatus featureProviderStatus;

        // The session is extended before the request, even when the request later fails.
        SessionManager.extendSession();
        try {
            // The name is URL-encoded so spaces and reserved characters survive as a query value.
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            featureProviderStatus = getClient().request(
                    String.format("/MenuItemProviderStatus?menuItemName=%1$s",
                            URLEncoder.encode(menuItemName, "UTF-8")),
                    new JsonRequest<FeatureProviderStatus>(
                            FeatureProviderStatus.class));
            if (!featureProviderStatus.isEnabled()) {
                throw new WarningException(featureProviderStatus.getMessage());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new WarningException(GoDoughApp.getCurrentActivity().getString(
                    ResourceIds.CoreStringIds.dg_no_account_msg));
        }

        // Only reached when the feature is enabled, so this always returns true; a disabled item
        // throws instead.
        return featureProviderStatus.isEnabled();
    }

	/**
	 * @return the MobileApiClient
	 */
	public MobileApiClient getClient() {
		return mobileApiClient;
	}

	/**
	 * Tells the API the signed-in user's type ("retail", "business") on this service's requests.
	 */
	public void setUserType(String userType) {
		getClient().setUserType(userType);
	}

    public String getRequestToken() {
        RequestToken token = getClient().request("/RequestToken",
                new JsonRequest<RequestToken>(RequestToken.class));
        return token.getRequestToken();
    }

	/**
	 * Log off the current user
	 */
	public void logOut() {
		// Session and analytics are cleared first. The LogOut request is sent while cookies are
		// still stored, and cookies are removed only after it returns, so a failing request leaves
		// them in place.
		SessionManager.endSession();
        Analytics.trackScreen((String) null);
		getClient().request("/LogOut", new StringResponseDecoder());

		// Clear the cookies
        GoDoughApp.getCookieManager().getCookieStore().removeAll();
    }
}

package com.telvatra.godough.core.geezeo;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.utils.AppLog;

/**
 * Displays Geezeo PFM in a Webview
 */
public class GeezeoFragment extends GoDoughFragment {

	/**
	 * Appended to the SSO redirect URL, with a tab route after the '#', e.g. redirect +
	 * "&nav=false#" + "/budget/budgethome".
	 */
	public static final String GEEZEO_NAVLESS = "&nav=false#";
	public static final String WIDGET_DEST = "WIDGET_DEST";
	private WebView mGeezeoWebView;
	public static final String TAG = "GeezeoFragment";
	private String geezeoURL;

	public GeezeoFragment() {
	}

	private void generateGeezeoUrl() {
		// The host must be GeezeoTabbedFragmentActivity or the cast fails; the URL is rebuilt on
		// every load call.
		geezeoURL = ((GeezeoTabbedFragmentActivity) getActivity()).getGeezeoRedirectUrl();
		geezeoURL += GEEZEO_NAVLESS;
		if (getArguments() != null && getArguments().containsKey(WIDGET_DEST)) {
			AppLog.logInfo(TAG, "generateGeezeoUrl: " + getArguments().getString(WIDGET_DEST));
			// To link directly to a page, its route is appended after GEEZEO_NAVLESS
			geezeoURL += getArguments().getString(WIDGET_DEST);
		}
	}

	/**
	 * A null widgetURL leaves WIDGET_DEST unset, so nothing is appended after GEEZEO_NAVLESS.
	 */
	public static GeezeoFragment newInstance(String widgetURL) {
		GeezeoFragment frag = new GeezeoFragment();
		Bundle args = new Bundle();
		if (widgetURL != null) {
			args.putString(WIDGET_DEST, widgetURL);
		}
		frag.setArguments(args);
		return frag;
	}

	// Called by GeezeoTabbedFragmentActivity
	public void loadGeezeoUrl() {
		AppLog.logInfo(TAG, "loadGeezeoUrl");
		generateGeezeoUrl();
		// Loads only while the WebView has no URL, so reselecting a tab keeps its page and
		// history; before onCreateView nothing loads and a later selection retries.
		if (mGeezeoWebView != null && geezeoURL != null && mGeezeoWebView.getUrl() == null) {
			AppLog.logInfo(TAG, "loadGeezeoUrl loading");
			mGeezeoWebView.loadUrl(geezeoURL);
		} else {
			AppLog.logInfo(TAG, "loadGeezeoUrl visible, " +
					(mGeezeoWebView == null ? "but not ready" : " or already loaded " + mGeezeoWebView.getUrl()));
		}
	}

	/**
	 * Called when user presses back button. If webview has history, allow user to go back; otherwise return false
	 *
	 * @return true if webview can go back
	 */
	public boolean goBack() {
		// Assumes onCreateView has already created the WebView.
		if (mGeezeoWebView.canGoBack()) {
			mGeezeoWebView.goBack();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set up webview. Client is interface for callbacks; the only thing in it now is logging
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(GeezeoResources.GeezeoLayoutIds.geezeo_fragment, container, false);
		mGeezeoWebView = (WebView) v.findViewById(GeezeoResources.GeezeoViewIds.GeezeoWebView);
		mGeezeoWebView.setWebViewClient(new GeezeoWebViewClient());
		mGeezeoWebView.getSettings().setJavaScriptEnabled(true);
		return v;
	}

	/**
	 * Webview client captures callbacks from the Webview and keeps navigation inside the Webview, so the back button
	 * works within the Webview.
	 */
	class GeezeoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AppLog.logInfo(TAG, "shouldOverrideUrlLoading: " + url + " canGoBack: " + view.canGoBack());
			// Returning false lets the WebView load the link itself instead of handing it to
			// another app, so its history and goBack keep working.
			return false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			AppLog.logInfo(TAG, "shouldOverrideUrlLoading2: ");
			return super.shouldOverrideUrlLoading(view, request);
		}

		/**
		 * Authentication request; only logged
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			AppLog.logInfo(TAG, "onReceivedHttpAuthRequest");
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		/**
		 * HTTP error; the request and response are logged
		 */
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request,
				WebResourceResponse errorResponse) {
			// Request details are only logged on Lollipop and above; the superclass is called on
			// every version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AppLog.logInfo(TAG, "onReceivedHttpError request url " + request.getUrl());
				AppLog.logInfo(TAG, "onReceivedHttpError request head " + request.getRequestHeaders());
				AppLog.logInfo(TAG, "onReceivedHttpError response code " + errorResponse.getStatusCode());
				AppLog.logInfo(TAG, "onReceivedHttpError response desc " + errorResponse.getReasonPhrase());
			}
			super.onReceivedHttpError(view, request, errorResponse);
		}


		/**
		 * Called on each page load
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			AppLog.logInfo(TAG, "onPageFinished: canGoBack " + view.canGoBack());
			super.onPageFinished(view, url);
		}
	}
}

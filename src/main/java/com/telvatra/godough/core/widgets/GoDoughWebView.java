package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows the app's own texts (legal items, terms), declared in their layouts.
 */
public class GoDoughWebView extends WebView {

	public GoDoughWebView(Context context) {
		super(context);
	}

	public GoDoughWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

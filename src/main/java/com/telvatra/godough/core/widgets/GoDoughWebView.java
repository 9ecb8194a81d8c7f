package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the app shows its HTML texts in (terms, disclaimers).
 */
public class GoDoughWebView extends WebView {

	public GoDoughWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

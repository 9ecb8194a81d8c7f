package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the screens show server-sent HTML in (messages, terms).
 */
public class GoDoughWebView extends WebView {

	public GoDoughWebView(Context context) {
		super(context);
	}

	public GoDoughWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoDoughWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

/*
 * Spinner subclass whose three constructors pass straight to Spinner, so it can be inflated from
 * XML, with or without a default style, or created in code.
 */
package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner subclass that currently adds no behaviour of its own.
 */
public class GoDoughAccessbilityWidget extends Spinner {
  public GoDoughAccessbilityWidget(Context context) {
    super(context);
  }

  public GoDoughAccessbilityWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GoDoughAccessbilityWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}

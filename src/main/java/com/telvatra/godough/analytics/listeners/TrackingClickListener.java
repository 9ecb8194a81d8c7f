package com.telvatra.godough.analytics.listeners;

import android.view.View;

import com.telvatra.godough.analytics.Analytics;

/**
 * Class that wraps onClick listeners and tracks the button name when the button is pushed
 */
public class TrackingClickListener implements View.OnClickListener
{
  private View.OnClickListener listener;
  private String               buttonName;

  public TrackingClickListener(View.OnClickListener listener, String buttonName)
  {
    this.listener = listener;
    this.buttonName = buttonName;
  }

  @Override
  public void onClick(View v)
  {
    // Tracking runs first, so the event is recorded even if the wrapped listener throws; listener
    // must be non-null.
    Analytics.trackEvent(buttonName, "ButtonPushed", buttonName);
    listener.onClick(v);
  }

}

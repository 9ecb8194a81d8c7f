/*
 * Routes analytics hits through static, process-wide state. init adds a ContextTracker only when
 * the sendAnalyticsData boolean resource is true. Later calls build Hit objects from the stored
 * args and send them to every registered tracker with the current screen name. trackScreen pushes
 * the name to the trackers and stores it for later sends, and dispatchAll flushes trackers by
 * their recorded indexes. Calls made before init, or when the flag is false, find no trackers and
 * send nothing.
 */
package com.telvatra.godough.analytics;

import android.content.Context;

import com.telvatra.godough.analytics.model.Hit;

import java.util.ArrayList;

public class Analytics {
  public static void init(final Context context, final int loglevel, final String packageApp,
      final String packageId) {
    if (context.getResources().getBoolean(AnalyticsResources.BoolResources.sendAnalyticsData)) {
      trackers.add(new ContextTracker(context, loglevel, packageApp, packageId));
      // The recorded index is always 0, so dispatchAll flushes the first tracker once per
      // successful init.
      trackerIndexes.add(Integer.valueOf(0));
    }
  }


  public static void setArgs(final String args[]) {
    Analytics.args = args;
  }

  public static void setScreenName(final String screenName) {
    Analytics.screenName = screenName;
  }

  public static String getScreenName() {
    return screenName;
  }

  public static String[] getArgs() {
    return Analytics.args;
  }


  public static void startTracking(final String args[]) {
    setArgs(args);
    final Hit hit = new Hit(getArgs());
    // A hit named SplashActivity opens a new session; any other name is sent without session
    // control.
    if (hit.getName().equals("SplashActivity")) {
      hit.setSessionControl(Hit.SessionControl.START_SESSION);
    }
    dispatch(hit);
  }

  private static void dispatch(final Hit hit) {
    for (final Tracker<?> tracker : trackers) {
      tracker.send(hit, getScreenName());
    }
  }


  public static void trackEvent(final String category, final String action, final String label) {
    // Intentionally left blank (empty)
  }


  public static void trackEventWithFlag(final String category, final String action,
      final String label, boolean value) {
    final Hit hit = new Hit(category, action, label, getArgs());
    hit.setFlag(value);
    dispatch(hit);
  }


  public static void trackScreen(String screenName) {
    for (Tracker<?> tracker : trackers) {
      tracker.setScreenName(screenName);
    }
    setScreenName(screenName);
  }


  public static void dispatchAll() {
    for (final Integer trackerIndex : trackerIndexes) {
      trackers.get(trackerIndex).flush();
    }
  }

  private static String screenName;
  private static String[] args;
  private static ArrayList<Tracker<?>> trackers = new ArrayList<Tracker<?>>();

  private static ArrayList<Integer> trackerIndexes = new ArrayList<Integer>();

}

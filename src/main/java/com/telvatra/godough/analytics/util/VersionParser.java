/*
 * Reduces a version string to its first two dot-separated numeric parts, so "3.12.7-beta" gives
 * "3.12".
 */
package com.telvatra.godough.analytics.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionParser
{
  public static String extractMajorMinorVersion(String versionNumber)
  {
    String patternString = "([0-9]*\\.[0-9]*)\\.[0-9]*.*";
    Pattern pattern = Pattern.compile(patternString, Pattern.DOTALL);
    Matcher matcher = pattern.matcher(versionNumber);
    // The whole string must match. That means "3.12" (one dot) or "v3.1.2" (a letter first) is
    // logged and returned unchanged.
    if (matcher.matches())
    {
      return matcher.group(1);
    }
    else
    {
      Log.e(VersionParser.class.getSimpleName(), "No major minor version found " + versionNumber);
      return versionNumber;
    }
  }
}

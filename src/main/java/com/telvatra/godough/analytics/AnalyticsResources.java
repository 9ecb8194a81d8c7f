/*
 * Holds int resource ids grouped by resource type into nested boolean, integer and string classes,
 * in the style of an Android R class. They are compile-time constants, so each must equal the id
 * that the app's resource build gives the same name. If one drifts, a Resources getter reads a
 * different resource or throws Resources.NotFoundException.
 */
package com.telvatra.godough.analytics;

public final class AnalyticsResources {

  /**
   * Ids for values read with Resources.getBoolean.
   */
  public static final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    /**
     * Analytics.init reads this flag; when it is false no tracker is registered and every tracking
     * call sends nothing.
     */
    public static final int sendAnalyticsData = 0x7f05000a;
  }
  /**
   * Ids for values read with Resources.getInteger.
   */
  public static final class IntegerResources {
    public static final int GAloglevel = 0x7f0a0000;
    public static final int cancel_button_image_alpha = 0x7f0a0005;
    public static final int google_play_services_version = 0x7f0a000a;
    public static final int status_bar_notification_info_maxnum = 0x7f0a0012;
  }
  /**
   * Ids for text values, resolved with Resources.getString or Context.getString; each constant is
   * looked up on its own, so order and grouping here carry no meaning.
   */
  public static final class StringResources {
    public static final int not_set=0x7f110352;
    public static final int common_google_play_services_notification_channel_name=0x7f11012d;
    public static final int common_google_play_services_install_title=0x7f11012c;
    public static final int status_bar_notification_info_overflow=0x7f11043b;
    public static final int common_google_play_services_unsupported_text=0x7f110130;

    public static final int disclaimer_message=0x7f11017b;
    public static final int common_signin_button_text=0x7f110137;
    public static final int disclaimer_title=0x7f11017d;
    public static final int common_google_play_services_update_title=0x7f110133;
    public static final int common_google_play_services_enable_text=0x7f110128;
    public static final int common_google_play_services_install_text=0x7f11012b;
    public static final int common_google_play_services_update_text=0x7f110132;
    public static final int common_google_play_services_install_button=0x7f11012a;

    public static final int common_open_on_phone=0x7f110136;
    public static final int common_google_play_services_enable_title=0x7f110129;
    public static final int jha_google_id=0x7f1101f3;
    public static final int common_signin_button_text_long=0x7f110138;
    public static final int common_google_play_services_enable_button=0x7f110127;
    public static final int disclaimer_ok=0x7f11017c;
    public static final int common_google_play_services_notification_ticker=0x7f11012e;
    public static final int common_google_play_services_update_button=0x7f110131;
    public static final int common_google_play_services_unknown_issue=0x7f11012f;
    public static final int common_google_play_services_wear_update_text=0x7f110135;
    public static final int common_google_play_services_updating_text=0x7f110134;
  }
}

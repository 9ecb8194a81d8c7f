/*
 * Groups the app's resource ids by kind into nested holder classes: layouts, view ids, strings,
 * colors, drawables, animations, one styleable set, styles and a dimension. Code can then name
 * them as ResourceIds.Layout.x or ResourceIds.CoreStringIds.x instead of reaching into R. Some
 * resources are listed under more than one holder, such as btn_continue in CoreStringIds and
 * Strings and primaryText in Color2 and Colors, and either name gives the same value. Every field
 * reads an R field by name, so a resource that is renamed or removed makes this class fail to
 * compile rather than fail at run time.
 */
package com.telvatra.godough.core;

/**
 * Resource ids used across the app. Every constant is the aapt-made {@link R} field of the same
 * name, so the numbers always match the built resources.
 */
public final class ResourceIds
{
	/**
	 * The private constructor leaves no way to create an instance from outside; all access goes
	 * through the static nested classes.
	 */
	private ResourceIds()
	{
	}

	/**
	 * Layout resources, for an inflater or setContentView; each name must exist among the built
	 * layouts or the R reference below does not compile.
	 */
	public static final class Layout
	{
		public static final int confirmation_fragment = R.layout.confirmation_fragment;
		public static final int confirmation_button = R.layout.confirmation_button;
		public static final int account_spinner_item_dropdown = R.layout.account_spinner_item_dropdown;
		public static final int account_spinner_item_selected = R.layout.account_spinner_item_selected;
		public static final int base_activity_layout = R.layout.base_activity_layout;
		public static final int calendar_dialog_fragment = R.layout.calendar_dialog_fragment;
		/**
		 * The _v2 layouts are separate resources from their plain counterparts and are not picked
		 * automatically; callers choose one by naming it.
		 */
		public static final int calendar_dialog_fragment_v2 = R.layout.calendar_dialog_fragment_v2;
		public static final int calendar_grid = R.layout.calendar_grid;
		public static final int calendar_grid_v2 = R.layout.calendar_grid_v2;
		public static final int date_spinner_item_selected = R.layout.date_spinner_item_selected;
		/**
		 * date_spinner_item_selected_right is its own layout, not an attribute of
		 * date_spinner_item_selected, so code that wants it must pass this id.
		 */
		public static final int date_spinner_item_selected_right = R.layout.date_spinner_item_selected_right;
		public static final int dialog = R.layout.dialog;
		public static final int fingerprint_overlay = R.layout.fingerprint_overlay;
		public static final int flyout_list_header = R.layout.flyout_list_header;
		public static final int flyout_list_item = R.layout.flyout_list_item;
		public static final int flyout_menu = R.layout.flyout_menu;
		public static final int fullscreen_message_fragment = R.layout.fullscreen_message_fragment;
		public static final int fullscreen_message_fragment_activity = R.layout.fullscreen_message_fragment_activity;
		public static final int godough_preferences_activity = R.layout.godough_preferences_activity;
		public static final int jha_list_item_styled_layout = R.layout.jha_list_item_styled_layout;
		public static final int landing_page_pref_row = R.layout.landing_page_pref_row;
		public static final int list_item_loading = R.layout.list_item_loading;
		public static final int list_item_sticky_header_layout = R.layout.list_item_sticky_header_layout;
		public static final int list_item_transparent = R.layout.list_item_transparent;
		public static final int loading_dialog = R.layout.loading_dialog;
		public static final int session_timeout_warning_activity = R.layout.session_timeout_warning_activity;
		public static final int tfa_page_activity = R.layout.tfa_page_activity;
		public static final int tfa_page_fragment = R.layout.tfa_page_fragment;
	}

	/**
	 * View ids, for findViewById on an inflated layout and as the container id that a fragment
	 * transaction adds into.
	 */
	public static final class Id
	{
		public static final int confirmation_title = R.id.confirmation_title;
		public static final int confirmation_content = R.id.confirmation_content;
		public static final int confirmation_buttons = R.id.confirmation_buttons;
		public static final int btn_cancel = R.id.btn_cancel;
		public static final int btn_ok = R.id.btn_ok;
		public static final int btn_tfa = R.id.btn_tfa;
		public static final int buttonBadge = R.id.buttonBadge;
		public static final int buttonText = R.id.buttonText;
		/**
		 * The calendar_date ids are listed one by one, 42 in all; adding or removing a cell means
		 * changing this list together with the resources that declare the ids.
		 */
		public static final int calendar_date1 = R.id.calendar_date1;
		public static final int calendar_date2 = R.id.calendar_date2;
		public static final int calendar_date3 = R.id.calendar_date3;
		public static final int calendar_date4 = R.id.calendar_date4;
		public static final int calendar_date5 = R.id.calendar_date5;
		public static final int calendar_date6 = R.id.calendar_date6;
		public static final int calendar_date7 = R.id.calendar_date7;
		public static final int calendar_date8 = R.id.calendar_date8;
		public static final int calendar_date9 = R.id.calendar_date9;
		public static final int calendar_date10 = R.id.calendar_date10;
		public static final int calendar_date11 = R.id.calendar_date11;
		public static final int calendar_date12 = R.id.calendar_date12;
		public static final int calendar_date13 = R.id.calendar_date13;
		public static final int calendar_date14 = R.id.calendar_date14;
		public static final int calendar_date15 = R.id.calendar_date15;
		public static final int calendar_date16 = R.id.calendar_date16;
		public static final int calendar_date17 = R.id.calendar_date17;
		public static final int calendar_date18 = R.id.calendar_date18;
		public static final int calendar_date19 = R.id.calendar_date19;
		public static final int calendar_date20 = R.id.calendar_date20;
		public static final int calendar_date21 = R.id.calendar_date21;
		public static final int calendar_date22 = R.id.calendar_date22;
		public static final int calendar_date23 = R.id.calendar_date23;
		public static final int calendar_date24 = R.id.calendar_date24;
		public static final int calendar_date25 = R.id.calendar_date25;
		public static final int calendar_date26 = R.id.calendar_date26;
		public static final int calendar_date27 = R.id.calendar_date27;
		public static final int calendar_date28 = R.id.calendar_date28;
		public static final int calendar_date29 = R.id.calendar_date29;
		public static final int calendar_date30 = R.id.calendar_date30;
		public static final int calendar_date31 = R.id.calendar_date31;
		public static final int calendar_date32 = R.id.calendar_date32;
		public static final int calendar_date33 = R.id.calendar_date33;
		public static final int calendar_date34 = R.id.calendar_date34;
		public static final int calendar_date35 = R.id.calendar_date35;
		public static final int calendar_date36 = R.id.calendar_date36;
		public static final int calendar_date37 = R.id.calendar_date37;
		public static final int calendar_date38 = R.id.calendar_date38;
		public static final int calendar_date39 = R.id.calendar_date39;
		public static final int calendar_date40 = R.id.calendar_date40;
		public static final int calendar_date41 = R.id.calendar_date41;
		public static final int calendar_date42 = R.id.calendar_date42;
		public static final int calendar_grid_first = R.id.calendar_grid_first;
		public static final int calendar_grid_second = R.id.calendar_grid_second;
		public static final int calendar_month_year = R.id.calendar_month_year;
		public static final int calendar_next_month = R.id.calendar_next_month;
		public static final int calendar_previous_month = R.id.calendar_previous_month;
		public static final int color_layer = R.id.color_layer;
		/**
		 * content_frame, like any id here, is only an int; findViewById with it returns null when
		 * the current layout has no view with that id.
		 */
		public static final int content_frame = R.id.content_frame;
		public static final int day_flipper = R.id.day_flipper;
		public static final int drawerClose = R.id.drawerClose;
		public static final int drawer_layout = R.id.drawer_layout;
		public static final int dummy = R.id.dummy;
		public static final int fi_flyout_username = R.id.fi_flyout_username;
		public static final int full_screen_messages = R.id.full_screen_messages;
		public static final int header = R.id.header;
		public static final int headerImage = R.id.headerImage;
		public static final int header_text = R.id.header_text;
		public static final int layout = R.id.layout;
		public static final int left_drawer = R.id.left_drawer;
		public static final int menuItemImage = R.id.menuItemImage;
		public static final int message = R.id.message;
		public static final int prefs = R.id.prefs;
		/**
		 * progressBar and progress_bar are two distinct ids, so a view declared with one is not
		 * found by looking up the other.
		 */
		public static final int progressBar = R.id.progressBar;
		public static final int progress_bar = R.id.progress_bar;
		public static final int text1 = R.id.text1;
		public static final int text2 = R.id.text2;
		public static final int tfa_status = R.id.tfa_status;
		public static final int toolbar = R.id.toolbar;
	}

	/**
	 * String resources, resolved with getString; GoDoughTransactionActivity.onNoData reads
	 * dg_error_title and dg_no_account_msg from this holder.
	 */
	public static final class CoreStringIds
	{
		public static final int accessibility_date_is_available = R.string.accessibility_date_is_available;
		public static final int accessibility_date_is_not_available = R.string.accessibility_date_is_not_available;
		public static final int accessibility_date_is_selected = R.string.accessibility_date_is_selected;
		public static final int accessibility_not_valid_selection = R.string.accessibility_not_valid_selection;
		public static final int amount_hint = R.string.amount_hint;
		public static final int app_name = R.string.app_name;
		public static final int balance_value = R.string.balance_value;
		/**
		 * btn_continue here and Strings.btn_continue read the same R field, so either name gives
		 * the same string.
		 */
		public static final int btn_continue = R.string.btn_continue;
		public static final int btn_exit = R.string.btn_exit;
		public static final int btn_ok = R.string.btn_ok;
		public static final int change_password_now = R.string.change_password_now;
		public static final int dg_error_title = R.string.dg_error_title;
		public static final int dg_loading = R.string.dg_loading;
		public static final int dg_no_account_msg = R.string.dg_no_account_msg;
		public static final int dg_no_api_title = R.string.dg_no_api_title;
		public static final int dg_offline_message = R.string.dg_offline_message;
		public static final int dg_offline_title = R.string.dg_offline_title;
		public static final int dg_no_network_title = R.string.dg_no_network_title;
		public static final int dg_no_network_message = R.string.dg_no_network_message;
		public static final int dg_session_ended_title = R.string.dg_session_ended_title;
		public static final int dg_session_ended_message = R.string.dg_session_ended_message;
		public static final int btn_retry = R.string.btn_retry;
		public static final int dg_processing = R.string.dg_processing;
		public static final int drawer_close = R.string.drawer_close;
		public static final int drawer_open = R.string.drawer_open;
		public static final int fi_name = R.string.fi_name;
		public static final int ignore = R.string.ignore;
		public static final int incontext_nav_account_notfound = R.string.incontext_nav_account_notfound;
		public static final int permission_needed = R.string.permission_needed;
		public static final int preferences_current_page = R.string.preferences_current_page;
		/**
		 * These are ids of strings, not the preference keys themselves; code must resolve them
		 * with getString before using them as keys in shared preferences.
		 */
		public static final int preferences_custom_landing_page_key = R.string.preferences_custom_landing_page_key;
		public static final int preferences_tfa_authentication_key = R.string.preferences_tfa_authentication_key;
		public static final int stw_btn_continue = R.string.stw_btn_continue;
		public static final int stw_btn_exit = R.string.stw_btn_exit;
		/**
		 * The stw_ entries come in message and title variants; each is its own resource and is
		 * chosen by name at the call site.
		 */
		public static final int stw_message_exp = R.string.stw_message_exp;
		public static final int stw_message_exp_error = R.string.stw_message_exp_error;
		public static final int stw_message_extend = R.string.stw_message_extend;
		public static final int stw_message_gohome = R.string.stw_message_gohome;
		public static final int stw_message_logout = R.string.stw_message_logout;
		public static final int stw_title = R.string.stw_title;
		public static final int stw_title_exp = R.string.stw_title_exp;
		public static final int tfa_disabled = R.string.tfa_disabled;
		public static final int tfa_enabled = R.string.tfa_enabled;
		public static final int view_settings = R.string.view_settings;
		public static final int warning = R.string.warning;
	}

	/**
	 * A second string holder, separate from CoreStringIds; its btn_continue is the same R field as
	 * the one there.
	 */
	public static final class Strings
	{
		public static final int btn_continue = R.string.btn_continue;
		public static final int btn_no = R.string.btn_no;
		public static final int btn_yes = R.string.btn_yes;
		public static final int fingerprint_enrollement_error_unknown = R.string.fingerprint_enrollement_error_unknown;
		public static final int fingerprint_enrollment_problem_msg = R.string.fingerprint_enrollment_problem_msg;
		public static final int fingerprint_enrollment_setup_error_title = R.string.fingerprint_enrollment_setup_error_title;
		public static final int fingerprint_enrollment_success_msg = R.string.fingerprint_enrollment_success_msg;
		public static final int fingerprint_enrollment_success_title = R.string.fingerprint_enrollment_success_title;
		public static final int fingerprint_login_fatal_error_msg = R.string.fingerprint_login_fatal_error_msg;
		public static final int fingerprint_not_recongnized = R.string.fingerprint_not_recongnized;
	}

	/**
	 * Color resource ids, not color values: a Resources or ContextCompat lookup must turn one into
	 * a color before it can go to setTextColor or similar setters.
	 */
	public static final class Color2
	{
		public static final int btn_themed_text = R.color.btn_themed_text;
		public static final int fiColorAccent = R.color.fiColorAccent;
		public static final int fiColorPrimary = R.color.fiColorPrimary;
		public static final int primaryText = R.color.primaryText;
		public static final int secondaryText = R.color.secondaryText;
		public static final int textIcon = R.color.textIcon;
	}

	/**
	 * Holds only primaryText, the same R field as Color2.primaryText, so both names resolve to one
	 * color.
	 */
	public static final class Colors
	{
		public static final int primaryText = R.color.primaryText;
	}

	/**
	 * Drawable ids, for setImageResource or setBackgroundResource; a selector id resolves to a
	 * state list, so the drawn image follows the view's pressed or selected state.
	 */
	public static final class Drawables
	{
		public static final int btn_themed_selector = R.drawable.btn_themed_selector;
		public static final int btn_transparent_selector = R.drawable.btn_transparent_selector;
		public static final int calendar_day_selected = R.drawable.calendar_day_selected;
		public static final int ic_done_black_18dp = R.drawable.ic_done_black_18dp;
	}

	/**
	 * Animation resources in four in and out pairs named by direction; an enter and an exit
	 * animation are usually given together, for example to
	 * FragmentTransaction.setCustomAnimations.
	 */
	public static final class Anim
	{
		public static final int push_down_in = R.anim.push_down_in;
		public static final int push_down_out = R.anim.push_down_out;
		public static final int push_left_in = R.anim.push_left_in;
		public static final int push_left_out = R.anim.push_left_out;
		public static final int push_right_in = R.anim.push_right_in;
		public static final int push_right_out = R.anim.push_right_out;
		public static final int push_up_in = R.anim.push_up_in;
		public static final int push_up_out = R.anim.push_up_out;
	}

	/**
	 * The ActionButton attribute set and the indices into what obtainStyledAttributes returns for it.
	 */
	public static final class Styleables
	{
		/**
		 * The field holds the same array object as R.styleable.ActionButton, since assigning an
		 * array reference copies no elements.
		 */
		public static final int[] ActionButton = R.styleable.ActionButton;
		/**
		 * This and the next field are positions in the TypedArray returned for the ActionButton
		 * array, used as the index argument of its getters, not attribute ids.
		 */
		public static final int ActionButton_buttonThemed = R.styleable.ActionButton_buttonThemed;
		public static final int ActionButton_ignoreDefaultMinHeight = R.styleable.ActionButton_ignoreDefaultMinHeight;
	}

	/**
	 * Style resources, despite the class name.
	 */
	public static final class EditTextStyleables
	{
		/**
		 * Style ids, for places that take a style or theme resource, such as a dialog's theme
		 * argument or a view's default style.
		 */
		public static final int AlertDialogCustom_FullScreen = R.style.AlertDialogCustom_FullScreen;
		public static final int GoDoughFeatureEditText = R.style.GoDoughFeatureEditText;
		public static final int GoDoughLoadingDialog = R.style.GoDoughLoadingDialog;
	}

	public static final class dimen
	{
		/**
		 * A dimension id; getDimension or getDimensionPixelSize turns it into a size for the
		 * current screen density.
		 */
		public static final int checkThumbHeight = R.dimen.checkThumbHeight;
	}
}

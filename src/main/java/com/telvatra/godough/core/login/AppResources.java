/*
 * Collects the login screens' resource ids into nested holder classes, one group per resource
 * kind, so callers can reach an id through AppResources instead of R. Each field is read from the
 * R field of the same name when its nested class first loads, and nothing here changes it
 * afterwards. Renaming or removing a resource breaks the build here until the matching field is
 * changed too. Fields with the same name in different string groups read the same R field, so they
 * hold equal values.
 */
package com.telvatra.godough.core.login;

/**
 * Resource ids used by the login screens. Every constant is the aapt-made {@link R} field of the
 * same name; the groups overlap where callers reach one resource through two names.
 */
public final class AppResources {

	/**
	 * Private and empty so no other class can create an instance; all values live in the static
	 * nested classes.
	 */
	private AppResources() {
	}

	/**
	 * Layout resources, for an inflater or setContentView. Layouts also reads R.layout, so a
	 * layout can be in either group, and the caller has to use the group that declares that name.
	 */
	public static final class LayoutIds {
		public static final int email_address_activity = R.layout.email_address_activity;
		public static final int forgot_password_activity = R.layout.forgot_password_activity;
		public static final int forgot_password_challenge_fragment = R.layout.forgot_password_challenge_fragment;
		public static final int forgot_password_request_fragment = R.layout.forgot_password_request_fragment;
		public static final int forgot_password_temp_fragment = R.layout.forgot_password_temp_fragment;
		public static final int login_fragment = R.layout.login_fragment;
		public static final int mfa_challenge_fragment = R.layout.mfa_challenge_fragment;
		public static final int mfa_recollect_questions_fragment = R.layout.mfa_recollect_questions_fragment;
		public static final int prelogin_fragment = R.layout.prelogin_fragment;
		public static final int spinner_item_1_line_dropdown = R.layout.spinner_item_1_line_dropdown;
		public static final int spinner_item_1_line_selected = R.layout.spinner_item_1_line_selected;
		public static final int splash_fragment = R.layout.splash_fragment;
		public static final int terms_fragment = R.layout.terms_fragment;
		public static final int text_settings_fragment = R.layout.text_settings_fragment;
		public static final int two_factor_activity = R.layout.two_factor_activity;
		public static final int two_factor_enter_code_fragment = R.layout.two_factor_enter_code_fragment;
		public static final int two_factor_fragment = R.layout.two_factor_fragment;
	}

	/**
	 * A second layout group apart from LayoutIds. Through this class, these two forgot-password
	 * layouts can be reached only as Layouts fields.
	 */
	public static final class Layouts {
		public static final int forgot_password_change_fragment = R.layout.forgot_password_change_fragment;
		public static final int forgot_password_fragment = R.layout.forgot_password_fragment;
	}

	/**
	 * View ids for findViewById. A lookup finds an id only inside the view tree that was inflated
	 * from a layout declaring it, so it has to run on the matching view or activity.
	 */
	public static final class IdIds {
		public static final int agree_checkbox = R.id.agree_checkbox;
		public static final int answer_one = R.id.answer_one;
		public static final int answer_three = R.id.answer_three;
		public static final int answer_two = R.id.answer_two;
		public static final int auth_section = R.id.auth_section;
		public static final int btn_another_passcode = R.id.btn_another_passcode;
		public static final int btn_cancel = R.id.btn_cancel;
		public static final int btn_contact_us = R.id.btn_contact_us;
		public static final int btn_continue = R.id.btn_continue;
		public static final int btn_forgot_password = R.id.btn_forgot_password;
		public static final int btn_have_code = R.id.btn_have_code;
		public static final int btn_login = R.id.btn_login;
		public static final int btn_login_text = R.id.btn_login_text;
		public static final int btn_no = R.id.btn_no;
		public static final int btn_question_info = R.id.btn_question_info;
		public static final int btn_submit = R.id.btn_submit;
		public static final int btn_yes = R.id.btn_yes;
		public static final int challenge_answer = R.id.challenge_answer;
		public static final int challenge_question = R.id.challenge_question;
		public static final int change_title = R.id.change_title;
		public static final int channel_section = R.id.channel_section;
		public static final int current_username = R.id.current_username;
		public static final int current_username_label = R.id.current_username_label;
		public static final int delivery_id = R.id.delivery_id;
		public static final int delivery_method_group = R.id.delivery_method_group;
		public static final int etxtPwd = R.id.etxtPwd;
		public static final int etxtUserId = R.id.etxtUserId;
		public static final int fingerprint_greeting = R.id.fingerprint_greeting;
		public static final int fingerprint_login_section = R.id.fingerprint_login_section;
		public static final int fingerprint_switch_section = R.id.fingerprint_switch_section;
		public static final int first_question = R.id.first_question;
		public static final int first_question_edit = R.id.first_question_edit;
		public static final int forgot_password_help_icon = R.id.forgot_password_help_icon;
		/**
		 * The fragment container id. MFAChallengeFragmentActivity and
		 * PasswordChangeFragmentActivity add their fragment into the view with this id, and
		 * MFARecollectActivity finds its current fragment by it.
		 */
		public static final int layout = R.id.layout;
		public static final int login_progress_bar = R.id.login_progress_bar;
		public static final int login_prompt_section = R.id.login_prompt_section;
		public static final int logo_login = R.id.logo_login;
		public static final int new_password = R.id.new_password;
		public static final int open_app_icon = R.id.open_app_icon;
		public static final int open_app_prompt = R.id.open_app_prompt;
		public static final int open_app_section = R.id.open_app_section;
		public static final int original_pin = R.id.original_pin;
		public static final int password_change_help_icon = R.id.password_change_help_icon;
		public static final int question_one_spinner = R.id.question_one_spinner;
		public static final int question_three_spinner = R.id.question_three_spinner;
		public static final int question_two_spinner = R.id.question_two_spinner;
		public static final int radio_email = R.id.radio_email;
		public static final int radio_sms = R.id.radio_sms;
		public static final int radio_token = R.id.radio_token;
		public static final int re_enter_password = R.id.re_enter_password;
		public static final int remember_me_checkbox = R.id.remember_me_checkbox;
		public static final int remember_me_checkbox_section = R.id.remember_me_checkbox_section;
		public static final int remember_me_label = R.id.remember_me_label;
		public static final int remember_mem_btn_info = R.id.remember_mem_btn_info;
		public static final int second_question = R.id.second_question;
		public static final int second_question_edit = R.id.second_question_edit;
		public static final int show_fingerprint_login = R.id.show_fingerprint_login;
		public static final int subject_content = R.id.subject_content;
		public static final int terms = R.id.terms;
		/**
		 * Read from the app's own R, not android.R, so this is the app-declared text1 id, not the
		 * platform's android.R.id.text1.
		 */
		public static final int text1 = R.id.text1;
		public static final int token_entry = R.id.token_entry;
		public static final int token_entry_desc = R.id.token_entry_desc;
		public static final int tvFingerprintOverlayText = R.id.tvFingerprintOverlayText;
		public static final int tv_two_factor_detail = R.id.tv_two_factor_detail;
		public static final int two_factor_header = R.id.two_factor_header;
		public static final int use_fingerprint_checkbox = R.id.use_fingerprint_checkbox;
		public static final int user_id = R.id.user_id;
	}

	/**
	 * String resources for getString and dialog text. btn_cancel, btn_ok, dg_error_title and
	 * dg_processing are also in Strings or StringIds and read the same R.string fields, so every
	 * path gives the same id.
	 */
	public static final class LoginStrings {
		public static final int btn_cancel = R.string.btn_cancel;
		public static final int btn_exit = R.string.btn_exit;
		public static final int btn_ok = R.string.btn_ok;
		public static final int btn_retry = R.string.btn_retry;
		public static final int dg_404_message = R.string.dg_404_message;
		public static final int dg_error_title = R.string.dg_error_title;
		public static final int dg_logging_in = R.string.dg_logging_in;
		public static final int dg_logging_out = R.string.dg_logging_out;
		public static final int dg_login_failed_title = R.string.dg_login_failed_title;
		public static final int dg_mfa_blocked_title = R.string.dg_mfa_blocked_title;
		public static final int dg_mfa_failed_title = R.string.dg_mfa_failed_title;
		public static final int dg_processing = R.string.dg_processing;
		public static final int error = R.string.error;
		public static final int fi_name = R.string.fi_name;
		public static final int forgot_password_info = R.string.forgot_password_info;
		public static final int forgot_password_info_title = R.string.forgot_password_info_title;
		public static final int forgot_password_messaging = R.string.forgot_password_messaging;
		public static final int forgot_password_open_app_prompt = R.string.forgot_password_open_app_prompt;
		public static final int forgot_password_temp_desc = R.string.forgot_password_temp_desc;
		public static final int forgot_password_token_desc = R.string.forgot_password_token_desc;
		public static final int login_choose_client_title = R.string.login_choose_client_title;
		public static final int login_welcome_back_with_name = R.string.login_welcome_back_with_name;
		public static final int login_with_id_password = R.string.login_with_id_password;
		public static final int masked_id = R.string.masked_id;
		/**
		 * max_scan_tries is a string resource, not an integer one, so getString returns it as
		 * text.
		 */
		public static final int max_scan_tries = R.string.max_scan_tries;
		public static final int mfa_info_button_text = R.string.mfa_info_button_text;
		public static final int mfa_recollect_questions_title = R.string.mfa_recollect_questions_title;
		public static final int remember_me_dlg_title = R.string.remember_me_dlg_title;
		public static final int remember_me_dlg_warning = R.string.remember_me_dlg_warning;
		public static final int reset_password_via = R.string.reset_password_via;
		public static final int security_title = R.string.security_title;
		public static final int two_factor_authentication_header = R.string.two_factor_authentication_header;
		public static final int two_factor_back_button_text = R.string.two_factor_back_button_text;
		public static final int two_factor_back_button_title = R.string.two_factor_back_button_title;
		public static final int two_factor_code_desc = R.string.two_factor_code_desc;
		public static final int two_factor_code_none_desc = R.string.two_factor_code_none_desc;
		public static final int two_factor_no_auth = R.string.two_factor_no_auth;
		public static final int two_factor_open_app_prompt = R.string.two_factor_open_app_prompt;
		public static final int two_factor_please_tell_us = R.string.two_factor_please_tell_us;
		public static final int two_factor_title = R.string.two_factor_title;
	}

	/**
	 * A third string group. btn_ok and dg_error_title repeat values from LoginStrings and Strings,
	 * while the remember_me strings appear only here.
	 */
	public static final class StringIds {
		public static final int btn_ok = R.string.btn_ok;
		public static final int dg_error_title = R.string.dg_error_title;
		public static final int remember_me_disabled = R.string.remember_me_disabled;
		public static final int remember_me_enabled = R.string.remember_me_enabled;
		/**
		 * Same name as IdIds.remember_me_label but read from R.string, not R.id. These are two
		 * unrelated resources with different ids, so one can't stand in for the other.
		 */
		public static final int remember_me_label = R.string.remember_me_label;
		public static final int remember_me_switch = R.string.remember_me_switch;
	}

	/**
	 * The fingerprint sign-in and password-change form strings are only in this group. btn_cancel,
	 * btn_ok, dg_error_title and dg_processing repeat values from the other string groups.
	 */
	public static final class Strings {
		public static final int btn_cancel = R.string.btn_cancel;
		public static final int btn_ok = R.string.btn_ok;
		public static final int dg_error_title = R.string.dg_error_title;
		public static final int dg_processing = R.string.dg_processing;
		public static final int fingerprint_auth_swipe_update = R.string.fingerprint_auth_swipe_update;
		public static final int fingerprint_login_title = R.string.fingerprint_login_title;
		public static final int forgot_password_reenter_confirm = R.string.forgot_password_reenter_confirm;
		public static final int forgot_password_success_msg = R.string.forgot_password_success_msg;
		public static final int new_password_label = R.string.new_password_label;
		public static final int original_password_label = R.string.original_password_label;
	}

	/**
	 * Animation resource ids for activity or view transitions. none is an anim resource the app
	 * declares, so its value is a real resource id like the others.
	 */
	public static final class AnimIds {
		public static final int fade_in = R.anim.fade_in;
		public static final int none = R.anim.none;
		public static final int slide_up_in = R.anim.slide_up_in;
		public static final int slide_up_out = R.anim.slide_up_out;
	}

	/**
	 * Drawable ids, resolved against the app's own resources through the Resources drawable
	 * getters or a view's image setter.
	 */
	public static final class DrawableIds {
		public static final int fi_icon = R.drawable.fi_icon;
		public static final int ic_email_black_24dp = R.drawable.ic_email_black_24dp;
		public static final int ic_message_white_24dp = R.drawable.ic_message_white_24dp;
	}

	/**
	 * Only the id of a boolean resource, not the flag itself. The value can differ per resource
	 * configuration and has to be read at run time with getResources().getBoolean.
	 */
	public static final class BoolIds {
		public static final int pre_login_action_enabled = R.bool.pre_login_action_enabled;
	}

	/**
	 * The id of an array resource, not the array. Its items come from the Resources array getters,
	 * in the order the XML lists them.
	 */
	public static final class ArrayIds {
		public static final int question_labels = R.array.question_labels;
	}

	/**
	 * A color resource id, not a color value. It has to be resolved through Resources before it
	 * can be used as an ARGB int.
	 */
	public static final class ColorIds {
		public static final int fiColorPrimary = R.color.fiColorPrimary;
	}
}

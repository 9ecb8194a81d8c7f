/*
 * Gathers the deposit screens' resource ids into nested holders, one for each kind of generated
 * resource: view ids, layouts, strings, drawables, menus and plurals. Each constant is read from
 * the R field of the same name when the class loads. Code here refers to the holders rather than
 * to R directly. Renaming or removing a resource therefore breaks the matching line here at
 * compile time.
 */
package com.telvatra.godough.core.rda;

/**
 * The deposit screens' resources. Every constant is the aapt-made {@link R} field of the same
 * name, so the numbers always match the built resources.
 */
public final class RdaResourceIds {

	/**
	 * Only a namespace. The private constructor stops anyone from creating an instance.
	 */
	private RdaResourceIds() {
	}

	/**
	 * Ids of views inside the deposit layouts, taken from R.id.
	 */
	public static final class RdaViewIds {
		public static final int accountSpinner = R.id.accountSpinner;
		public static final int amount_edit = R.id.amount_edit;
		public static final int back_panel = R.id.back_panel;
		/**
		 * The terms fragment uses this id for its accept button.
		 */
		public static final int btn_continue = R.id.btn_continue;
		public static final int btn_deposit = R.id.btn_deposit;
		public static final int btn_reset = R.id.btn_reset;
		public static final int check_back = R.id.check_back;
		public static final int check_back_thumbnail = R.id.check_back_thumbnail;
		public static final int check_front = R.id.check_front;
		public static final int check_front_thumbnail = R.id.check_front_thumbnail;
		public static final int daily_amount = R.id.daily_amount;
		public static final int daily_count = R.id.daily_count;
		public static final int day_date = R.id.day_date;
		public static final int deposit_fab = R.id.deposit_fab;
		public static final int deposit_information_webview = R.id.deposit_information_webview;
		public static final int deposit_review = R.id.deposit_review;
		public static final int disclaimer = R.id.disclaimer;
		public static final int edtConfirmEmail = R.id.edtConfirmEmail;
		public static final int edtEmail = R.id.edtEmail;
		public static final int edtFirstName = R.id.edtFirstName;
		public static final int edtLastName = R.id.edtLastName;
		public static final int front_panel = R.id.front_panel;
		public static final int info_terms_title = R.id.info_terms_title;
		/**
		 * The container that both the deposit and the enrolment activities fill with their
		 * fragments. A fragment added by either screen goes into this view.
		 */
		public static final int layout = R.id.layout;
		public static final int limits_section = R.id.limits_section;
		public static final int list = R.id.list;
		public static final int menu_info = R.id.menu_info;
		public static final int message = R.id.message;
		public static final int monthly_amount = R.id.monthly_amount;
		public static final int monthly_count = R.id.monthly_count;
		public static final int payee = R.id.payee;
		public static final int rda_message = R.id.rda_message;
		public static final int rda_messages = R.id.rda_messages;
		/**
		 * Two different ids. The terms fragment finds its web view under rdaterms, not under
		 * rda_terms.
		 */
		public static final int rda_terms = R.id.rda_terms;
		public static final int rdaterms = R.id.rdaterms;
		public static final int status_title = R.id.status_title;
		public static final int transaction_amount = R.id.transaction_amount;
		public static final int transaction_date = R.id.transaction_date;
		public static final int transaction_deposit_to = R.id.transaction_deposit_to;
		public static final int transaction_id = R.id.transaction_id;
		public static final int tv_amount = R.id.tv_amount;
		public static final int tv_depositTo = R.id.tv_depositTo;
		public static final int velocity_message_section = R.id.velocity_message_section;
	}

	/**
	 * Layouts taken from R.layout and passed to setContentView or to an inflater.
	 */
	public static final class RdaLayoutIds {
		public static final int deposit_check_fragment = R.layout.deposit_check_fragment;
		public static final int deposit_check_submitted = R.layout.deposit_check_submitted;
		public static final int deposit_review_activity = R.layout.deposit_review_activity;
		public static final int deposit_review_fragment = R.layout.deposit_review_fragment;
		public static final int info_icon_action = R.layout.info_icon_action;
		public static final int list_item_deposit_history = R.layout.list_item_deposit_history;
		public static final int rda_confirm_information_fragment = R.layout.rda_confirm_information_fragment;
		public static final int rda_deposit_information_fragment = R.layout.rda_deposit_information_fragment;
		public static final int rda_message_fragment = R.layout.rda_message_fragment;
		public static final int rda_message_fragment_activity = R.layout.rda_message_fragment_activity;
		/**
		 * The content view of both the deposit form screen and the enrolment screen. Both expect
		 * it to contain the layout container view.
		 */
		public static final int rda_registration_activity = R.layout.rda_registration_activity;
		public static final int rda_terms_and_conditions_display_fragement_activity = R.layout.rda_terms_and_conditions_display_fragement_activity;
		public static final int rda_terms_and_conditions_display_fragment = R.layout.rda_terms_and_conditions_display_fragment;
		/**
		 * Inflated by the terms fragment. It must hold the rdaterms web view and the btn_continue
		 * button.
		 */
		public static final int rda_terms_and_conditions_fragment = R.layout.rda_terms_and_conditions_fragment;
	}

	/**
	 * String resources taken from R.string, read through getString by the screens here.
	 */
	public static final class RdaStringIds {
		public static final int btn_action_retake_image = R.string.btn_action_retake_image;
		public static final int btn_action_rotate_left = R.string.btn_action_rotate_left;
		public static final int btn_action_rotate_right = R.string.btn_action_rotate_right;
		public static final int btn_action_view_image = R.string.btn_action_view_image;
		public static final int btn_deposit_another = R.string.btn_deposit_another;
		public static final int btn_done = R.string.btn_done;
		public static final int deposit_information = R.string.deposit_information;
		/**
		 * Title of every error dialog on the enrolment and history screens.
		 */
		public static final int dg_error_title = R.string.dg_error_title;
		public static final int dg_no_account_msg = R.string.dg_no_account_msg;
		/**
		 * Text of the loading dialog shown while enrolment is sent.
		 */
		public static final int dg_processing = R.string.dg_processing;
		public static final int ellipse_depositing_check = R.string.ellipse_depositing_check;
		public static final int lbl_check_amount = R.string.lbl_check_amount;
		/**
		 * Title of the past deposit screen.
		 */
		public static final int lbl_check_deposit = R.string.lbl_check_deposit;
		public static final int lbl_deposit_to_account = R.string.lbl_deposit_to_account;
		public static final int lbl_limit_of = R.string.lbl_limit_of;
		public static final int lbl_select_account = R.string.lbl_select_account;
		public static final int rda_account_format = R.string.rda_account_format;
		public static final int rda_disclaimer = R.string.rda_disclaimer;
		public static final int rda_email_error = R.string.rda_email_error;
		public static final int title_deposit_confirmation = R.string.title_deposit_confirmation;
	}

	/**
	 * Drawables taken from R.drawable.
	 */
	public static final class RdaDrawableIds {
		public static final int deposit_failed = R.drawable.deposit_failed;
		public static final int ic_camera_alt_white = R.drawable.ic_camera_alt_white;
		public static final int ic_camera_roll_white = R.drawable.ic_camera_roll_white;
		public static final int ic_rotate_left_white = R.drawable.ic_rotate_left_white;
		public static final int ic_rotate_right_white = R.drawable.ic_rotate_right_white;
		public static final int rda_check_image = R.drawable.rda_check_image;
	}

	/**
	 * Menu resource, taken from R.menu.
	 */
	public static final class RdaMenuIds {
		public static final int deposit_info = R.menu.deposit_info;
	}

	/**
	 * Plural strings, taken from R.plurals. A plural needs a count when it is read, not just the
	 * id.
	 */
	public static final class RdaPluralIds {
		public static final int deposits = R.plurals.deposits;
	}
}

/*
 * Gathers the bill pay resource ids into nested groups of int constants, so other code can read
 * them from one place. Each group takes its values from a single inner class of the R class in
 * this same package: Java resolves the unqualified R there, because no import names another R.
 * Groups with a capitalised name sit beside groups named like R's own inner classes (layout, id,
 * string, color, drawable, style), so a lookup written PaymentsResources.id.x reads like R.id.x.
 * No group holds state or logic, and nothing here depends on the order of calls or of
 * declarations.
 */
package com.telvatra.godough.core.payments;

/**
 * Resource ids of bill pay (payments and payees). Every constant is the aapt-made {@link R} field of
 * the same name; the groups overlap, so ids compared across them are equal.
 */
public final class PaymentsResources
{
	/**
	 * The private constructor, together with the final class, keeps the outer class from being
	 * created or extended, so it acts only as a holder for the nested groups.
	 */
	private PaymentsResources()
	{
	}

	/**
	 * Layouts.
	 */
	public static final class Layouts
	{
		/**
		 * Layouts declares 22 constants, each read from R.layout. Three of them (payment_submitted
		 * and the two spinner_item layouts) also appear in the lowercase layout group. If a layout
		 * file is deleted, its R.layout field disappears, and every line here that reads it stops
		 * compiling, including the copy in the other group.
		 */
		public static final int payee_edit_email_fragment = R.layout.payee_edit_email_fragment;
		public static final int payee_edit_to_account_fragment = R.layout.payee_edit_to_account_fragment;
		public static final int payees_edit_common_fragment = R.layout.payees_edit_common_fragment;
		public static final int payees_edit_fragment = R.layout.payees_edit_fragment;
		public static final int payees_filter_activity = R.layout.payees_filter_activity;
		public static final int payees_filter_fragment = R.layout.payees_filter_fragment;
		/**
		 * payment_add_activity and payment_edit_activity are separate R.layout fields with their
		 * own values, so code that compares a layout id must use the one it actually inflated.
		 */
		public static final int payment_add_activity = R.layout.payment_add_activity;
		public static final int payment_edit_activity = R.layout.payment_edit_activity;
		public static final int payment_edit_fragment = R.layout.payment_edit_fragment;
		/**
		 * payment_submitted is also declared in layout with the same R.layout source, so
		 * Layouts.payment_submitted == layout.payment_submitted holds, and either may be used.
		 */
		public static final int payment_submitted = R.layout.payment_submitted;
		public static final int payments_details_activity = R.layout.payments_details_activity;
		public static final int payments_details_fragment = R.layout.payments_details_fragment;
		public static final int payments_filter_activity = R.layout.payments_filter_activity;
		public static final int payments_filter_fragment = R.layout.payments_filter_fragment;
		public static final int payments_fragment = R.layout.payments_fragment;
		public static final int payments_payees_activity = R.layout.payments_payees_activity;
		public static final int payments_payees_add_fragment = R.layout.payments_payees_add_fragment;
		public static final int payments_payees_edit_activity = R.layout.payments_payees_edit_activity;
		public static final int payments_payees_fragment = R.layout.payments_payees_fragment;
		public static final int payments_tabs_activity = R.layout.payments_tabs_activity;
		/**
		 * The two spinner_item layouts are declared again in layout from the same fields. For
		 * example, Layouts.spinner_item_1_line_dropdown and layout.spinner_item_1_line_dropdown
		 * both read R.layout.spinner_item_1_line_dropdown and so hold one value.
		 */
		public static final int spinner_item_1_line_dropdown = R.layout.spinner_item_1_line_dropdown;
		public static final int spinner_item_1_line_selected_nopadding = R.layout.spinner_item_1_line_selected_nopadding;
	}

	/**
	 * Layouts, under the R name.
	 */
	public static final class layout
	{
		/**
		 * The group is named like R's inner class, so
		 * PaymentsResources.layout.payee_state_dropdown mirrors R.layout.payee_state_dropdown.
		 * Java names are case-sensitive, so this is a distinct class from Layouts. Its 16
		 * constants are all from R.layout.
		 */
		public static final int list_item_payees = R.layout.list_item_payees;
		public static final int payee_contact_item = R.layout.payee_contact_item;
		public static final int payee_contacts_selection = R.layout.payee_contacts_selection;
		public static final int payee_details_account_routing_fragment = R.layout.payee_details_account_routing_fragment;
		public static final int payee_details_address_fragment = R.layout.payee_details_address_fragment;
		public static final int payee_details_business_fragment = R.layout.payee_details_business_fragment;
		public static final int payee_details_email_fragment = R.layout.payee_details_email_fragment;
		public static final int payee_edit_account_routing_fragment = R.layout.payee_edit_account_routing_fragment;
		public static final int payee_edit_address_fragment = R.layout.payee_edit_address_fragment;
		public static final int payee_state_dropdown = R.layout.payee_state_dropdown;
		public static final int payee_state_selected = R.layout.payee_state_selected;
		/**
		 * payment_submitted here equals Layouts.payment_submitted, because both copy
		 * R.layout.payment_submitted.
		 */
		public static final int payment_submitted = R.layout.payment_submitted;
		public static final int payments_new_payment_fragment = R.layout.payments_new_payment_fragment;
		public static final int payments_payees_add_activity = R.layout.payments_payees_add_activity;
		/**
		 * Both spinner_item layouts are shared with Layouts. Renaming either resource means
		 * updating both groups, or neither will compile.
		 */
		public static final int spinner_item_1_line_dropdown = R.layout.spinner_item_1_line_dropdown;
		public static final int spinner_item_1_line_selected_nopadding = R.layout.spinner_item_1_line_selected_nopadding;
	}

	/**
	 * View and menu item ids.
	 */
	public static final class Views
	{
		/**
		 * Views holds 55 constants, each from R.id, covering both view ids and menu item ids.
		 * ViewIds and id also draw from R.id. Exactly five names appear in all three groups:
		 * payee_name, payment_comment, payment_date, payments_check_memo and
		 * payments_check_memo_section.
		 */
		public static final int accounts = R.id.accounts;
		public static final int add_payement_fab = R.id.add_payement_fab;
		public static final int bill_pay_detail_payments = R.id.bill_pay_detail_payments;
		public static final int bill_pay_edit_payees = R.id.bill_pay_edit_payees;
		public static final int btn_cancel_payee = R.id.btn_cancel_payee;
		public static final int btn_save_payee = R.id.btn_save_payee;
		public static final int edit_payee_details = R.id.edit_payee_details;
		public static final int edit_payment = R.id.edit_payment;
		/**
		 * empty_view also appears in ViewIds, read from the same R.id field, so Views.empty_view
		 * == ViewIds.empty_view.
		 */
		public static final int empty_view = R.id.empty_view;
		public static final int historical_label = R.id.historical_label;
		public static final int info_icon = R.id.info_icon;
		/**
		 * list is R.id.list, and ViewIds.list holds the same value. The name is a plain field here
		 * and clashes with nothing in java.util, because it is an int constant, not a type.
		 */
		public static final int list = R.id.list;
		/**
		 * These are R.id values for menu items. They differ in kind from the R.menu values in
		 * Menus, which name whole menu resources; passing one where the other is expected gives an
		 * unrelated id.
		 */
		public static final int menu_delete_payment = R.id.menu_delete_payment;
		public static final int menu_edit_payment = R.id.menu_edit_payment;
		public static final int menu_filter_done = R.id.menu_filter_done;
		public static final int menu_filter_payees = R.id.menu_filter_payees;
		public static final int payee_action_section = R.id.payee_action_section;
		public static final int payee_edit_email = R.id.payee_edit_email;
		public static final int payee_keyword = R.id.payee_keyword;
		public static final int payee_method = R.id.payee_method;
		/**
		 * payee_name is one of the five names declared in Views, ViewIds and id. All three copy
		 * R.id.payee_name, so any of them matches a view found by that id.
		 */
		public static final int payee_name = R.id.payee_name;
		public static final int payee_nickname = R.id.payee_nickname;
		public static final int payee_phone_number = R.id.payee_phone_number;
		public static final int payee_to_account_name = R.id.payee_to_account_name;
		public static final int payee_to_account_number = R.id.payee_to_account_number;
		public static final int payee_type = R.id.payee_type;
		public static final int payee_type_icon = R.id.payee_type_icon;
		public static final int payment_amount = R.id.payment_amount;
		public static final int payment_comment = R.id.payment_comment;
		/**
		 * payment_date is shared by all three id groups. payment_date_lbl is shared only with id,
		 * while ViewIds instead has the separate field lbl_payment_date.
		 */
		public static final int payment_date = R.id.payment_date;
		public static final int payment_date_lbl = R.id.payment_date_lbl;
		public static final int payment_filter_fragment = R.id.payment_filter_fragment;
		public static final int payment_recurring_detail = R.id.payment_recurring_detail;
		public static final int payment_status = R.id.payment_status;
		public static final int payment_type = R.id.payment_type;
		/**
		 * Both check memo ids appear again in ViewIds and id with identical values. For example,
		 * Views.payments_check_memo_section == id.payments_check_memo_section.
		 */
		public static final int payments_check_memo = R.id.payments_check_memo;
		public static final int payments_check_memo_section = R.id.payments_check_memo_section;
		public static final int payments_view_pager = R.id.payments_view_pager;
		/**
		 * radio_all and radio_favorites, together with radio_non_favorite below, are three
		 * separate R.id fields, so code telling which radio was checked can compare against each
		 * in turn.
		 */
		public static final int radio_all = R.id.radio_all;
		public static final int radio_favorites = R.id.radio_favorites;
		/**
		 * The five historical radio ids carry the suffixes 0, 7, 15, 30 and 90. They are declared
		 * in text order (0, 15, 30, 7, 90), which has no effect on their values, since each is
		 * bound by name alone. Ids holds payment_historical strings with the same five suffixes.
		 */
		public static final int radio_historical_0 = R.id.radio_historical_0;
		public static final int radio_historical_15 = R.id.radio_historical_15;
		public static final int radio_historical_30 = R.id.radio_historical_30;
		public static final int radio_historical_7 = R.id.radio_historical_7;
		public static final int radio_historical_90 = R.id.radio_historical_90;
		public static final int radio_non_favorite = R.id.radio_non_favorite;
		/**
		 * The scheduled radio ids follow the same five suffixes and the same text order as the
		 * historical ones above. Ids has payment_scheduled strings for each suffix.
		 */
		public static final int radio_scheduled_0 = R.id.radio_scheduled_0;
		public static final int radio_scheduled_15 = R.id.radio_scheduled_15;
		public static final int radio_scheduled_30 = R.id.radio_scheduled_30;
		public static final int radio_scheduled_7 = R.id.radio_scheduled_7;
		public static final int radio_scheduled_90 = R.id.radio_scheduled_90;
		public static final int recurring_detail_section = R.id.recurring_detail_section;
		public static final int scheduled_label = R.id.scheduled_label;
		public static final int stickyListView = R.id.stickyListView;
		public static final int tablayout = R.id.tablayout;
	}

	/**
	 * View and menu item ids.
	 */
	public static final class ViewIds
	{
		/**
		 * ViewIds holds 45 constants, all from R.id, so every value here can also be found through
		 * R.id directly. Many names also appear in Views or id with the same value, for example
		 * btn_cancel_payee in Views and comment in id.
		 */
		public static final int account = R.id.account;
		public static final int amount = R.id.amount;
		public static final int amount_edit = R.id.amount_edit;
		public static final int bill_pay_payees = R.id.bill_pay_payees;
		public static final int btn_cancel_payee = R.id.btn_cancel_payee;
		public static final int btn_cancel_payment = R.id.btn_cancel_payment;
		public static final int btn_save_payee = R.id.btn_save_payee;
		public static final int btn_save_payment = R.id.btn_save_payment;
		public static final int button_section = R.id.button_section;
		public static final int comment = R.id.comment;
		public static final int confirm_number = R.id.confirm_number;
		public static final int empty_view = R.id.empty_view;
		/**
		 * This field is the R.id.layout view id, an int. It is not the nested class
		 * PaymentsResources.layout of layout ids; Java keeps field names and type names apart, so
		 * both compile.
		 */
		public static final int layout = R.id.layout;
		public static final int lbl_payment_date = R.id.lbl_payment_date;
		public static final int lbl_payment_type = R.id.lbl_payment_type;
		public static final int lbl_scheduled_date = R.id.lbl_scheduled_date;
		/**
		 * ViewIds.list equals Views.list, since both read R.id.list.
		 */
		public static final int list = R.id.list;
		public static final int menu_filter_done = R.id.menu_filter_done;
		public static final int menu_filter_payees = R.id.menu_filter_payees;
		public static final int menu_payee_import = R.id.menu_payee_import;
		public static final int menu_payments_payee_delete = R.id.menu_payments_payee_delete;
		public static final int menu_payments_payee_edit = R.id.menu_payments_payee_edit;
		public static final int payee = R.id.payee;
		public static final int payee_details_common = R.id.payee_details_common;
		public static final int payee_details_section_1 = R.id.payee_details_section_1;
		public static final int payee_details_section_2 = R.id.payee_details_section_2;
		public static final int payee_filter_fragment = R.id.payee_filter_fragment;
		/**
		 * payee_name matches Views.payee_name and id.payee_name, all from one R.id field.
		 */
		public static final int payee_name = R.id.payee_name;
		public static final int payee_question1 = R.id.payee_question1;
		public static final int payee_question2 = R.id.payee_question2;
		public static final int payee_question2_section = R.id.payee_question2_section;
		public static final int payee_type = R.id.payee_type;
		public static final int payement_payees_fab = R.id.payement_payees_fab;
		/**
		 * payment_comment and payment_date, on the next line, are shared across all three id
		 * groups. The check memo pair further down is shared the same way.
		 */
		public static final int payment_comment = R.id.payment_comment;
		public static final int payment_date = R.id.payment_date;
		public static final int payment_status = R.id.payment_status;
		public static final int payment_summary = R.id.payment_summary;
		public static final int payment_summary_section = R.id.payment_summary_section;
		public static final int payment_type = R.id.payment_type;
		public static final int payments_check_memo = R.id.payments_check_memo;
		public static final int payments_check_memo_section = R.id.payments_check_memo_section;
		public static final int recurrence_fragment = R.id.recurrence_fragment;
		public static final int scheduled_date = R.id.scheduled_date;
		public static final int submit_date = R.id.submit_date;
		/**
		 * text1 comes from this package's R class, not from the platform's android.R, because the
		 * unqualified R resolves to the same package. id.text1 below holds the same value.
		 */
		public static final int text1 = R.id.text1;
	}

	/**
	 * View and menu item ids, under the R name.
	 */
	public static final class id
	{
		/**
		 * The id group is named like R's inner class and holds 62 constants, each from R.id. It
		 * overlaps with ViewIds on names such as account, amount and confirm_number, and with
		 * Views on names such as payee_keyword.
		 */
		public static final int account = R.id.account;
		public static final int action_close_area = R.id.action_close_area;
		public static final int action_holder = R.id.action_holder;
		public static final int action_icon_area = R.id.action_icon_area;
		public static final int action_row = R.id.action_row;
		public static final int action_separator = R.id.action_separator;
		public static final int address = R.id.address;
		public static final int address_section = R.id.address_section;
		public static final int amount = R.id.amount;
		public static final int amount_edit = R.id.amount_edit;
		public static final int btn_reset_payment = R.id.btn_reset_payment;
		public static final int btn_submit_payment = R.id.btn_submit_payment;
		public static final int comment = R.id.comment;
		public static final int confirm_number = R.id.confirm_number;
		public static final int email_section = R.id.email_section;
		public static final int emails = R.id.emails;
		public static final int item_row = R.id.item_row;
		/**
		 * As in ViewIds, layout is the R.id.layout field, so id.layout == ViewIds.layout. It has
		 * no link to the layout group of layout resources.
		 */
		public static final int layout = R.id.layout;
		public static final int lbl_scheduled_date = R.id.lbl_scheduled_date;
		public static final int line1 = R.id.line1;
		public static final int line2 = R.id.line2;
		public static final int location_section = R.id.location_section;
		public static final int menu_payee_import = R.id.menu_payee_import;
		public static final int menu_payments_payee_delete = R.id.menu_payments_payee_delete;
		public static final int menu_payments_payee_edit = R.id.menu_payments_payee_edit;
		public static final int nickname = R.id.nickname;
		public static final int nickname_section = R.id.nickname_section;
		public static final int payee = R.id.payee;
		public static final int payee_account_number = R.id.payee_account_number;
		public static final int payee_account_type = R.id.payee_account_type;
		public static final int payee_action1 = R.id.payee_action1;
		public static final int payee_action2 = R.id.payee_action2;
		public static final int payee_address = R.id.payee_address;
		public static final int payee_address1 = R.id.payee_address1;
		public static final int payee_address2 = R.id.payee_address2;
		public static final int payee_city = R.id.payee_city;
		public static final int payee_city_state_zip = R.id.payee_city_state_zip;
		public static final int payee_email = R.id.payee_email;
		public static final int payee_favorite_checkbox = R.id.payee_favorite_checkbox;
		public static final int payee_item = R.id.payee_item;
		public static final int payee_keyword = R.id.payee_keyword;
		/**
		 * payee_name is the same value as Views.payee_name and ViewIds.payee_name.
		 */
		public static final int payee_name = R.id.payee_name;
		public static final int payee_routing_number = R.id.payee_routing_number;
		public static final int payee_state_code = R.id.payee_state_code;
		public static final int payee_state_name = R.id.payee_state_name;
		public static final int payee_state_spinner = R.id.payee_state_spinner;
		public static final int payee_to_account_number = R.id.payee_to_account_number;
		public static final int payee_zip = R.id.payee_zip;
		public static final int payment_comment = R.id.payment_comment;
		public static final int payment_date = R.id.payment_date;
		public static final int payment_date_lbl = R.id.payment_date_lbl;
		public static final int payment_from_accounts = R.id.payment_from_accounts;
		public static final int payment_summary = R.id.payment_summary;
		public static final int payments_check_memo = R.id.payments_check_memo;
		public static final int payments_check_memo_section = R.id.payments_check_memo_section;
		public static final int phone = R.id.phone;
		public static final int phone_section = R.id.phone_section;
		public static final int recurrence_fragment = R.id.recurrence_fragment;
		public static final int recurring_checkbox = R.id.recurring_checkbox;
		public static final int scheduled_date = R.id.scheduled_date;
		public static final int submit_date = R.id.submit_date;
		/**
		 * id.text1 == ViewIds.text1, both read from this package's R.id.text1.
		 */
		public static final int text1 = R.id.text1;
	}

	/**
	 * Strings.
	 */
	public static final class Ids
	{
		/**
		 * Ids holds 67 constants, and every one is read from R.string, not R.id, whatever the
		 * group name suggests. Ten of them (btn_cancel, btn_no, btn_ok, btn_yes, dg_error_title,
		 * ellipse_processing, lbl_no_dates, lbl_payment_one_time,
		 * payments_title_payment_confirmation and select_date) also appear in string with equal
		 * values.
		 */
		public static final int are_you_sure_msg = R.string.are_you_sure_msg;
		public static final int are_you_sure_title = R.string.are_you_sure_title;
		public static final int btn_cancel = R.string.btn_cancel;
		public static final int btn_no = R.string.btn_no;
		public static final int btn_ok = R.string.btn_ok;
		public static final int btn_yes = R.string.btn_yes;
		public static final int cancel_msg = R.string.cancel_msg;
		public static final int cancel_title = R.string.cancel_title;
		public static final int contact_permission_needed = R.string.contact_permission_needed;
		/**
		 * dg_error_title and ellipse_processing are two of the ten strings shared with string.
		 * Ids.dg_error_title == string.dg_error_title.
		 */
		public static final int dg_error_title = R.string.dg_error_title;
		public static final int ellipse_processing = R.string.ellipse_processing;
		public static final int filter_title = R.string.filter_title;
		public static final int info_keyword = R.string.info_keyword;
		public static final int lbl_default_account = R.string.lbl_default_account;
		public static final int lbl_keyword = R.string.lbl_keyword;
		public static final int lbl_no_dates = R.string.lbl_no_dates;
		public static final int lbl_payment_one_time = R.string.lbl_payment_one_time;
		public static final int lbl_payment_reoccuring = R.string.lbl_payment_reoccuring;
		public static final int payee_business_payee = R.string.payee_business_payee;
		public static final int payee_check_payee = R.string.payee_check_payee;
		public static final int payee_check_type = R.string.payee_check_type;
		public static final int payee_checking = R.string.payee_checking;
		public static final int payee_company_type = R.string.payee_company_type;
		public static final int payee_edit_cancel_msg = R.string.payee_edit_cancel_msg;
		public static final int payee_edit_cancel_title = R.string.payee_edit_cancel_title;
		public static final int payee_edit_title = R.string.payee_edit_title;
		public static final int payee_electronic_payee = R.string.payee_electronic_payee;
		public static final int payee_electronic_type = R.string.payee_electronic_type;
		public static final int payee_email_payee = R.string.payee_email_payee;
		public static final int payee_email_type = R.string.payee_email_type;
		public static final int payee_savings = R.string.payee_savings;
		public static final int payment_add_cancel_msg = R.string.payment_add_cancel_msg;
		public static final int payment_add_cancel_title = R.string.payment_add_cancel_title;
		public static final int payment_add_title = R.string.payment_add_title;
		public static final int payment_are_you_sure_msg = R.string.payment_are_you_sure_msg;
		public static final int payment_choose_payee = R.string.payment_choose_payee;
		public static final int payment_deleted = R.string.payment_deleted;
		public static final int payment_details_title = R.string.payment_details_title;
		public static final int payment_edit_cancel_msg = R.string.payment_edit_cancel_msg;
		public static final int payment_edit_cancel_title = R.string.payment_edit_cancel_title;
		public static final int payment_edit_title = R.string.payment_edit_title;
		/**
		 * The historical strings use the same five suffixes as the radio_historical ids in Views.
		 * The link is by name only: nothing in this file binds a radio to its string.
		 */
		public static final int payment_historical_0 = R.string.payment_historical_0;
		public static final int payment_historical_15 = R.string.payment_historical_15;
		public static final int payment_historical_30 = R.string.payment_historical_30;
		public static final int payment_historical_7 = R.string.payment_historical_7;
		public static final int payment_historical_90 = R.string.payment_historical_90;
		/**
		 * The scheduled strings mirror the radio_scheduled ids in Views by suffix, again only
		 * through their names.
		 */
		public static final int payment_scheduled_0 = R.string.payment_scheduled_0;
		public static final int payment_scheduled_15 = R.string.payment_scheduled_15;
		public static final int payment_scheduled_30 = R.string.payment_scheduled_30;
		public static final int payment_scheduled_7 = R.string.payment_scheduled_7;
		public static final int payment_scheduled_90 = R.string.payment_scheduled_90;
		/**
		 * The names are used exactly as the R.string fields spell them. Changing one side without
		 * the other stops this line from compiling.
		 */
		public static final int payments_no_email_payess_dialog = R.string.payments_no_email_payess_dialog;
		public static final int payments_pay_by_check = R.string.payments_pay_by_check;
		public static final int payments_pay_by_direct = R.string.payments_pay_by_direct;
		public static final int payments_pay_by_email = R.string.payments_pay_by_email;
		public static final int payments_pay_by_select = R.string.payments_pay_by_select;
		public static final int payments_phone_length_error = R.string.payments_phone_length_error;
		public static final int payments_title_payment_confirmation = R.string.payments_title_payment_confirmation;
		public static final int payments_warning_amount = R.string.payments_warning_amount;
		public static final int payments_warning_business_account = R.string.payments_warning_business_account;
		public static final int payments_warning_date = R.string.payments_warning_date;
		public static final int payments_warning_email = R.string.payments_warning_email;
		public static final int payments_warning_phone = R.string.payments_warning_phone;
		public static final int select_date = R.string.select_date;
		public static final int tab_payees = R.string.tab_payees;
		public static final int tab_payments = R.string.tab_payments;
		public static final int yes_cancel_btn = R.string.yes_cancel_btn;
	}

	/**
	 * Strings, under the R name.
	 */
	public static final class string
	{
		/**
		 * The string group is named like R's inner class and holds 27 constants, all from
		 * R.string. Ten of them are shared with Ids. The rest, such as does_not_repeat, the
		 * payee_add strings and the payments_warning field strings, appear only here.
		 */
		public static final int btn_cancel = R.string.btn_cancel;
		public static final int btn_no = R.string.btn_no;
		public static final int btn_ok = R.string.btn_ok;
		public static final int btn_yes = R.string.btn_yes;
		public static final int dg_error_title = R.string.dg_error_title;
		public static final int does_not_repeat = R.string.does_not_repeat;
		public static final int ellipse_processing = R.string.ellipse_processing;
		/**
		 * lbl_no_dates and lbl_payment_one_time, two lines on, equal their Ids counterparts.
		 * lbl_payment_date and lbl_payment_start_date appear only in this group.
		 */
		public static final int lbl_no_dates = R.string.lbl_no_dates;
		public static final int lbl_payee_account_type_hint = R.string.lbl_payee_account_type_hint;
		public static final int lbl_payee_state_hint = R.string.lbl_payee_state_hint;
		public static final int lbl_payment_date = R.string.lbl_payment_date;
		public static final int lbl_payment_one_time = R.string.lbl_payment_one_time;
		public static final int lbl_payment_start_date = R.string.lbl_payment_start_date;
		public static final int lbl_select_account = R.string.lbl_select_account;
		public static final int payee_add_cancel_msg = R.string.payee_add_cancel_msg;
		public static final int payee_add_cancel_title = R.string.payee_add_cancel_title;
		public static final int payee_add_title = R.string.payee_add_title;
		public static final int payee_number_mask = R.string.payee_number_mask;
		public static final int payments_title_payment_confirmation = R.string.payments_title_payment_confirmation;
		public static final int payments_warning_account_number = R.string.payments_warning_account_number;
		public static final int payments_warning_account_type = R.string.payments_warning_account_type;
		public static final int payments_warning_address = R.string.payments_warning_address;
		public static final int payments_warning_city = R.string.payments_warning_city;
		public static final int payments_warning_routing_number = R.string.payments_warning_routing_number;
		public static final int payments_warning_state = R.string.payments_warning_state;
		public static final int payments_warning_zip = R.string.payments_warning_zip;
		public static final int select_date = R.string.select_date;
	}

	/**
	 * Menus.
	 */
	public static final class Menus
	{
		/**
		 * Menus holds four constants, each from R.menu, and there is no lowercase menu group.
		 * These ids name whole menu resources, unlike the menu item ids in Views, ViewIds and id.
		 */
		public static final int action_bar_payees_add = R.menu.action_bar_payees_add;
		public static final int action_bar_payees_filter = R.menu.action_bar_payees_filter;
		public static final int action_bar_payment_details = R.menu.action_bar_payment_details;
		public static final int payees_filter_done = R.menu.payees_filter_done;
	}

	/**
	 * Colors.
	 */
	public static final class Colors
	{
		/**
		 * Colors has two constants from R.color and shares no name with color, so no cross-group
		 * equality applies here.
		 */
		public static final int inactiveText = R.color.inactiveText;
		public static final int primaryText = R.color.primaryText;
	}

	/**
	 * Colors, under the R name.
	 */
	public static final class color
	{
		/**
		 * screenBackground appears only in color, not in Colors.
		 */
		public static final int screenBackground = R.color.screenBackground;
	}

	/**
	 * Drawables.
	 */
	public static final class Drawables
	{
		/**
		 * Drawables and drawable each hold one distinct R.drawable field, so neither repeats the
		 * other.
		 */
		public static final int ic_business_black_24dp = R.drawable.ic_business_black_24dp;
	}

	/**
	 * Drawables, under the R name.
	 */
	public static final class drawable
	{
		/**
		 * transparent is an R.drawable id, read from this package's R.
		 */
		public static final int transparent = R.drawable.transparent;
	}

	/**
	 * Styles.
	 */
	public static final class style
	{
		/**
		 * The lowercase style group is the only group here drawn from R.style, and it holds a
		 * single constant.
		 */
		public static final int AlertDialogCustomPayee = R.style.AlertDialogCustomPayee;
	}
}

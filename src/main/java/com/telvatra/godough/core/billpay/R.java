package com.telvatra.godough.core.billpay;

/**
 * Resource ids used by the bill pay screen. Every constant is the aapt-made
 * {@link com.telvatra.godough.core.R} field of the same name.
 */
public final class R {

	private R() {
	}

	public static final class Ids {
		public static final int layout = com.telvatra.godough.core.R.id.layout;
		public static final int bill_pay_fragment = com.telvatra.godough.core.R.id.bill_pay_fragment;
		public static final int payee = com.telvatra.godough.core.R.id.payee;
		public static final int accounts = com.telvatra.godough.core.R.id.accounts;
		public static final int date_spinner = com.telvatra.godough.core.R.id.date_spinner;
		public static final int tv_accounts = com.telvatra.godough.core.R.id.tv_accounts;
		public static final int tv_amount = com.telvatra.godough.core.R.id.tv_amount;
		public static final int tv_date = com.telvatra.godough.core.R.id.tv_date;
		public static final int tv_memo = com.telvatra.godough.core.R.id.tv_memo;
		public static final int amount_edit = com.telvatra.godough.core.R.id.amount_edit;
		public static final int memo_edit = com.telvatra.godough.core.R.id.memo_edit;
		public static final int btn_pay_bill = com.telvatra.godough.core.R.id.btn_pay_bill;
		public static final int confirm_number = com.telvatra.godough.core.R.id.confirm_number;
		public static final int account = com.telvatra.godough.core.R.id.account;
		public static final int amount = com.telvatra.godough.core.R.id.amount;
		public static final int memo = com.telvatra.godough.core.R.id.memo;
		public static final int submit_date = com.telvatra.godough.core.R.id.submit_date;
		public static final int lbl_scheduled_date = com.telvatra.godough.core.R.id.lbl_scheduled_date;
		public static final int scheduled_date = com.telvatra.godough.core.R.id.scheduled_date;
	}

	public static final class Layouts {
		public static final int bill_pay_activity = com.telvatra.godough.core.R.layout.bill_pay_activity;
		public static final int bill_pay_fragment = com.telvatra.godough.core.R.layout.bill_pay_fragment;
		public static final int bill_pay_submitted = com.telvatra.godough.core.R.layout.bill_pay_submitted;
		public static final int spinner_item_1_line_dropdown_match_parent = com.telvatra.godough.core.R.layout.spinner_item_1_line_dropdown_match_parent;
		public static final int spinner_item_1_line_selected_color_state_alpha = com.telvatra.godough.core.R.layout.spinner_item_1_line_selected_color_state_alpha;
	}

	public static final class Strings {
		public static final int select_date = com.telvatra.godough.core.R.string.select_date;
		public static final int ellipse_loading_payment_dates = com.telvatra.godough.core.R.string.ellipse_loading_payment_dates;
		public static final int choose_an_account = com.telvatra.godough.core.R.string.choose_an_account;
		public static final int choose_a_payee = com.telvatra.godough.core.R.string.choose_a_payee;
		public static final int lbl_select_a_date = com.telvatra.godough.core.R.string.lbl_select_a_date;
		public static final int lbl_payee = com.telvatra.godough.core.R.string.lbl_payee;
		public static final int lbl_bill_pay_from = com.telvatra.godough.core.R.string.lbl_bill_pay_from;
		public static final int lbl_pay_payment_date = com.telvatra.godough.core.R.string.lbl_pay_payment_date;
		public static final int lbl_amount = com.telvatra.godough.core.R.string.lbl_amount;
		public static final int ellipse_payment_processing = com.telvatra.godough.core.R.string.ellipse_payment_processing;
		public static final int btn_ok = com.telvatra.godough.core.R.string.btn_ok;
		public static final int billpay_title_payment_confirmation = com.telvatra.godough.core.R.string.billpay_title_payment_confirmation;
		public static final int dg_error_title = com.telvatra.godough.core.R.string.dg_error_title;
		public static final int billpay_lbl_no_payees = com.telvatra.godough.core.R.string.billpay_lbl_no_payees;
		public static final int billpay_lbl_no_accounts = com.telvatra.godough.core.R.string.billpay_lbl_no_accounts;
		public static final int billpay_lbl_no_dates = com.telvatra.godough.core.R.string.billpay_lbl_no_dates;
	}
}

/*
 * Collects the statements and spinner resource ids into lowercase nested classes that mirror R's
 * own layout, id, string, color, drawable and menu groups, so code writes
 * AccountResources.layout.x the way it would write R.layout.x. The unqualified R here has no
 * import, so it resolves to the R class of this package, not the one ResourceIds reads in its
 * parent package.
 */
package com.telvatra.godough.core.accounts;

/**
 * The accounts resources under the names the statements and credit-card code use. Every constant
 * is the aapt-made {@link R} field of the same name, so the numbers always match the built
 * resources.
 */
public final class AccountResources {

	/**
	 * The private constructor leaves no way to create an instance from outside; all access goes
	 * through the static nested classes.
	 */
	private AccountResources() {
	}

	/**
	 * Layout ids for inflation; each name must exist among the built layouts, or the R reference
	 * does not compile.
	 */
	public static final class layout {
		public static final int info_icon = R.layout.info_icon;
		public static final int spinner_item_1_line_selected_color_state_alpha = R.layout.spinner_item_1_line_selected_color_state_alpha;
		public static final int spinner_item_2_line_dropdown = R.layout.spinner_item_2_line_dropdown;
		public static final int statement_detail_activity = R.layout.statement_detail_activity;
		public static final int statement_detail_fragment = R.layout.statement_detail_fragment;
		public static final int statements_activity = R.layout.statements_activity;
		public static final int statements_fragment = R.layout.statements_fragment;
	}

	/**
	 * View ids; text1 is read from this package's R, while ResourceIds.Id.text1 reads the core
	 * package's R, so the two come from different classes.
	 */
	public static final class id {
		public static final int empty_statement_list = R.id.empty_statement_list;
		public static final int line1 = R.id.line1;
		public static final int line2 = R.id.line2;
		public static final int menu_info = R.id.menu_info;
		public static final int no_pdf_message_tv = R.id.no_pdf_message_tv;
		public static final int pdf_info_section = R.id.pdf_info_section;
		public static final int pdf_share_button = R.id.pdf_share_button;
		public static final int pdf_view_button = R.id.pdf_view_button;
		public static final int statementGroups = R.id.statementGroups;
		public static final int statement_date_section = R.id.statement_date_section;
		public static final int statement_date_tv = R.id.statement_date_tv;
		public static final int statement_detail = R.id.statement_detail;
		public static final int statement_file_type_tv = R.id.statement_file_type_tv;
		public static final int statement_name_tv = R.id.statement_name_tv;
		public static final int statement_size_tv = R.id.statement_size_tv;
		public static final int statements_list = R.id.statements_list;
		public static final int text1 = R.id.text1;
	}

	/**
	 * String ids, resolved with getString; btn_ok here comes from this package's R, separately
	 * from the btn_ok entries in ResourceIds.
	 */
	public static final class string {
		public static final int btn_ok = R.string.btn_ok;
		public static final int statement_details = R.string.statement_details;
		public static final int statement_viewing_tip = R.string.statement_viewing_tip;
		public static final int statements_for = R.string.statements_for;
		public static final int statements_info_text = R.string.statements_info_text;
		public static final int statements_info_title = R.string.statements_info_title;
		public static final int statements_no = R.string.statements_no;
		public static final int statements_no_pdf_viewer = R.string.statements_no_pdf_viewer;
		public static final int statements_no_send = R.string.statements_no_send;
		public static final int statements_no_statements = R.string.statements_no_statements;
		public static final int statements_pdf = R.string.statements_pdf;
		public static final int statements_subject = R.string.statements_subject;
		public static final int statements_yes = R.string.statements_yes;
	}

	/**
	 * Color ids, not color values; a Resources lookup must resolve them before they can be used as
	 * a color.
	 */
	public static final class color {
		public static final int grayIcon = R.color.grayIcon;
		public static final int primaryText = R.color.primaryText;
	}

	public static final class drawable {
		public static final int expandable_list_view_indicator = R.drawable.expandable_list_view_indicator;
	}

	/**
	 * A menu resource, for MenuInflater.inflate in onCreateOptionsMenu.
	 */
	public static final class menu {
		public static final int statements = R.menu.statements;
	}
}

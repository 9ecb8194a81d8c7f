/*
 * Adapts a list of StatementGroup objects to an expandable list: each group row shows its account
 * name, and each child row shows one StatementDetailHeader of that group. The list is read at each
 * call rather than copied, and children are reached through getStatements, which never returns
 * null.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.core.accounts.statements.model.StatementGroup;
import com.telvatra.godough.core.format.DateFormatter;

import java.util.ArrayList;

/**
 * One group per account, named by the account, with a row per statement: its date, or, in a
 * group of several statements of one period, its number.
 */
public class StatementAdapter extends BaseExpandableListAdapter {

	private final ArrayList<StatementGroup> groups;
	private final Context context;
	private final LayoutInflater inflater;

	public StatementAdapter(ArrayList<StatementGroup> groups, Context context) {
		this.groups = groups;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getStatements().size();
	}

	@Override
	public StatementGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public StatementDetailHeader getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getStatements().get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds returns false; a child id is unique only
	 * within its group.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row has its text set again on every call, so no old name stays.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.statement_group_item, parent, false);
		((TextView) view.findViewById(R.id.statement_group_name)).setText(getGroup(groupPosition).getAccountName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.statement_child_item, parent, false);
		StatementGroup group = getGroup(groupPosition);
		StatementDetailHeader statement = getChild(groupPosition, childPosition);
		String text;
		// A numbered label replaces the date for groups flagged multiple and for statements
		// without a date. For example, the second child of such a group passes "2" and the group's
		// account name to statements_for. Otherwise the date is formatted from its milliseconds.
		if (group.isMultiple() || statement.getDate() == null) {
			text = context.getString(R.string.statements_for, String.valueOf(childPosition + 1), group.getAccountName());
		} else {
			text = DateFormatter.formatDate(context, statement.getDate().getTimeInMillis());
		}
		((TextView) view.findViewById(R.id.statement_child_name)).setText(text);
		return view;
	}

	/**
	 * Every statement row can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

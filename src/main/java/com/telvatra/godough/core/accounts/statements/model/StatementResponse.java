package com.telvatra.godough.core.accounts.statements.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

/**
 * The answer to the statement list: the user's statements grouped by account, and the server's
 * message for an empty list.
 */
@TypeAnnotation
public class StatementResponse implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private ArrayList<StatementGroup> statementGroups;
	private String message;

	/**
	 * Never null: an answer without groups has an empty list.
	 */
	public ArrayList<StatementGroup> getStatementGroups() {
		if (statementGroups == null) {
			statementGroups = new ArrayList<StatementGroup>();
		}
		return statementGroups;
	}

	public String getMessage() {
		return message;
	}
}

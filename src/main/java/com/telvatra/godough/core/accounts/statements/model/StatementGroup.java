package com.telvatra.godough.core.accounts.statements.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

/**
 * The statements of one account. {@code multiple} marks an account whose statements are parts of
 * one period rather than one per date: they are then numbered and shown without their dates.
 */
@TypeAnnotation
public class StatementGroup implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String accountName;
	private List<StatementDetailHeader> statements;
	private boolean multiple;

	public String getAccountName() {
		return accountName;
	}

	/**
	 * Never null: a group without statements has an empty list.
	 */
	public List<StatementDetailHeader> getStatements() {
		if (statements == null) {
			statements = new ArrayList<StatementDetailHeader>();
		}
		return statements;
	}

	public boolean isMultiple() {
		return multiple;
	}
}

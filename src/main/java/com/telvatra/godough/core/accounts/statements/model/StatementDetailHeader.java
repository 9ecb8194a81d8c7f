package com.telvatra.godough.core.accounts.statements.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * One statement of the list: its id, its date, and the name the list gives it.
 */
@TypeAnnotation
public class StatementDetailHeader implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String statementId;
	private String name;
	private Calendar date;
	private boolean dateHidden;

	public String getStatementId() {
		return statementId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Calendar getDate() {
		return date;
	}

	public boolean isDateHidden() {
		return dateHidden;
	}

	public void setDateHidden(boolean dateHidden) {
		this.dateHidden = dateHidden;
	}

	/**
	 * The name of the statement's PDF in {@link StatementDetail#TEMP_STATEMENT_DIRECTORY}, made
	 * from the id alone so that no server text becomes a path.
	 */
	public String getFileName() {
		return "statement_" + String.valueOf(statementId).replaceAll("[^A-Za-z0-9_-]", "_") + ".pdf";
	}
}

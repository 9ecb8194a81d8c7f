package com.telvatra.godough.core.rda.model;

import android.content.Context;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * The user's deposit limits and what is used of them today and this month (amounts in cents),
 * with the server's message about them.
 */
@TypeAnnotation
public class RDAVelocity implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private int dailyCount;
	private int dailyCountLimit;
	private long dailyAmount;
	private long dailyAmountLimit;
	private int monthlyCount;
	private int monthlyCountLimit;
	private long monthlyAmount;
	private long monthlyAmountLimit;
	private String message;

	/**
	 * A limit of 0 means none is set.
	 */
	public boolean hasLimits() {
		return dailyCountLimit > 0 || dailyAmountLimit > 0 || monthlyCountLimit > 0 || monthlyAmountLimit > 0;
	}

	/**
	 * The deposit screen offers its information menu when there are limits to show.
	 */
	public boolean hasMenu() {
		return hasLimits();
	}

	public int getDailyCount() {
		return dailyCount;
	}

	public int getDailyCountLimit() {
		return dailyCountLimit;
	}

	public long getDailyAmount() {
		return dailyAmount;
	}

	public long getDailyAmountLimit() {
		return dailyAmountLimit;
	}

	public int getMonthlyCount() {
		return monthlyCount;
	}

	public int getMonthlyCountLimit() {
		return monthlyCountLimit;
	}

	public long getMonthlyAmount() {
		return monthlyAmount;
	}

	public long getMonthlyAmountLimit() {
		return monthlyAmountLimit;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The message as a page for a web view; the message itself may hold markup.
	 */
	public String getHtml(Context context) {
		return "<html><body style=\"margin:0;padding:0\">" + (message == null ? "" : message) + "</body></html>";
	}
}

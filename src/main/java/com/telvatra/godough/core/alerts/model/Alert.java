package com.telvatra.godough.core.alerts.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One of the member's alerts (GET /Alerts). The date may be missing.
 */
@TypeAnnotation
public class Alert implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private long id;
	private Calendar date;
	private String description;
	private String detail;
	private String message;
	private String additionalText;
	/**
	 * Set by the list for the first alert of each day, which shows the day header.
	 */
	private transient boolean displayDate;

	public long getId() {
		return id;
	}

	public Calendar getDate() {
		return date;
	}

	/**
	 * The date and time, e.g. "May 18, 2025 8:30 AM"; needs a date.
	 */
	public String getFormattedDate() {
		return format("MMM d, yyyy h:mm a");
	}

	/**
	 * The day the alerts of a day are listed under, e.g. "Sunday, May 18, 2025"; needs a date.
	 */
	public String getDayHeader() {
		return format("EEEE, MMMM d, yyyy");
	}

	private String format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setTimeZone(date.getTimeZone());
		return format.format(date.getTime());
	}

	public String getDescription() {
		return description;
	}

	public String getDetail() {
		return detail;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Never null: empty when the server sends none.
	 */
	public String getAdditionalText() {
		return additionalText != null ? additionalText : "";
	}

	public boolean isDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(boolean displayDate) {
		this.displayDate = displayDate;
	}
}

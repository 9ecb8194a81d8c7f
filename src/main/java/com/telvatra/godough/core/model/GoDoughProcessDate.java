package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A date on which a transaction can be processed, with an optional subtitle.
 */
@TypeAnnotation
public class GoDoughProcessDate implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private Calendar date;
	private String subtitle;

	public GoDoughProcessDate() {
	}

	public GoDoughProcessDate(Calendar date, String subtitle) {
		this.date = date;
		this.subtitle = subtitle;
	}

	public Calendar getDate() {
		return date;
	}

	/**
	 * The date as the device's medium date format writes it, or null without a date.
	 */
	public String getText() {
		return date == null ? null : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.getTime());
	}

	public String getSubtitle() {
		return subtitle;
	}
}

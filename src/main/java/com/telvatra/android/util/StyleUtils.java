/*
 * Reads styled attributes from a TypedArray. One method turns a date attribute into a Calendar set
 * to midnight; the other sets a Paint's shadow layer from radius, offset and color attributes.
 */
package com.telvatra.android.util;

import android.content.res.TypedArray;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StyleUtils {

	/**
	 * Returns null when EmailValidator.isValid rejects the string or when parsing fails; "today"
	 * in any letter case gives the current date at midnight.
	 */
	public static Calendar parseDate(TypedArray a, int attribute) {
		String date = a.getString(attribute);
		Calendar cal = null;
		if(EmailValidator.isValid(date)) {
			if(date.equalsIgnoreCase("today")) {
				cal = Calendar.getInstance();
				CalendarUtils.clearTime(cal);
			}else {
				Date rawDate;
				// SimpleDateFormat is lenient by default, so a month of 13 rolls into January of
				// the following year instead of failing; Locale.US fixes the parsing rules
				// regardless of device locale.
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
				try {
					rawDate = df.parse(date);
					if(rawDate != null) {
						cal = Calendar.getInstance();
						cal.setTime(rawDate);
						CalendarUtils.clearTime(cal);
					}
				} catch (Exception e) {
				}
			}
		}
		return cal;
	}
	
	
	public static void applyShadow(TypedArray a, Paint paint, int attrRadius, int attrDx, int attrDy, int attrStyle) {
		// -1 marks an absent attribute, so one explicitly set to -1 counts as missing. If any of
		// the three is present, the others default to 1: a radius of 3 alone gives
		// setShadowLayer(3, 1, 1, color).
		float r = a.getFloat(attrRadius, -1);
		float x = a.getFloat(attrDx, -1);
		float y = a.getFloat(attrDy, -1);
		if(r != -1 || x != -1 || y != -1) {
			r = r == -1 ? 1 : r;
			x = x == -1 ? 1 : x;
			y = y == -1 ? 1 : y;
			// The color falls back to -1 when the attribute is absent.
			int color = a.getColor(attrStyle, -1);
			paint.setShadowLayer(r, x, y, color);
		}
	}


}

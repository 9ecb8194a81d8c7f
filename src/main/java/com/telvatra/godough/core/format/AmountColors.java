package com.telvatra.godough.core.format;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.CurrencyFormat;
import com.telvatra.godough.core.model.GoDoughAccount;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Writes amounts (in cents) and picks their colours as the FI's currency format says. The
 * format holds a DecimalFormat pattern each for positive, zero and negative amounts (the
 * negative pattern is applied to the absolute value, so it carries the sign itself, e.g.
 * "-$#,##0.00" or "($#,##0.00)") and the colour of negative amounts ("#RRGGBB"). Until
 * {@link #configure(CurrencyFormat)} is called, and for any part the FI leaves out, US dollars
 * and red are used.
 */
public final class AmountColors {

	private static final String DEFAULT_POSITIVE = "$#,##0.00";
	private static final String DEFAULT_ZERO = "$0.00";
	private static final String DEFAULT_NEGATIVE = "-$#,##0.00";
	private static final int DEFAULT_NEGATIVE_COLOR = 0xFFC62828;

	private static volatile String positivePattern = DEFAULT_POSITIVE;
	private static volatile String zeroPattern = DEFAULT_ZERO;
	private static volatile String negativePattern = DEFAULT_NEGATIVE;
	private static volatile int negativeColor = DEFAULT_NEGATIVE_COLOR;

	private AmountColors() {
	}

	/**
	 * Takes the FI's currency format; null restores the defaults.
	 */
	public static void configure(CurrencyFormat format) {
		positivePattern = patternOr(format == null ? null : format.getPositiveCurrencyFormat(), DEFAULT_POSITIVE);
		zeroPattern = patternOr(format == null ? null : format.getZeroCurrencyFormat(), DEFAULT_ZERO);
		negativePattern = patternOr(format == null ? null : format.getNegativeCurrencyFormat(), DEFAULT_NEGATIVE);
		negativeColor = DEFAULT_NEGATIVE_COLOR;
		if (format != null && format.getNegativeCurrencyColor() != null) {
			try {
				negativeColor = Color.parseColor(format.getNegativeCurrencyColor().trim());
			} catch (IllegalArgumentException e) {
				// keeps the default
			}
		}
	}

	/**
	 * For example 123456 → "$1,234.56", -500 → "-$5.00".
	 */
	public static String formatAmount(long cents) {
		String pattern = cents > 0 ? positivePattern : cents == 0 ? zeroPattern : negativePattern;
		return new DecimalFormat(pattern).format(BigDecimal.valueOf(Math.abs(cents), 2));
	}

	/**
	 * Same as {@link #formatAmount(long)}.
	 */
	public static String format(long cents) {
		return formatAmount(cents);
	}

	/**
	 * A date as the lists show it, e.g. "05/18/2025"; "" for none.
	 */
	public static String format(Calendar date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		format.setTimeZone(date.getTimeZone());
		return format.format(date.getTime());
	}

	/**
	 * Same as {@link #format(Calendar)}.
	 */
	public static String formatDate(Calendar date) {
		return format(date);
	}

	/**
	 * The FI's negative colour for amounts below zero, the primary text colour otherwise.
	 */
	public static int getColor(long cents) {
		return cents < 0 ? negativeColor : resourceColor(ResourceIds.Color2.primaryText);
	}

	/**
	 * The colour of a transaction's amount: a debit takes the negative colour and a credit the
	 * primary one, whatever the sign (a card's charge is positive, a loan's payment negative);
	 * other types go by the sign.
	 */
	public static int getColor(long cents, String transactionType) {
		if ("Debit".equalsIgnoreCase(transactionType)) {
			return negativeColor;
		}
		if ("Credit".equalsIgnoreCase(transactionType)) {
			return resourceColor(ResourceIds.Color2.primaryText);
		}
		return getColor(cents);
	}

	/**
	 * Same as {@link #getColor(long)}.
	 */
	public static int getAmountColor(long cents) {
		return getColor(cents);
	}

	/**
	 * Same as {@link #getColor(long, String)}.
	 */
	public static int getAmountColor(long cents, String transactionType) {
		return getColor(cents, transactionType);
	}

	/**
	 * The colour of a balance: as {@link #getColor(long)}.
	 */
	public static int getBalanceColor(long cents) {
		return getColor(cents);
	}

	/**
	 * The colour with its alpha scaled by the factor (0 to 1).
	 */
	public static int applyAlpha(int color, float factor) {
		int alpha = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, factor)));
		return (color & 0x00FFFFFF) | (alpha << 24);
	}

	/**
	 * The colour of a balance of this type: the primary text colour for the available balance,
	 * the secondary one otherwise.
	 */
	public static int forType(GoDoughAccount.BalanceType type) {
		return resourceColor(type == GoDoughAccount.BalanceType.AVAILABLE ? ResourceIds.Color2.primaryText
				: ResourceIds.Color2.secondaryText);
	}

	/**
	 * A date as the lists write it, e.g. "Dec 17".
	 */
	public static String formatListDate(Calendar date) {
		SimpleDateFormat format = new SimpleDateFormat("MMM d", Locale.US);
		format.setTimeZone(date.getTimeZone());
		return format.format(date.getTime());
	}

	/**
	 * A date as the detail screens write it, e.g. "Thursday, December 17, 2026".
	 */
	public static String formatDetailDate(Calendar date) {
		SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
		format.setTimeZone(date.getTimeZone());
		return format.format(date.getTime());
	}

	private static String patternOr(String pattern, String fallback) {
		if (pattern == null || pattern.trim().length() == 0) {
			return fallback;
		}
		try {
			new DecimalFormat(pattern);
			return pattern;
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	private static int resourceColor(int colorId) {
		return ContextCompat.getColor(GoDoughApp.getInstance(), colorId);
	}
}

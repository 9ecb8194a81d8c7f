/*
 * Lets a payment sit in a sectioned list, where this one class serves both as a row and as a
 * section header. A header differs only by isHeader, and its isPast picks the past or pending
 * title from the app's string resources.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.ListItem;
import com.telvatra.godough.core.payments.R;

@TypeAnnotation
public class AbstractPaymentWithHeader extends AbstractPayment implements ListItem {

	/**
	 * With these defaults, a bare instance is a past, historical row.
	 */
	private boolean isHeader = false, isPast = true;
	private String timeframe = "historical";

	public AbstractPaymentWithHeader() {
		super();
	}

	/**
	 * Captures isPast at copy time, so the row keeps its section even if the date later moves into
	 * the past.
	 */
	public AbstractPaymentWithHeader(AbstractPayment payment) {
		super(payment);
		isHeader = false;
		isPast = payment.isPast();
		timeframe = payment.getTimeframe();
	}

	/**
	 * timeframe stays "historical" here, so the inherited isPast() can disagree with the flag
	 * given, but the header title uses the flag.
	 */
	public AbstractPaymentWithHeader(boolean isHeader, boolean isPast) {
		super();
		this.isHeader = isHeader;
		this.isPast = isPast;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	@Override
	public boolean isHeader() {
		return isHeader;
	}

	@Override
	public String getHeaderTitle() {
		return GoDoughApp.getContext()
				.getString((isPast ? R.string.payments_past_list : R.string.payments_pending_list));
	}

	/**
	 * The new header takes this item's isPast, so its title matches the item's section.
	 */
	@Override
	public ListItem createHeader() {
		AbstractPaymentWithHeader newItem = new AbstractPaymentWithHeader(true, isPast);
		newItem.setHeader(true);
		return newItem;
	}

	@Override
	public String getTimeframe() {
		return timeframe;
	}
}

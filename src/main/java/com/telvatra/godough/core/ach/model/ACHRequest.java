package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * Asks the server to initiate a batch on an effective date, from an offset account when the
 * batch needs one, optionally setting its amounts back to zero afterwards.
 */
@TypeAnnotation
public class ACHRequest implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String achId;
	private Calendar effectiveDate;
	private boolean resetToZero;
	private String offsetAccountNumber;
	private String offsetAccountType;
	private String requestToken;

	public void setAchId(String achId) {
		this.achId = achId;
	}

	public void setEffectiveDate(Calendar effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setResetToZero(boolean resetToZero) {
		this.resetToZero = resetToZero;
	}

	public void setOffsetAccountNumber(String offsetAccountNumber) {
		this.offsetAccountNumber = offsetAccountNumber;
	}

	public void setOffsetAccountType(String offsetAccountType) {
		this.offsetAccountType = offsetAccountType;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}

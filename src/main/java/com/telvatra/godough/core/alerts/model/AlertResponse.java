package com.telvatra.godough.core.alerts.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of GET /Alerts.
 */
@TypeAnnotation
public class AlertResponse implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private ArrayList<Alert> alerts;

	/**
	 * A list the caller may sort and change; empty when the server sends none.
	 */
	public List<Alert> getAlerts() {
		if (alerts == null) {
			alerts = new ArrayList<Alert>();
		}
		return alerts;
	}
}

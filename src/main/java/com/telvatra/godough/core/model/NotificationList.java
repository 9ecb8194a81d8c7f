/*
 * Wraps the list of pre-login notifications; Settings carries one once it is attached through
 * setNotifications.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

import java.util.List;

/**
 * The answer of GET /Notifications.
 */
@TypeAnnotation
public class NotificationList implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private List<Notification> items;

	public List<Notification> getItems() {
		return items;
	}
}

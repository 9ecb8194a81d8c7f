/*
 * Holds one analytics hit. Every field but the session control and the flag is fixed at
 * construction, and the name is derived rather than given: it is the first argument when there is
 * one, and the category otherwise.
 */
package com.telvatra.godough.analytics.model;

/**
 * One analytics hit: a screen view (named by its first argument) or an event.
 */
public class Hit {

	public enum SessionControl {
		START_SESSION,
		END_SESSION
	}

	private final String name;
	private final String category;
	private final String action;
	private final String label;
	private final String[] args;
	private SessionControl sessionControl;
	private boolean flag;

	public Hit(String[] args) {
		this(null, null, null, args);
	}

	public Hit(String category, String action, String label, String[] args) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.args = args;
		// For example, args {"Home"} with category "Nav" gives the name "Home", while null or
		// empty args give "Nav"; the one-argument constructor then gives null.
		this.name = args != null && args.length > 0 ? args[0] : category;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public String[] getArgs() {
		return args;
	}

	public SessionControl getSessionControl() {
		return sessionControl;
	}

	public void setSessionControl(SessionControl sessionControl) {
		this.sessionControl = sessionControl;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}

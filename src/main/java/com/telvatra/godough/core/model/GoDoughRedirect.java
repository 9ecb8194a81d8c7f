package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * Where the server sends the app next. A redirect arrives as the message of a DetailedException
 * (HTTP 409), naming one of the {@link RedirectType} constants.
 */
@TypeAnnotation
public class GoDoughRedirect implements GoDoughType {
	private static final long serialVersionUID = 1L;

	public enum RedirectType {
		USERSETTINGS, HOME, OFFLINE, MFA, TFA, CREDENTIALS, TOUCHIDENROLLMENT, TERMSANDCONDITIONS, EMAILADDRESS, RDATERMSANDCONDITIONS,
		RDACOLLECTTERMSANDCONDITIONS, RDAREGISTRATION,
		/**
		 * A name the app does not know. The error handlers show it as a plain error.
		 */
		UNKNOWN;

		/**
		 * The constant with this name (exact, as the callers upper-case it first), or UNKNOWN
		 * for null and unknown names.
		 */
		public static RedirectType fromString(String name) {
			if (name != null) {
				for (RedirectType type : values()) {
					if (type.name().equals(name.trim())) {
						return type;
					}
				}
			}
			return UNKNOWN;
		}
	}

	private RedirectType type;

	public GoDoughRedirect(RedirectType type) {
		this.type = type;
	}

	public RedirectType getType() {
		return type;
	}
}

package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

import java.util.List;

/**
 * The FI's settings read before login (GET /Settings): the labels and hints of the login
 * screens, the contact details and the login features switched on. The notifications come from
 * their own call and are attached by the loader.
 */
@TypeAnnotation
public class Settings implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String bankName;
	private String displayName;
	private String loginButtonText;
	private String userIdHint;
	private String userIdLabel;
	private String usernameHint;
	private String passwordHint;
	private String userIdRules;
	private String passwordRules;
	private String expandLoginLabel;
	private String locationsLabel;
	private String marketingLabel;
	private String actionLabel;
	private String actionUrl;
	private boolean preLoginActionEnabled;
	private boolean hasLocations;
	private boolean forgotPasswordEnabled;
	private boolean rememberMeEnabled;
	private boolean fingerprintEnabled;
	private String contactMessage;
	private String contactPhone;
	private String contactEmail;
	private String contactAddress;
	private List<GoDoughContactUrl> contactUrls;
	private NotificationList notifications;
	private P2PSettings p2PSettings;

	/**
	 * How the person-to-person payment screen is presented.
	 */
	@TypeAnnotation
	public static class P2PSettings implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private String title;

		public String getTitle() {
			return title;
		}
	}

	public String getBankName() {
		return bankName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getLoginButtonText() {
		return loginButtonText;
	}

	public String getUserIdHint() {
		return userIdHint;
	}

	public String getUserIdLabel() {
		return userIdLabel;
	}

	public String getUsernameHint() {
		return usernameHint;
	}

	public String getPasswordHint() {
		return passwordHint;
	}

	public String getUserIdRules() {
		return userIdRules;
	}

	public String getPasswordRules() {
		return passwordRules;
	}

	public String getExpandLoginLabel() {
		return expandLoginLabel;
	}

	public String getLocationsLabel() {
		return locationsLabel;
	}

	/**
	 * The title of the branch and ATM locations screen: their label.
	 */
	public String getTitle() {
		return locationsLabel;
	}

	public String getMarketingLabel() {
		return marketingLabel;
	}

	public String getActionLabel() {
		return actionLabel;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public boolean isPreLoginActionEnabled() {
		return preLoginActionEnabled;
	}

	public boolean hasLocations() {
		return hasLocations;
	}

	public boolean isForgotPasswordEnabled() {
		return forgotPasswordEnabled;
	}

	public boolean isRememberMeEnabled() {
		return rememberMeEnabled;
	}

	public boolean isFingerprintEnabled() {
		return fingerprintEnabled;
	}

	public String getContactMessage() {
		return contactMessage;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public List<GoDoughContactUrl> getContactUrls() {
		return contactUrls;
	}

	public P2PSettings getP2PSettings() {
		return p2PSettings;
	}

	public NotificationList getNotifications() {
		return notifications;
	}

	public void setNotifications(NotificationList notifications) {
		this.notifications = notifications;
	}

	/**
	 * The institution the app is set up for; its name is {@link #getBankName()}.
	 */
	public Institution getInstitution() {
		return new Institution(bankName);
	}

	public static class Institution implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private final String name;

		Institution(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * The device the app runs on.
	 */
	public DeviceInfo getDeviceInfo() {
		return new DeviceInfo();
	}

	private AboutSettings aboutSettings;

	/**
	 * The About screen's settings: its title.
	 */
	public static class AboutSettings implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private String title;

		public String getTitle() {
			return title;
		}
	}

	public AboutSettings getAboutSettings() {
		return aboutSettings;
	}
}

package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

import java.util.HashMap;

/**
 * The signed-in user's settings (GET /UserSettings): name, menus, unread alerts, the texts the
 * screens show and a pending prompt. Their presence in GoDoughApp means a user is signed in. The
 * profile items (GET /UserProfile) are attached afterwards through {@link #setItems(HashMap)}.
 */
@TypeAnnotation
public class UserSettings implements GoDoughType {
	private static final long serialVersionUID = 1L;

	/**
	 * What {@link #getPromptType()} asks the app to prompt for.
	 */
	public enum PromptType {
		PASSWORDCHANGEREMINDER
	}

	/**
	 * A text the server configures: a feature's name, a screen title, a summary line.
	 */
	@TypeAnnotation
	public static class Label implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private String name;
		private String title;
		private String summaryText;

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public String getSummaryText() {
			return summaryText;
		}
	}

	@TypeAnnotation
	public static class FeatureSettings implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private Label tfaSettings;

		public Label getTfaSettings() {
			return tfaSettings;
		}
	}

	@TypeAnnotation
	public static class MenuSettings implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private Label landingPage;

		public Label getLandingPage() {
			return landingPage;
		}
	}

	/**
	 * The budgeting (PFM) feature's settings: the name it is shown under.
	 */
	public static class Pfm implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private String displayName;

		public String getDisplayName() {
			return displayName;
		}
	}

	/**
	 * The texts of the signed-in screens. The code reaches it under several names
	 * ({@link #getConfiguration()}, {@link #getConfig()}, {@link #getSettings()},
	 * {@link #getFeatures()}); all return this one object.
	 */
	@TypeAnnotation
	public static class Configuration implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private Label appName;
		private FeatureSettings featureSettings;
		private MenuSettings menu;
		private Label transfers;
		private Pfm pfm;

		/**
		 * The title of the preferences screen.
		 */
		public Label getAppName() {
			return appName;
		}

		public FeatureSettings getFeatureSettings() {
			return featureSettings;
		}

		public MenuSettings getMenu() {
			return menu;
		}

		public Label getTransfers() {
			return transfers;
		}

		public Pfm getPfm() {
			return pfm;
		}
	}

	@TypeAnnotation
	public static class FingerprintSettings implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private boolean enabled;
		private String username;

		public boolean isEnabled() {
			return enabled;
		}

		public String getUsername() {
			return username;
		}
	}

	private String userName;
	/**
	 * Set once the name is stored on the device; never sent.
	 */
	private transient boolean userNameSaved;
	private UserMenu menu;
	private int unreadAlertCount;
	private String promptType;
	private PasswordExpirationPrompt passwordExpirationPrompt;
	private Configuration configuration;
	private FingerprintSettings fingerprintSettings;
	private HashMap<String, String> items;

	public String getUserName() {
		return userName;
	}

	public boolean isUserNameSaved() {
		return userNameSaved;
	}

	public void setUserNameSaved(boolean userNameSaved) {
		this.userNameSaved = userNameSaved;
	}

	public UserMenu getMenu() {
		return menu;
	}

	/**
	 * Same as {@link #getMenu()}.
	 */
	public UserMenu getUserMenu() {
		return getMenu();
	}

	public int getUnreadAlertCount() {
		return unreadAlertCount;
	}

	/**
	 * The name of a {@link PromptType}, or null.
	 */
	public String getPromptType() {
		return promptType;
	}

	public PasswordExpirationPrompt getPasswordExpirationPrompt() {
		return passwordExpirationPrompt;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Same as {@link #getConfiguration()}.
	 */
	public Configuration getConfig() {
		return getConfiguration();
	}

	/**
	 * Same as {@link #getConfiguration()}.
	 */
	public Configuration getSettings() {
		return getConfiguration();
	}

	/**
	 * Same as {@link #getConfiguration()}.
	 */
	public Configuration getFeatures() {
		return getConfiguration();
	}

	public FingerprintSettings getFingerprintSettings() {
		return fingerprintSettings;
	}

	/**
	 * The user's profile options by key (for example "TfaEnabled"), as loaded from the profile.
	 */
	public HashMap<String, String> getItems() {
		return items;
	}

	public void setItems(HashMap<String, String> items) {
		this.items = items;
	}
}

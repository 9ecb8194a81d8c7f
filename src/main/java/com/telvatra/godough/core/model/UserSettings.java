package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;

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
	 * The deposit feature's profile: its title, the title of its terms, the kind of institution
	 * and the check-capture provider.
	 */
	@TypeAnnotation
	public static class Profile implements GoDoughType {
		private static final long serialVersionUID = 1L;

		public enum BankType {
			BANK,
			CREDITUNION
		}

		public enum RdaProvider {
			LANLAZO
		}

		private String title;
		private String termsTitle;
		private BankType bankType;
		private RdaProvider rdaProvider;

		public String getTitle() {
			return title;
		}

		public String getTermsTitle() {
			return termsTitle;
		}

		public BankType getBankType() {
			return bankType;
		}

		public RdaProvider getRdaProvider() {
			return rdaProvider;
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
		private Label payments;
		private Label wires;
		private Profile profile;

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

		/**
		 * The name and title of the payments (bill pay) feature.
		 */
		public Label getPaymentsFeature() {
			return payments;
		}

		public Label getWires() {
			return wires;
		}

		public Profile getProfile() {
			return profile;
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

	/**
	 * What the settings tell of the session: the label of the account area being viewed (its
	 * name titles the statements screens).
	 */
	@TypeAnnotation
	public static class Session implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private Label currentAccount;

		/**
		 * An empty label when the server sends none.
		 */
		public Label getCurrentAccount() {
			return currentAccount != null ? currentAccount : new Label();
		}
	}

	/**
	 * The names under which the menu's features are shown.
	 */
	@TypeAnnotation
	public static class NavigationSettings implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private NavigationItem billPay;

		public NavigationItem getBillPay() {
			return billPay;
		}
	}

	@TypeAnnotation
	public static class NavigationItem implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private String displayName;

		public String getDisplayName() {
			return displayName;
		}
	}

	/**
	 * The kinds of users the API tells apart; some features answer differently for each.
	 */
	public enum UserType {
		RETAIL, BUSINESS
	}

	private String userName;
	private UserType userType;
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
	private NavigationSettings navigationSettings;
	private HashMap<String, String> items;
	private Session session;
	private boolean tabbedWiresEnabled;
	private boolean wireApproval;
	/**
	 * The user's remote deposit status, once checked in this session; never sent.
	 */
	private transient RDAVerificationStatusResponse rdaVerificationStatus;

	public String getUserName() {
		return userName;
	}

	public UserType getUserType() {
		return userType;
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

	public void setUnreadAlertCount(int unreadAlertCount) {
		this.unreadAlertCount = unreadAlertCount;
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

	/**
	 * Never null: an empty one when the server sends none.
	 */
	public Session getSession() {
		return session != null ? session : new Session();
	}

	public NavigationSettings getNavigationSettings() {
		return navigationSettings;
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

	/**
	 * Whether wires are listed in two tabs, those ready and those awaiting approval.
	 */
	public boolean isTabbedWiresEnabled() {
		return tabbedWiresEnabled;
	}

	/**
	 * Whether the user may approve wires.
	 */
	public boolean hasWireApproval() {
		return wireApproval;
	}

	public RDAVerificationStatusResponse getRdaVerificationStatus() {
		return rdaVerificationStatus;
	}

	public void setRdaVerificationStatus(RDAVerificationStatusResponse rdaVerificationStatus) {
		this.rdaVerificationStatus = rdaVerificationStatus;
	}
}

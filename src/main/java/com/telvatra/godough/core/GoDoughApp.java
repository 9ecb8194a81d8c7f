/*
 * Application subclass that holds process-wide shared state. onCreate records the running
 * instance, clears leftover cookies and starts analytics. Static fields then carry settings, user
 * settings, the landing page, a lazily built session cache, and key-based maps of attributes and
 * intents shared between screens. Every caller sees the same values until resetSession clears the
 * per-user part or the process ends. getInstance and its three aliases return null until onCreate
 * has run.
 */
package com.telvatra.godough.core;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telvatra.godough.analytics.Analytics;
import com.telvatra.godough.core.format.LoginSession;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.model.UserSettings;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.tasks.FeatureTaskRunner;
import com.telvatra.godough.environment.config.EnvironmentHolder;
import com.telvatra.godough.utils.AppLog;

import java.net.CookieManager;
import java.util.HashMap;

public class GoDoughApp extends Application
{
	private static GoDoughApp instance;
	private static int currentIndex;
	private static boolean flag;
	private static int pageIndex;
	private static int menuIndex;
	private static int sessionIndex;
	/**
	 * Starts at Long.MAX_VALUE until a caller records a real time with setLastActivityTime.
	 */
	private static long				       lastActivityTime = Long.MAX_VALUE;

	private static CookieManager cookieManager = new CookieManager();
	/**
	 * Keyed stores shared across screens. A put under an existing key replaces the old value, and
	 * resetSession empties both stores.
	 */
	private static HashMap<String, Object> attributes = new HashMap<String, Object>();
	private static HashMap<String, Intent> intents = new HashMap<String, Intent>();

	private static Settings settings;
	private static UserSettings userSettings;
	private static GoDoughMenuItem.Type landingPage;
	private static LoginSession menuCache;
	private static AbstractActivity currentActivity;
	private static long sessionTimeout;

	/**
	 * Loads the landing page from preferences on first use. The stored value is a decimal index
	 * into Type.values(), and when nothing is stored the ACCOUNTS ordinal is used; a stored "2"
	 * gives values()[2]. A non-numeric or out-of-range value throws instead of falling back.
	 */
	public static GoDoughMenuItem.Type getLandingPage()
	{
		if (landingPage == null)
		{
			PreferenceStore store = new PreferenceStore(getInstance());
			String key = getInstance().getString(ResourceIds.CoreStringIds.preferences_custom_landing_page_key);
			String defaultVal = String.valueOf(GoDoughMenuItem.Type.ACCOUNTS.ordinal());
			String value = store.getString(key, defaultVal);
			setLandingPage(GoDoughMenuItem.Type.values()[Integer.valueOf(value)]);
		}
		return landingPage;
	}

	public static Object getAttribute(String key)
	{
		return attributes.get(key);
	}

	public static void setCurrentIndex(int currentIndex)
	{
		GoDoughApp.currentIndex = currentIndex;
	}

	public static void setLastActivityTime(long lastActivityTime)
	{
		GoDoughApp.lastActivityTime = lastActivityTime;
	}

	public static void setLandingPage(GoDoughMenuItem.Type landingPage)
	{
		GoDoughApp.landingPage = landingPage;
	}

	public static void setSettings(Settings settings)
	{
		GoDoughApp.settings = settings;
	}

	public static void setUserSettings(UserSettings userSettings)
	{
		GoDoughApp.userSettings = userSettings;
	}

	public static void putIntent(String key, Intent intent)
	{
		GoDoughApp.intents.put(key, intent);
	}

	public static void putAttribute(String key, Object value)
	{
		GoDoughApp.attributes.put(key, value);
	}

	public static void setFlag(boolean flag)
	{
		GoDoughApp.flag = flag;
	}

	public static GoDoughApp getInstance()
	{
		return instance;
	}

	public static GoDoughApp getAppContext()
	{
		return instance;
	}

	public static GoDoughApp getContext()
	{
		return instance;
	}

	public static GoDoughApp getApp()
	{
		return instance;
	}

	public static String getAppPackageName()
	{
		return instance.getPackageName();
	}

	/**
	 * The signed-in user's session cache, or null while nobody is signed in.
	 */
	public static LoginSession getSession()
	{
		// Going through getMenuCache means the first call after sign-in creates the cache.
		// resetSession makes this return null again by clearing userSettings, while the cache
		// object itself stays.
		return userSettings == null ? null : getMenuCache();
	}

	public static AbstractActivity getCurrentActivity()
	{
		return currentActivity;
	}

	public static void setCurrentActivity(AbstractActivity activity)
	{
		currentActivity = activity;
	}

	public static Intent getStickyBroadcast(String key)
	{
		return getIntent(key);
	}

	public static long getSessionTimeout()
	{
		return sessionTimeout;
	}

	/**
	 * The boxed argument is unboxed here, so passing null throws a NullPointerException.
	 */
	public static void setSessionTimeout(Long timeout)
	{
		sessionTimeout = timeout;
	}

	public static void setMenuIndex(int index)
	{
		GoDoughApp.menuIndex = index;
	}

	public static void removeAttribute(String key)
	{
		GoDoughApp.attributes.remove(key);
	}

	/**
	 * Drops the settings kept under this attribute key, so the feature loads them afresh when it
	 * next opens.
	 */
	public static void openSettings(String key)
	{
		removeAttribute(key);
	}

	public static Intent getIntent(String key)
	{
		return GoDoughApp.intents.get(key);
	}

	public static Settings getSettings()
	{
		AppLog.logError("GetSettings Run ");
		// Without settings the app cannot go on. It launches the login screen as a new task that
		// clears the old one, then kills its own process before returning null.
		if (settings == null)
		{
			Intent intent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.LOGIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getInstance().startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			return null;
		}
		else
			return settings;
	}

	public static void setSessionIndex(int num)
	{
		GoDoughApp.sessionIndex = num;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first, because the environment holder, analytics and task runner below all receive
		// it through getInstance.
		instance = this;

		// Clearing out cookies from a prior session
		GoDoughApp.getCookieManager().getCookieStore().removeAll();

		EnvironmentHolder environmentHolder = new EnvironmentHolder(getInstance());

		String appVersionName = "0.0.0";
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException nnfe)
		{
			// Keeps the default version name
		}
		Analytics.init(getInstance(), environmentHolder.getFiCode(), getString(ResourceIds.CoreStringIds.fi_name), appVersionName);

		AppLog.logError("App Started");
		new FeatureTaskRunner().setContext(getInstance());

	}

	public static void removeIntent(String key)
	{
		GoDoughApp.intents.remove(key);
	}

	public static boolean hasSettings()
	{
		return !(settings == null);
	}

	public static UserSettings getUserSettings()
	{
		return GoDoughApp.userSettings;
	}

	public static CookieManager getCookieManager()
	{
		return cookieManager;
	}

	public static void clearAttributes()
	{
		attributes.clear();
	}

	public static void clearIntents()
	{
		intents.clear();
	}

	/**
	 * Clears per-user state for a new sign-in. The session index goes back to 0 and the current
	 * index to -1, the landing page will be reloaded from preferences, the theme is
	 * re-initialized, user settings are dropped, and both keyed stores are emptied. Settings, the
	 * menu cache, the session timeout and cookies are left as they are.
	 */
	public static void resetSession()
	{
		GoDoughApp.setSessionIndex(0);
		GoDoughApp.setLandingPage(null);
		ViewTheme.initialize();
		GoDoughApp.setCurrentIndex(-1);
		GoDoughApp.setUserSettings(null);
		GoDoughApp.clearAttributes();
		GoDoughApp.clearIntents();
	}

	public static long getLastActivityTime()
	{
		return lastActivityTime;
	}

	/**
	 * Created on first request and kept for the life of the process; resetSession does not replace
	 * it.
	 */
	public static LoginSession getMenuCache()
	{
		if (menuCache == null)
		{
			menuCache = new LoginSession();
		}

		return menuCache;
	}
}

package com.telvatra.godough.environment.config;

import android.content.Context;

import com.telvatra.godough.utils.Descrambler;

/**
 * Reads values by reflection from the app's generated BuildConfig and caches them in statics
 * shared by all instances.
 */
public class BuildConfigReader {

	private final Context context;

	private static String serviceUrl;
	private static int fiCode;
	private static String securityKeyA;
    private static String securityKeyB;

    /**
	 * Reads the configuration values from the application's BuildConfig class.
	 *
	 * @param context Current application context.
	 */
	public BuildConfigReader(Context context) {
		this.context = context;

		String packageName = context.getApplicationContext().getPackageName();

		// If the static strings were already found don't read the package again.
		if (serviceUrl == null || fiCode == 0 || securityKeyA == null || securityKeyB == null) {
			Class<?> buildConfig;
			try {
				// BuildConfig must exist under the application's package name, or construction
				// throws.
				buildConfig = Class.forName(packageName + ".BuildConfig");
				serviceUrl = (String) buildConfig.getField("url").get(null);
				// The cast throws ClassCastException if the field does not hold an int; that
				// exception is not caught here.
				fiCode = (Integer) buildConfig.getField("fi").get(null);
				securityKeyA = (String) buildConfig.getField("sssa").get(null);
				securityKeyB = (String) buildConfig.getField("sssb").get(null);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Can't Open BuildConfig");
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				throw new RuntimeException("Field missing in buildConfig");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				e.printStackTrace();
				throw new RuntimeException("Can't Open BuildConfig");
			}
		}
	}

	public int getFiCode() {
		return fiCode;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * Descrambler combines the two halves again on every call; the result is not cached.
	 */
	public String getSecurityKey() {
		return Descrambler.descrambleAndJoin(securityKeyA, securityKeyB);
	}

    /**
     * Returns a fixed pin value.
     * @return Usable pin for the sample application.
     */
    public String getFixedPin() {
        return "1234567";
    }
}

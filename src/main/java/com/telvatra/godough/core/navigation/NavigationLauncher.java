/*
 * Turns a navigation type, with optional data, into an Intent for the screen to open.
 * resolveIntent handles preferences and sign-out itself and passes every other type to
 * createFeatureIntent. That method finds the type's feature package in NavigationConfig and loads
 * that package's FeatureIntentBuilder by reflection.
 */
package com.telvatra.godough.core.navigation;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.prefmenu.PreferenceActivity;
import com.telvatra.godough.utils.AppLog;

public class NavigationLauncher {

    /**
     * Passes null data, so feature types get the builder's launch page rather than a data page.
     */
    public static Intent createIntent(NavigationConfig.NavType navType,
                                      AbstractActivity mainActivity) {
        return resolveIntent(null, navType, mainActivity);
    }

    public static Intent createFeatureIntent(Object data, NavigationConfig.NavType navType) {
        // Returned unchanged when class lookup, instantiation or access fails, so those failures
        // yield an empty Intent instead of an exception.
        Intent intent = new Intent();
        // For a type with no package, such as SETTINGS, this is null and the class name below
        // becomes "null.navigation.FeatureIntentBuilder".
        String featureNavPackage = NavigationConfig.getFeaturePackage(navType);
        try {
            // The builder is looked up by name, so each feature package needs a public no-argument
            // class <package>.navigation.FeatureIntentBuilder, e.g.
            // com.telvatra.godough.core.billpay.navigation.FeatureIntentBuilder.
            FeatureIntentBuilder featureIntentBuilder = (FeatureIntentBuilder) Class.forName(featureNavPackage + ".navigation.FeatureIntentBuilder").newInstance();
            intent = data == null ? featureIntentBuilder.getLaunchPage(navType) : featureIntentBuilder.getPageWithData(navType, data);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            AppLog.logWarning("Unable to find " + featureNavPackage);
        } catch (InstantiationException iex) {
            AppLog.logWarning("Unable to instantiate " + featureNavPackage);
        } catch (IllegalAccessException aex) {
            AppLog.logWarning("Unable to access " + featureNavPackage);
        }
        return intent;
    }

    public static Intent resolveIntent(Object data, NavigationConfig.NavType navType, AbstractActivity mainActivity) {
        Intent intent;
        switch (navType) {
            case PREFERENCES:
                intent = new Intent(GoDoughApp.getInstance(), PreferenceActivity.class);
                return intent;
            // Sign-out runs on the given activity and yields no Intent, so callers must handle a
            // null result; mainActivity is dereferenced only in this case.
            case SIGNOUT:
                mainActivity.processLogutWithProgress();
                return null;
            default:
                intent = createFeatureIntent(data, navType);
                break;
        }
        return intent;
    }
}

/*
 * Runs per-feature login and logout hooks that are found by reflection. For each navigation type
 * it takes the feature package name and instantiates that package's tasks.FeatureTask class. A
 * class that cannot be found, instantiated or accessed is logged and skipped. Instances are
 * rebuilt on every run, so nothing is kept between the login and logout passes, and runLoginTasks
 * resets the session before any hook runs.
 */
package com.telvatra.godough.core.tasks;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.utils.AppLog;

import java.util.HashMap;

public class FeatureTaskRunner {

    // Looks up each feature package's "tasks.FeatureTask" class by reflection
    private HashMap<String, SessionTask> createFeatureTasks() {
        // Keyed by package name, so navigation types that share one package yield a single task.
        HashMap<String, SessionTask> tasks = new HashMap<String, SessionTask>();
        String packageName;
        for (int x = 0; x < NavigationConfig.NavType.values().length; x++) {
            packageName = NavigationConfig.getFeaturePackage(NavigationConfig.NavType.values()[x]);
            try {
                // The class needs an accessible no-argument constructor; one that is not a
                // SessionTask throws ClassCastException, which is not caught here.
                tasks.put(packageName,
                        (SessionTask) Class.forName(packageName + ".tasks.FeatureTask").newInstance());
                AppLog.logError("Found " + packageName);
            } catch (ClassNotFoundException e) {
                AppLog.logWarning("Unable to find " + packageName);
            } catch (InstantiationException e) {
                AppLog.logWarning("Unable to instantiate " + packageName);
            } catch (IllegalAccessException e) {
                AppLog.logWarning("Unable to access " + packageName);
            }
        }

        return tasks;
    }

    public void runLoginTasks() {
        GoDoughApp.resetSession();
        HashMap<String, SessionTask> tasks = createFeatureTasks();
        // HashMap order is unspecified, so the features run in no fixed order.
        for (String s : tasks.keySet()) {
            (tasks.get(s)).runLoginTask(GoDoughApp.getAppContext());
            AppLog.logInfo("Login Tasks run for " + tasks.get(s).getClass().getName());
        }
    }

    public void setContext(Context context) {

    }

    public void runLogoutTasks() {
        HashMap<String, SessionTask> tasks = createFeatureTasks();
        for (String s : tasks.keySet()) {
            tasks.get(s).runLogoutTask(GoDoughApp.getAppContext());
            AppLog.logInfo("Logout Tasks run for " + tasks.get(s).getClass().getName());
        }
    }
}

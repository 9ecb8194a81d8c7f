package com.telvatra.godough.core.navigation;

import android.content.Intent;

import com.telvatra.godough.core.navigation.model.NavigationConfig;

/**
 * <p>
 * Base class for the intent builders that each feature package provides.
 * </p>
 *
 */
public abstract class FeatureIntentBuilder {


    /**
     * This method is responsible for creating the intent of the class which launches the particular feature
     *
     * @param navType
     * @return Intent
     */
    public abstract Intent getLaunchPage(NavigationConfig.NavType navType);


    /**
     * This method is responsible for creating the intent that contains data & details necessary for the feature
     *
     * @param navType
     * @param data
     * @return Intent
     */
    public Intent getPageWithData(NavigationConfig.NavType navType, Object data) {
        // The default ignores data and returns an empty Intent; a feature that accepts data must
        // override this to use it.
        Intent intent = new Intent();
        return intent;
    }

    /**
     * This method is responsible for creating the feature object that contains data & details necessary for the feature
     *
     * @param navType
     * @param data
     * @return Feature related object
     */
    public Object getFeatureObject(NavigationConfig.NavType navType, Object data) {
        // The default returns null, so callers must allow for null from any feature that does not
        // override this.
        return null;
    }

}

package com.telvatra.godough.core.about.model;

import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

/**
 * A menu item for the About section.
 */
public class AboutMenuItem extends GoDoughMenuItem {

    /**
     * Held as given; null until setClassInstance is called.
     */
    private Class<?>         classInstance;

    /**
     * Drawable resource id; reads as 0 until setAboutMenuIcon is called.
     */
    private int              aboutMenuIcon;

    /**
     * Null until setNavType is called.
     */
    private NavigationConfig.NavType navType;

    /**
     * Get the class instance for this menu item.
     *
     * @return The class instance.
     */
    public Class<?> getClassInstance() {

        return this.classInstance;
    }

    /**
     * Set the image resource for the menu item.
     *
     * @param aboutMenuIcon The id to a drawable image.
     */
    public void setAboutMenuIcon(int aboutMenuIcon) {

        this.aboutMenuIcon = aboutMenuIcon;
    }

    /**
     * Set the navigation type for the menu item.
     *
     * @param navType The type of the page.
     */
    public void setNavType(NavigationConfig.NavType navType) {

        this.navType = navType;
    }

    /**
     * Set the class instance for this menu item.
     *
     * @param classInstance The class.
     */
    public void setClassInstance(Class<?> classInstance) {

        this.classInstance = classInstance;
    }

    /**
     * Get the icon for the menu item.
     *
     * @return The icon resource id.
     */
    public int getAboutMenuIcon() {

        return aboutMenuIcon;
    }

    /**
     * The type of the menu item.
     *
     * @return The type of the menu item.
     */
    public NavigationConfig.NavType getNavType() {

        return this.navType;
    }
}

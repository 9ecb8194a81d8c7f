/*
 * Holds two lookup tables for navigation: navTypeFor converts a menu item type into a NavType, and
 * getFeaturePackage converts a NavType into the base package whose navigation.FeatureIntentBuilder
 * class NavigationLauncher loads. Several types share one package, so each builder receives the
 * NavType to tell them apart.
 */
package com.telvatra.godough.core.navigation.model;

import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Maps menu item types to navigation types and navigation types to feature packages
 * 
 */
public class NavigationConfig implements GoDoughType {

    /**
     * Each listed menu type maps to the NavType of the same name, except the request item below;
     * any other menu type falls to the default and keeps ACCOUNTS.
     */
    public static NavType navTypeFor(GoDoughMenuItem.Type itemType) {
        // The initial value doubles as the fallback, so an unlisted menu type yields ACCOUNTS
        // rather than null.
        NavType navType = NavType.ACCOUNTS;
        switch (itemType) {
            case ACCOUNTS:
                navType = NavType.ACCOUNTS;
                break;
            case BILLPAY:
                navType = NavType.BILLPAY;
                break;
            case PFM:
                navType = NavType.PFM;
                break;
            case ZELLE_SEND:
                navType = NavType.ZELLE_SEND;
                break;
            // A request menu item maps to ZELLE_ACTIVITY, not to NavType.ZELLE_REQUEST, so both
            // items reach the same type and the same builder call.
            case ZELLE_ACTIVITY:
            case ZELLE_REQUEST:
                navType = NavType.ZELLE_ACTIVITY;
                break;
            case TRANSFERS:
                navType = NavType.TRANSFERS;
                break;
            case ACH:
                navType = NavType.ACH;
                break;
            case P2P:
                navType = NavType.P2P;
                break;
            case ALERTS:
                navType = NavType.ALERTS;
                break;
            case PAYMENTS:
                navType = NavType.PAYMENTS;
                break;
            case LOCATIONS:
                navType = NavType.LOCATIONS;
                break;
            case WIRES:
                navType = NavType.WIRES;
                break;
            case ABOUT:
                navType = NavType.ABOUT;
                break;
            case PREFERENCES:
                navType = NavType.PREFERENCES;
                break;
            case STATEMENTS:
                navType = NavType.STATEMENTS;
                break;
            case SIGNOUT:
                navType = NavType.SIGNOUT;
                break;
            case RDA:
                navType = NavType.RDA;
                break;
            default:
                break;
        }
        return navType;
    }

    /**
     * Returns a package prefix rather than a full class name, despite the local variable's name;
     * NavigationLauncher appends ".navigation.FeatureIntentBuilder". For example, BILLPAY gives
     * "com.telvatra.godough.core.billpay", which is loaded as
     * "com.telvatra.godough.core.billpay.navigation.FeatureIntentBuilder".
     */
    public static String getFeaturePackage(NavType navType) {
        String className = null;
        switch (navType) {
            // Five login-related types share one package, so that package's builder must branch on
            // the NavType it is given.
            case LOGIN:
            case PASSWORDCHANGE:
            case CONTACTUS:
            case MFA:
            case TFA:
                className = "com.telvatra.godough.core.login";
                break;
            case ACCOUNTS:
            case STATEMENTS:
                className = "com.telvatra.godough.core.accounts";
                break;
            case BILLPAY:
                className = "com.telvatra.godough.core.billpay";
                break;
            case PFM:
                className = "com.telvatra.godough.core.geezeo";
                break;
            case ZELLE_ACTIVITY:
            case ZELLE_REQUEST:
            case ZELLE_SEND:
                className = "com.telvatra.godough.core.zelle";
                break;
            case LOCATIONS:
                className = "com.telvatra.godough.core.locations";
                break;
            // MAINTENANCE resolves to the cards package, whose name differs from the type's name.
            case MAINTENANCE:
                className = "com.telvatra.godough.core.cards";
                break;
            case TRANSFERS:
                className = "com.telvatra.godough.core.transfers";
                break;
            case WIRES:
                className = "com.telvatra.godough.core.wires";
                break;
            case P2P:
                className = "com.telvatra.godough.core.p2p";
                break;
            case ACH:
                className = "com.telvatra.godough.core.ach";
                break;
            case PAYMENTS:
                className = "com.telvatra.godough.core.payments";
                break;
            case ALERTS:
                className = "com.telvatra.godough.core.alerts";
                break;
            case ABOUT:
                className = "com.telvatra.godough.core.about";
                break;
            case RDA:
                className = "com.telvatra.godough.core.rda";
                break;
            // SETTINGS, PREFERENCES and SIGNOUT have no case here and return null;
            // NavigationLauncher.resolveIntent handles PREFERENCES and SIGNOUT before any package
            // lookup.
            default:
                break;
        }
        return className;
    }

    /**
     * Shared by both switches; navTypeFor never produces LOGIN, PASSWORDCHANGE, CONTACTUS, MFA,
     * TFA, MAINTENANCE, ZELLE_REQUEST or SETTINGS.
     */
    public enum NavType {
        ACCOUNTS, ALERTS, ACH, BILLPAY, PFM, ZELLE_SEND, ZELLE_ACTIVITY, ZELLE_REQUEST, LOCATIONS, MAINTENANCE, RDA, TRANSFERS, WIRES, P2P, SETTINGS, ABOUT, STATEMENTS, PAYMENTS, PREFERENCES, LOGIN, PASSWORDCHANGE, CONTACTUS, MFA, TFA, SIGNOUT
    }
}

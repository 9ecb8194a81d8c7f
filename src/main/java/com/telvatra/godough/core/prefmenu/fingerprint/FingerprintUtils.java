package com.telvatra.godough.core.prefmenu.fingerprint;

import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.support.crypto.KeyStoreUtils;
import com.telvatra.godough.utils.AppLog;

import java.security.KeyStore;

/**
 * Static helpers that decide whether fingerprint login can be offered and that wipe its stored
 * state. The checks build on each other. Availability needs Android N or later, loaded settings,
 * sensor hardware and the feature enabled in settings. Enrollment also needs at least one enrolled
 * fingerprint. Login also needs the hide-enrollment preference unset or the setup flag on.
 * invalidateKeys clears the stored preference entries and the Keystore entry, returning false if
 * any step throws.
 */
public class FingerprintUtils {

    public static int getMinSdkVersion() {
        return Build.VERSION_CODES.N;
    }

    public static boolean invalidateKeys() {
        try {
            PreferenceStore store = new PreferenceStore(GoDoughApp.getAppContext());
            store.remove("DATA4");
            store.remove("DATA5");
            // The TOUCHID preference entry is removed too, along with both data entries.
            store.remove(PreferenceMenuItem.PreferenceMenuType.TOUCHID.name());


            AppLog.logWarning("Keys invalidated.  Need to setup touch id again");
            KeyStore virtualStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, here with null, before entries can be
            // read or deleted.
            virtualStore.load(null);
            KeyStoreUtils.deleteKeyEntry("FINGERPRINT_KEYSTORE_ALIAS", virtualStore);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFingerprintAvailable() {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(GoDoughApp.getAppContext());
        // && short-circuits, so getSettings is reached only after hasSettings returns true.
        return (isSdkSupported() && GoDoughApp.hasSettings() && fingerprintManager.isHardwareDetected() && GoDoughApp.getSettings().isFingerprintEnabled());
    }

    public static boolean hasFingerprintEnrolled() {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(GoDoughApp.getAppContext());
        return isFingerprintAvailable() && fingerprintManager.hasEnrolledFingerprints();
    }

    public static boolean isFingerprintLoginEnabled() {
        PreferenceStore store = new PreferenceStore(GoDoughApp.getAppContext());
        // Example: enrolled hardware with the hide flag true shows login only when setup is
        // enabled; with the hide flag false it shows whatever the setup flag says.
        return hasFingerprintEnrolled() && (!store.getBoolean(hideEnrollmentKey, false) || FingerprintSettings.isFingerprintSetupEnabled());
    }

    public static boolean hasEncryptedData() {
        // True once enroll mode has stored the encrypted secret under DATA5.
        return new PreferenceStore(GoDoughApp.getAppContext()).getString("DATA5", null) != null;
    }

    public static boolean isSdkSupported() {
        return (Build.VERSION.SDK_INT >= FingerprintUtils.getMinSdkVersion());
    }

    public static final String hideEnrollmentKey = FingerprintUtils.class.getName() + ".HIDE_FINGERPRINT_ENROLLMENT";
}

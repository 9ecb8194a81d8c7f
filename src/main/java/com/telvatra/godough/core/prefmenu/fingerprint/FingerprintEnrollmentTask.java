package com.telvatra.godough.core.prefmenu.fingerprint;

import android.os.Looper;

import com.telvatra.godough.core.prefmenu.UserProfileApi;
import com.telvatra.godough.core.prefmenu.model.FingerprintEnrollment;
import com.telvatra.godough.core.prefmenu.model.FingerprintEnrollmentResponse;
import com.telvatra.godough.core.format.AppInitializer;
import com.telvatra.godough.core.format.DeviceIdentity;
import com.telvatra.godough.core.support.crypto.keys.RsaKeyPairManager;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Background task that either enrolls a fingerprint with the server or turns enrollment off. For
 * setup it stamps the device id on the enrollment, makes sure the RSA key pair under the
 * fingerprint alias exists, posts the enrollment and returns the server's response. Otherwise it
 * runs app initialization and returns a local response with setup set to false, making no network
 * call.
 */
public class FingerprintEnrollmentTask extends PrecomputedTask<FingerprintEnrollmentResponse> {

    /**
     * Mutated during the run, since the device id is set on it before posting.
     */
    private final FingerprintEnrollment enrollment;

    public FingerprintEnrollmentTask(TaskCallback<FingerprintEnrollmentResponse> callback, FingerprintEnrollment enrollment) {
        super(new FingerprintEnrollmentResponse(), callback);
        this.enrollment = enrollment;
    }

    @Override
    protected FingerprintEnrollmentResponse runInBackground(Void... args) throws GoDoughException {
        // Looper.prepare gives this worker thread a looper, unless an earlier run on this pooled
        // thread already gave it one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        FingerprintEnrollmentResponse response;
        if (enrollment.isSetupFingerprint()) {
            enrollment.setDeviceId(DeviceIdentity.getDeviceId());
            // This is the same alias that FingerprintUtils.invalidateKeys deletes from the Android
            // Keystore.
            final String keyPairName = "FINGERPRINT_KEYSTORE_ALIAS";
            RsaKeyPairManager manager = new RsaKeyPairManager(keyPairName);
            // The key pair is ensured before the enrollment request is sent.
            manager.getOrCreateKeyPair(true);
            response = new UserProfileApi().enrollFingerprint(enrollment);
        } else {
            AppInitializer.initialize();
            response = new FingerprintEnrollmentResponse();
            response.setSetupFingerprint(false);
        }
        return response;
    }
}

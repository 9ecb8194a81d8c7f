/*
 * Loader that fetches FingerprintDetails in the background by asking a new UserProfileApi for them
 * each time a load runs; the enrollment activity creates it for loader 0.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.prefmenu.UserProfileApi;
import com.telvatra.godough.core.prefmenu.model.FingerprintDetails;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class FingerprintLoginLoader extends AbstractGoDoughLoader<FingerprintDetails> {

    public FingerprintLoginLoader(Context context) {
        super(context);

    }

    @Override
    protected FingerprintDetails onBackgroundLoad() {
        return new UserProfileApi().getFingerprintDetails();
    }
}

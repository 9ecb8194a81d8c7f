/*
 * Variant of FragmentTask built with a retry action; onError only delegates to FragmentTask, so
 * errors are handled exactly as they are there.
 */
package com.telvatra.godough.core.tasks;

import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.exception.GoDoughException;

public abstract class RetryableFragmentTask<T> extends FragmentTask<T> {

    public RetryableFragmentTask(Fragment frag, AbstractActivity.RetryAction retryAction) {
        super(frag, retryAction);
    }

    @Override
    public boolean onError(GoDoughException result) {
        return super.onError(result);
    }

}

/*
 * Loads a single ACH batch by id on the loader's background thread through AchService;
 * ACHDetailFragment's loader callback receives the result.
 */
package com.telvatra.godough.core.ach;

import android.content.Context;

import com.telvatra.godough.core.ach.model.ACH;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

class ACHLoader extends AbstractGoDoughLoader {


    private String achId;

    ACHLoader(String achId, Context context) {
        super(context);
        this.achId = achId;
    }

    @Override
    protected Object onBackgroundLoad() {
        return loadAch();
    }

    protected ACH loadAch() {
        AchService service = new AchService();
        return service.getAch(achId);

    }
}

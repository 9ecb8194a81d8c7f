/*
 * Loader whose load step calls PolicyListService and returns the legal items of the fetched policy
 * list. LicensesFragment creates it for LOADER_POLICIES.
 */
package com.telvatra.godough.core.about;

import android.content.Context;

import com.telvatra.godough.core.about.model.AboutLegalItem;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class PolicyLoader extends AbstractGoDoughLoader<List<AboutLegalItem>> {

    public PolicyLoader(Context context) {
        super(context);
    }

    @Override
    protected List<AboutLegalItem> onBackgroundLoad() {
        return new PolicyListService().getPolicyList().getLegalItems();
    }
}

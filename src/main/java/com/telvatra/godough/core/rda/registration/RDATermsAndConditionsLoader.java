package com.telvatra.godough.core.rda.registration;

import android.content.Context;

import com.telvatra.godough.core.rda.DepositService;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Loads the remote deposit terms and conditions (HTML).
 */
public class RDATermsAndConditionsLoader extends AbstractGoDoughLoader<RDATermsAndConditions> {

	private final boolean collect;

	/**
	 * @param collect whether the terms are shown for the user to accept, rather than to read
	 */
	public RDATermsAndConditionsLoader(Context context, boolean collect) {
		super(context);
		this.collect = collect;
	}

	@Override
	protected RDATermsAndConditions onBackgroundLoad() {
		return new DepositService().getTermsAndConditions(collect);
	}
}

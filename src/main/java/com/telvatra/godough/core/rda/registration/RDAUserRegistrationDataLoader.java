package com.telvatra.godough.core.rda.registration;

import android.content.Context;

import com.telvatra.godough.core.rda.DepositService;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Loads what the bank knows of the user for the RDA registration form.
 */
public class RDAUserRegistrationDataLoader extends AbstractGoDoughLoader<RDAUserRegistrationData> {

	public RDAUserRegistrationDataLoader(Context context) {
		super(context);
	}

	@Override
	protected RDAUserRegistrationData onBackgroundLoad() {
		return new DepositService().getRegistrationData();
	}
}

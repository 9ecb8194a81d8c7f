package com.telvatra.godough.core.rda.registration;

/**
 * What the RDA status check and the registration tell the screens waiting on them.
 */
public interface RegistrationHandler {

	/**
	 * Told once the user's RDA status is known to be enrolled and enabled.
	 */
	interface SuccessListener {
		void runOnSuccess();
	}
}

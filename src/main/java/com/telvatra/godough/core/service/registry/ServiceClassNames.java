/*
 * Maps each service key to the fully qualified class name of the service it stands for, so callers
 * can start a service by name without linking its class.
 */
package com.telvatra.godough.core.service.registry;

/**
 * The class names of the BaseService services, started by name.
 */
public class ServiceClassNames {

	public enum ServiceKey {
		LOGOUT("com.telvatra.godough.core.logout.service.LogoutService"),
		MFA("com.telvatra.godough.core.login.service.MFAService"),
		PASSWORDCHANGE("com.telvatra.godough.core.login.service.PasswordService"),
		RDAREGISTRATIONCHECK("com.telvatra.godough.core.rda.service.RDARegistrationCheckService");

		private final String className;

		ServiceKey(String className) {
			this.className = className;
		}
	}

	public static String getClassName(ServiceKey key) {
		return key.className;
	}
}

/*
 * Mobile API request whose inherited logOut is what LogoutService calls.
 */
package com.telvatra.godough.core.logout;

import com.telvatra.godough.services.mobileapi.MobileApiService;

public class LogoutRequest extends MobileApiService {
}

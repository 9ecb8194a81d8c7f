package com.telvatra.godough.core.login;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity;
import com.telvatra.godough.core.model.GoDoughRedirect.RedirectType;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.PayloadException;

import java.io.Serializable;
import java.util.Locale;

/**
 * Leads a sign-in redirect to its next step: the MFA questions (with the MFA that
 * MfaAwareLoginTask fetched), the two-factor code, the password change. HOME, USERSETTINGS and
 * OFFLINE are left to ErrorDialogHandler.
 */
public class LoginRedirectHandler implements ErrorDialogHandler.ErrorInterceptor {

	@Override
	public boolean intercept(AbstractActivity activity, DetailedException exception) {
		Intent intent;
		switch (RedirectType.fromString(exception.getMessage().toUpperCase(Locale.US))) {
		case MFA:
			intent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.MFA);
			intent.putExtra(MFAChallengeFragment.EXTRA_MFA, (Serializable) ((PayloadException) exception).getPayload());
			intent.putExtra(MFAChallengeFragment.EXTRA_MFA_DESTINATION, MFAChallengeFragment.MFA_LOGIN);
			break;
		case TFA:
			// Without the feature action: the sign-in flow, where cancel signs out.
			intent = new Intent(activity, TwoFactorFragmentActivity.class);
			break;
		case CREDENTIALS:
			intent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.PASSWORDCHANGE);
			if (exception instanceof PayloadException) {
				intent.putExtra("EXTRA_PASSWORD_CHANGE_SETTINGS", (Serializable) ((PayloadException) exception).getPayload());
			}
			break;
		default:
			return false;
		}
		activity.dismissLoadingDialog();
		activity.startActivity(intent);
		return true;
	}
}

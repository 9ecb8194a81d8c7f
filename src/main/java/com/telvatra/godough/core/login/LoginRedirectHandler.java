package com.telvatra.godough.core.login;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.login.model.MFA;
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
 * MfaAwareLoginTask fetched) or the choice of new ones, self enrollment, the two-factor code, the password change, fingerprint enrollment, the terms, the email address. HOME, USERSETTINGS and
 * OFFLINE are left to ErrorDialogHandler.
 */
public class LoginRedirectHandler implements ErrorDialogHandler.ErrorInterceptor {

	@Override
	public boolean intercept(AbstractActivity activity, DetailedException exception) {
		Intent intent;
		switch (RedirectType.fromString(exception.getMessage().toUpperCase(Locale.US))) {
		case MFA:
			MFA mfa = (MFA) ((PayloadException) exception).getPayload();
			// Questions to answer, or (personal security check) questions to choose and answer,
			// or self enrollment (its terms, then text settings).
			if (mfa.isMfaRequired()) {
				intent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.MFA);
			} else if (mfa.isTextSettingsRequired()) {
				intent = new Intent(activity, TermsAndConditionsFragmentActivity.class).putExtra(TermsAndConditionsFragmentActivity.EXTRA_SELF_ENROLLMENT, true);
			} else {
				intent = new Intent(activity, MFARecollectActivity.class);
			}
			intent.putExtra(MFAChallengeFragment.EXTRA_MFA, mfa);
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
		case TOUCHIDENROLLMENT:
			intent = new Intent(activity, FingerprintEnrollmentFragmentActivity.class);
			break;
		case TERMSANDCONDITIONS:
			intent = new Intent(activity, TermsAndConditionsFragmentActivity.class);
			break;
		case EMAILADDRESS:
			intent = new Intent(activity, EmailAddressFragmentActivity.class);
			break;
		default:
			return false;
		}
		activity.dismissLoadingDialog();
		activity.startActivity(intent);
		return true;
	}
}

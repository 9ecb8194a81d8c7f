package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.PasswordResetData;

/**
 * Shows the password rules of the CredentialsChangeSettings passed as the PASSWORD_RESET_DATA
 * extra. Up (handled by AbstractActivity) or back returns to the password change.
 */
public class PasswordChangeHelpFragmentActivity extends AbstractLoginActivity {

	public static final String PASSWORD_RESET_DATA = "PASSWORD_RESET_DATA";

	@Override
	protected Fragment getTargetFragment() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(true);
		setContentView(R.layout.password_change_help_activity);
		setTitle(getString(R.string.password_change_help_title));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		lockNavDrawer(true);

		CredentialsChangeSettings settings = (CredentialsChangeSettings) getIntent().getSerializableExtra(PASSWORD_RESET_DATA);
		((TextView) findViewById(R.id.password_rules)).setText(describeRules(settings));
	}

	private String describeRules(CredentialsChangeSettings settings) {
		if (settings == null) {
			return getString(R.string.password_change_help_none);
		}
		StringBuilder rules = new StringBuilder();
		// The rules message is what the settings show on a new-password field that breaks them,
		// so an empty entry brings it out.
		EditText probe = new EditText(this);
		probe.setTag(CredentialsChangeSettings.ViewTag.NEW_PASSWORD_VIEW_TAG);
		settings.validateField(new PasswordResetData(), probe);
		if (!TextUtils.isEmpty(probe.getError())) {
			rules.append(probe.getError());
		}
		if (settings.getMaxLength() > 0) {
			appendLine(rules, getString(R.string.password_change_help_max_length, settings.getMaxLength()));
		}
		if (settings.isOriginalPasswordRequired()) {
			appendLine(rules, getString(R.string.password_change_help_original_required));
		}
		return rules.length() > 0 ? rules.toString() : getString(R.string.password_change_help_none);
	}

	private static void appendLine(StringBuilder text, String line) {
		if (text.length() > 0) {
			text.append('\n');
		}
		text.append(line);
	}
}

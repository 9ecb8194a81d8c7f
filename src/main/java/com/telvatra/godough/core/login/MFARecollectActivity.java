package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.login.model.MFARecollect;

/**
 * Hosts the MFA re-collection: the questions, then the phone numbers when the MFA asks for them.
 * The intent carries the MFA in MFAChallengeFragment.EXTRA_MFA.
 */
public class MFARecollectActivity extends AbstractNoUserMenuActivity {

	private static final long serialVersionUID = 1L;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mfa_challenge_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.layout, MFARecollectQuestionsFragment.newInstance(new MFARecollect()), MFARecollectQuestionsFragment.class.getSimpleName()).commit();
		}
	}

	/**
	 * Shows the step with this tag, carrying what was collected so far.
	 */
	public void resetMFACollectionFragement(String tag, MFARecollect recollect) {
		Fragment fragment = MFARecollectPhoneNumbersFragment.class.getSimpleName().equals(tag)
				? new MFARecollectPhoneNumbersFragment() : new MFARecollectQuestionsFragment();
		Bundle args = new Bundle();
		args.putSerializable(MFARecollectAbstractFragment.MFA_COLLECT_DATA, recollect);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.layout, fragment, tag).commit();
	}
}

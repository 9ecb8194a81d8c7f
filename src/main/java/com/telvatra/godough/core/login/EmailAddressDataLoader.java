package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.login.model.EmailAddressData;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Loader to get the Email Address Data
 * 
 */
public class EmailAddressDataLoader extends AbstractGoDoughLoader<EmailAddressData> {
	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 */
	public EmailAddressDataLoader(Context context) {
		super(context);
	}

	@Override
	protected EmailAddressData onBackgroundLoad() {
		
		// A new request is built on every load; nothing is kept between loads.
		CredentialsChangeRequest request = new CredentialsChangeRequest();
		
		// Get Data
		return request.getEmailAddressData();
	}
}

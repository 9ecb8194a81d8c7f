/*
 * The pay-from side of a payee, a default flag and an account, reached through field codes that
 * AbstractPayee forwards here when they are not its own.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

public class PayFromAccountInfo implements GoDoughType {

	private Boolean isDefault;

	private GoDoughAccount account;

	// default (32), account (131072) and account description (262144)
	public static int getSupportedFlags() {
		// The sum of the three codes: 32 + 131072 + 262144 = 393248.
		return 393248;
	}

	public GoDoughAccount getAccount() {
		return account;
	}

	public Object getField(int type) {
		switch (type) {
			case 32:
				return getDefault();
			case 131072:
				return getAccount();
			case 262144:
				// The description is kept on the account, so it reads as null when no account is
				// set.
				return getAccount() != null ? getAccount().getDescription() : null;
		}

		return null;
	}

	public void setAccount(GoDoughAccount account) {
		this.account = account;
	}

	public void setDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Returns false only for a code not listed below, and the value must match the cast used for
	 * its code.
	 */
	public boolean setField(int type, Object value) {
		switch (type) {
			case 32:
				setDefault((Boolean) value);
				break;
			case 131072:
				setAccount((GoDoughAccount) value);
				break;
			case 262144:
				// With no account the description is dropped, yet true is still returned.
				if (getAccount() != null)
					getAccount().setDescription((String) value);
				break;
			default:
				return false;
		}
		return true;
	}

	public Boolean getDefault() {
		return isDefault;
	}
}

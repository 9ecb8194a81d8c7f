package com.telvatra.godough.core.accounts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.accounts.model.AccountTransactionList;
import com.telvatra.godough.core.accounts.model.AccountUpdateRequest;
import com.telvatra.godough.core.accounts.model.AccountUpdateResponse;
import com.telvatra.godough.core.accounts.model.CheckImageData;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The accounts part of the mobile API.
 */
public class AccountGroupFetcher extends MobileApiService {

	/**
	 * The user's accounts, in their groups, with balances.
	 */
	public AccountGroupList fetch() {
		SessionManager.validateSession();
		return getClient().get("/Accounts", new JsonRequest<AccountGroupList>(AccountGroupList.class));
	}

	/**
	 * One page of an account's transactions, newest first, from the record at startRecord (0 for
	 * the first page; the next page starts at the list's nextStartRecord).
	 */
	public AccountTransactionList getTransactions(String accountNumber, int startRecord) {
		SessionManager.validateSession();
		return getClient().get(String.format("/AccountTransactions?accountNumber=%s&startRecord=%d", encode(accountNumber), startRecord),
				new JsonRequest<AccountTransactionList>(AccountTransactionList.class));
	}

	/**
	 * As {@link #getTransactions}, for a credit card, which is known by its account id.
	 */
	public AccountTransactionList getCreditCardTransactions(String accountId, int startRecord) {
		SessionManager.validateSession();
		return getClient().get(String.format("/CreditCardTransactions?creditCardId=%s&startRecord=%d", encode(accountId), startRecord),
				new JsonRequest<AccountTransactionList>(AccountTransactionList.class));
	}

	/**
	 * The image of a check: its front when compact, else its back. Null when the server sends no
	 * image.
	 */
	public Bitmap fetchImage(String checkImageId, boolean compact) {
		SessionManager.validateSession();
		CheckImageData image = getClient().get(String.format("/CheckImage?checkImageId=%s&compact=%s", encode(checkImageId), compact),
				new JsonRequest<CheckImageData>(CheckImageData.class));
		byte[] bytes = image == null ? new byte[0] : image.getImageBytes();
		return bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Stores the accounts' visibility (each account's hidden flag as sent).
	 */
	public AccountUpdateResponse updateAccounts(AccountUpdateRequest request) {
		SessionManager.validateSession();
		JsonRequest<AccountUpdateResponse> json = new JsonRequest<AccountUpdateResponse>(AccountUpdateResponse.class);
		return getClient().put("/Accounts", json, json.serialize(request));
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

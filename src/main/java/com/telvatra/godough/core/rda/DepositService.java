package com.telvatra.godough.core.rda;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.rda.model.DepositAccount;
import com.telvatra.godough.core.rda.model.DepositAccountResponse;
import com.telvatra.godough.core.rda.model.DepositStatus;
import com.telvatra.godough.core.rda.model.DepositTransaction;
import com.telvatra.godough.core.rda.model.DepositTransactionsResponse;
import com.telvatra.godough.core.rda.model.RDARegistrationTermsResponse;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationResponse;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.exception.ClientException;
import com.telvatra.godough.exception.FeatureDisabledException;
import com.telvatra.godough.exception.ServiceException;
import com.telvatra.godough.exception.WarningException;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.util.Base64;
import java.util.List;

/**
 * The remote deposit paths of the mobile API: the user's RDA status and limits, the accounts a
 * check can go to, the deposit history and its images, deposits, and registration with its terms.
 * The server refuses the account and history paths (400) while RDA is off for the user.
 */
public class DepositService extends MobileApiService {

	private String accountType;
	private String deviceType;
	private RDAVerificationStatusResponse verificationStatus;

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public List<DepositAccount> loadAccounts() throws WarningException {
		SessionManager.checkSession();
		try {
			DepositAccountResponse response = getClient().get("/RDAAccounts?accountType=" + accountType,
					new JsonRequest<DepositAccountResponse>(DepositAccountResponse.class));
			return response.getRdaAccounts();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			if (e instanceof ClientException) {
				throw new WarningException(e.getMessage());
			}
			throw sneaky(e);
		}
	}

	public List<DepositTransaction> getDepositHistory() throws FeatureDisabledException {
		SessionManager.checkSession();
		try {
			DepositTransactionsResponse response = getClient().get("/RDADepositHistory?deviceType=" + deviceType,
					new JsonRequest<DepositTransactionsResponse>(DepositTransactionsResponse.class));
			return response.getRdaTransactions();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			if (e instanceof ClientException) {
				throw new FeatureDisabledException(e.getMessage());
			}
			throw sneaky(e);
		}
	}

	/**
	 * Sends the deposit with a fresh request token and attaches the server's answer to it.
	 */
	public Deposit processDeposit(Deposit deposit) throws ServiceException {
		SessionManager.checkSession();
		deposit.setRequestToken(getRequestToken());
		JsonRequest<DepositStatus> request = new JsonRequest<DepositStatus>(DepositStatus.class);
		deposit.setResponse(getClient().post("/RDADeposit", request, request.toJson(deposit)));
		return deposit;
	}

	/**
	 * One face of a past deposit, as the server kept it.
	 */
	public Bitmap loadImage(String id, Deposit.DepositSide side) {
		SessionManager.checkSession();
		DepositImage image = getClient().get(String.format("/RDADepositImage?id=%s&side=%s", id, side.name()),
				new JsonRequest<DepositImage>(DepositImage.class));
		byte[] bytes = Base64.getDecoder().decode(image.imageData);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Asks for the user's RDA status with this provider; {@link #getVerificationStatus()} then
	 * holds it.
	 */
	public void loadVerificationStatus(String provider) throws WarningException {
		SessionManager.checkSession();
		verificationStatus = getClient().get("/RDAStatus?provider=" + provider,
				new JsonRequest<RDAVerificationStatusResponse>(RDAVerificationStatusResponse.class));
	}

	/**
	 * The status last loaded, loading it first when none was.
	 */
	public RDAVerificationStatusResponse getVerificationStatus() {
		if (verificationStatus == null) {
			verificationStatus = getClient().get("/RDAStatus",
					new JsonRequest<RDAVerificationStatusResponse>(RDAVerificationStatusResponse.class));
		}
		return verificationStatus;
	}

	/**
	 * @param collect whether the terms are shown for the user to accept
	 */
	public RDATermsAndConditions getTermsAndConditions(boolean collect) {
		SessionManager.checkSession();
		return getClient().get("/RDATermsAndConditions?collect=" + collect, new JsonRequest<RDATermsAndConditions>(RDATermsAndConditions.class));
	}

	/**
	 * Accepts (or declines) the terms; the status is loaded again afterwards.
	 */
	public RDARegistrationTermsResponse getRegistrationTerms(boolean accepted) {
		SessionManager.checkSession();
		verificationStatus = null;
		return getClient().post("/RDARegistrationTerms",
				new JsonRequest<RDARegistrationTermsResponse>(RDARegistrationTermsResponse.class),
				"{\"accepted\":" + accepted + ",\"requestToken\":\"" + getRequestToken() + "\"}");
	}

	public RDAUserRegistrationData getRegistrationData() {
		SessionManager.checkSession();
		return getClient().get("/RDAUserRegistration", new JsonRequest<RDAUserRegistrationData>(RDAUserRegistrationData.class));
	}

	public RDAUserRegistrationResponse registerUser(RDAUserRegistrationData data) {
		SessionManager.checkSession();
		data.setRequestToken(getRequestToken());
		JsonRequest<RDAUserRegistrationResponse> request = new JsonRequest<RDAUserRegistrationResponse>(RDAUserRegistrationResponse.class);
		return getClient().post("/RDAUserRegistration", request, request.toJson(data));
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> E sneaky(Exception e) throws E {
		throw (E) e;
	}

	private static class DepositImage {
		String imageData;
	}
}

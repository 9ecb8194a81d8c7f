package com.telvatra.godough.core.prefmenu;

import com.telvatra.godough.core.model.AbstractApiRequestStatus;
import com.telvatra.godough.core.prefmenu.model.FingerprintDetails;
import com.telvatra.godough.core.prefmenu.model.FingerprintEnrollment;
import com.telvatra.godough.core.prefmenu.model.FingerprintEnrollmentResponse;
import com.telvatra.godough.core.prefmenu.model.UserProfile;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.exception.ApiStatusException;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.util.HashMap;

import lombok.SneakyThrows;

public class UserProfileApi extends MobileApiService
{

	@SneakyThrows
	public AbstractApiRequestStatus updateUserProfile(UserProfile profile) 
	{

		// The session is validated before a token is fetched or any request is sent.
		SessionManager.validateSession();
		profile.setRequestToken(getRequestToken());
		JsonRequest requestJson = new JsonRequest(true, UserProfile.class);

		// PUT whose response is parsed as a bare status. Any non-null parsed status is thrown as
		// an ApiStatusException, so null is returned only when the response parses to null.
		AbstractApiRequestStatus requestProfile = (AbstractApiRequestStatus) getClient().put("/UserProfile", new JsonRequest(AbstractApiRequestStatus.class), (String) requestJson.serialize(profile));
		if (requestProfile != null)
		{
			throw new ApiStatusException(requestProfile.getApiRequestStatus());
		}
		return null;

	}
	
	public FingerprintDetails getFingerprintDetails() 
	{
	  SessionManager.validateSession();
	  // GET with no request token; it shares its path with the POST in enrollFingerprint.
	  return (FingerprintDetails) getClient().get("/TouchIdEnrollment", new JsonRequest(FingerprintDetails.class));

	}
	
	public FingerprintEnrollmentResponse enrollFingerprint(FingerprintEnrollment enrollment) {
	    SessionManager.validateSession();
	    enrollment.setRequestToken(getRequestToken());
	    JsonRequest requestJson = new JsonRequest(true, FingerprintEnrollment.class);
	    // The token is set on the enrollment before serializing, so it travels in the POST body.
	    return (FingerprintEnrollmentResponse) getClient().post("/TouchIdEnrollment", new JsonRequest(FingerprintEnrollmentResponse.class), (String) requestJson.serialize(enrollment));
	}

	@SneakyThrows
	public HashMap<String, String> getProfileSettings() {
        UserProfile profile = (UserProfile) getClient().get("/UserProfile", new JsonRequest(UserProfile.class));
        // Only an explicit unsuccessful status throws. A missing status is treated as success, and
        // the profile's item map is returned, or an empty map when no profile is returned.
        if (profile != null && profile.getApiRequestStatus() != null && Boolean.FALSE.equals(profile.getApiRequestStatus().getSuccess())) {
                throw new ApiStatusException(profile.getApiRequestStatus());
        }
        return profile != null ? profile.getItems() : new HashMap<String, String>();
    }
}

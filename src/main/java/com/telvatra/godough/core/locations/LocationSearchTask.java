/*
 * Runs the text search for a location on a background task. It optionally checks the session
 * first, then sends one GET with the criteria's URL-encoded search text and parses the JSON answer
 * into LocationsSearchResponse. The result or failure goes to the callback given to the
 * constructor.
 */
package com.telvatra.godough.core.locations;

import android.content.Context;
import android.net.Uri;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.locations.model.LocationSearchCriteria;
import com.telvatra.godough.core.locations.model.LocationsSearchResponse;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.services.mobileapi.MobileApiClient;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

/**
 * Asks the server where the criteria's search text is (GET /Locations/Search), and whether the
 * bank has locations near it.
 */
public class LocationSearchTask extends CallbackAsyncTask<Void, LocationsSearchResponse> {
	/**
	 * Only the search text is read from the criteria. A criteria built from a point has a null
	 * search text.
	 */
	private final LocationSearchCriteria criteria;

	public LocationSearchTask(Context context, LocationSearchCriteria criteria, TaskCallback<LocationsSearchResponse> callback) {
		super(callback);
		this.criteria = criteria;
	}

	@Override
	protected LocationsSearchResponse runInBackground(Void... args) {
		// The session is checked only when user settings are loaded. Without them the search goes
		// out with no session check, so it also works before sign-in.
		if (GoDoughApp.getUserSettings() != null) {
			SessionManager.checkSession();
		}
		// The text is URL-encoded so that blanks or an '&' can't break the query. For example,
		// "Main St & 5th" is sent as "Main%20St%20%26%205th".
		return new MobileApiClient().get("/Locations/Search?searchText=" + Uri.encode(criteria.getSearchText()),
				new JsonRequest<LocationsSearchResponse>(LocationsSearchResponse.class));
	}
}

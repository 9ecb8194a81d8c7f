package com.telvatra.godough.core.locations;

import android.content.Context;

import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.services.mobileapi.MobileApiClient;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the bank's branches and ATMs (GET /Locations), before sign-in too.
 */
public class LocationsLoader extends AbstractGoDoughLoader<List<GoDoughLocation>> {
	private final boolean loggedIn;

	public LocationsLoader(Context context, boolean loggedIn) {
		super(context);
		this.loggedIn = loggedIn;
	}

	@Override
	protected List<GoDoughLocation> onBackgroundLoad() {
		// Signed in, the call counts as activity of the session; before sign-in there is none.
		if (loggedIn) {
			SessionManager.checkSession();
		}
		GoDoughLocation[] locations = new MobileApiClient().get("/Locations", new JsonRequest<GoDoughLocation[]>(GoDoughLocation[].class));
		return new ArrayList<GoDoughLocation>(Arrays.asList(locations));
	}
}

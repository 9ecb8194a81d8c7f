package com.telvatra.godough.core.geezeo;

import android.content.Context;

import com.telvatra.godough.core.geezeo.model.GeezeoSsoSettings;
import com.telvatra.godough.core.geezeo.model.PfmSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Loads the settings necessary to make Geezeo SSO.
 */
public class GeezeoSsoLoader extends AbstractGoDoughLoader<GeezeoSsoSettings> {

	/**
	 * Constructs a new loader with the given context
	 * 
	 * @param context
	 *            the context used by the loader.
	 */
	public GeezeoSsoLoader(Context context) {
		super(context);
	}

	/**
	 * This method is responsible for loading the data on a background thread.
	 * 
	 * @return the SSO settings or null if the load fails.
	 */
	@Override
	protected GeezeoSsoSettings onBackgroundLoad() {
		// The PFM settings are fetched first because the SSO request is built from them, then
		// attached to the result so callers receive both; a null result carries neither.
		GeezeoPfmService service = new GeezeoPfmService();
		PfmSettings pfmSettings = service.getPfmSettings();
		GeezeoSsoSettings geezeoToken = service.fetchSsoSettings(pfmSettings);
		if (geezeoToken != null) {
			geezeoToken.setPfmSettings(pfmSettings);
		}
		return geezeoToken;
	}
}

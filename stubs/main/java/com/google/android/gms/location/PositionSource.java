/*
 * Parses the position property afresh at each read and stamps it with the current time, unlike the
 * fused provider, whose last location keeps the time it was fixed.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the fused position source of play-services-location, which reads the device's
 * position through Play services (absent on this device, and under Robolectric). This one is
 * fed by a setting: the system property {@value #POSITION} ("latitude,longitude"; unset, the
 * device has no position), set by the host or a test. Like the fused provider it answers only
 * with a location permission, and once connected: the real play-services-base GoogleApiClient
 * connects it as a client that needs no Play services.
 */
final class PositionSource implements Api.Client {

	static final String POSITION = "godough.position";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, Runnable> updates = new HashMap<LocationListener, Runnable>();
	private boolean connected;

	static final class Builder extends Api.AbstractClientBuilder<PositionSource, Api.ApiOptions.NoOptions> {
		@Override
		public PositionSource buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
				GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
			return new PositionSource(context, looper, callbacks);
		}
	}

	private final Looper clientLooper;
	private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;

	private PositionSource(Context context, Looper clientLooper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
		this.context = context;
		this.clientLooper = clientLooper;
		this.connectionCallbacks = connectionCallbacks;
	}

	private void checkAccess() {
		if (!connected) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission to perform any location operations.");
		}
	}

	Location lastLocation() {
		checkAccess();
		String setting = System.getProperty(POSITION);
		if (setting == null || setting.trim().isEmpty()) {
			return null;
		}
		String[] parts = setting.split(",");
		Location location = new Location("fused");
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * The position now, then again each interval of the request, until removed.
	 */
	void requestUpdates(final LocationRequest request, final LocationListener listener) {
		checkAccess();
		removeUpdates(listener);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				Location location = lastLocation();
				if (location != null) {
					listener.onLocationChanged(location);
				}
				// Repeats at the request's interval alone; priority and fastest interval, which
				// the library weighs, are ignored here.
				handler.postDelayed(this, request.getInterval());
			}
		};
		updates.put(listener, update);
		handler.post(update);
	}

	void removeUpdates(LocationListener listener) {
		Runnable update = updates.remove(listener);
		if (update != null) {
			handler.removeCallbacks(update);
		}
	}

	@Override
	public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
		// The binding and the connection are reported on the client's thread, as a bound
		// service's would be.
		new Handler(clientLooper).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
				connectionCallbacks.onConnected(null);
			}
		});
	}

	@Override
	public void disconnect() {
		connected = false;
		for (Runnable update : updates.values()) {
			handler.removeCallbacks(update);
		}
		updates.clear();
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean isConnecting() {
		// Always false here, even while connect's report is still waiting on the client looper,
		// unlike the library client, which counts as connecting until it connects.
		return false;
	}

	@Override
	public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
	}

	@Override
	public boolean requiresSignIn() {
		return false;
	}

	@Override
	public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
		callbacks.onSignOutComplete();
	}

	@Override
	public boolean requiresAccount() {
		return false;
	}

	@Override
	public boolean requiresGooglePlayServices() {
		return false;
	}

	@Override
	public boolean providesSignIn() {
		return false;
	}

	@Override
	public Intent getSignInIntent() {
		return null;
	}

	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
	}

	@Override
	public IBinder getServiceBrokerBinder() {
		return null;
	}

	@Override
	public Feature[] getRequiredFeatures() {
		return new Feature[0];
	}

	@Override
	public String getEndpointPackageName() {
		return null;
	}

	@Override
	public int getMinApkVersion() {
		return 0;
	}

	@Override
	public Feature[] getAvailableFeatures() {
		return new Feature[0];
	}
}

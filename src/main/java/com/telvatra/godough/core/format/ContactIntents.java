package com.telvatra.godough.core.format;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Hands a phone number, an address or an email address to the apps of the device: the dialer,
 * a map, the mail app.
 */
public final class ContactIntents {

	private ContactIntents() {
	}

	public static void dialNumber(Activity activity, String number) {
		start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
	}

	public static void showMap(Activity activity, String address) {
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
	}

	public static void sendEmail(Activity activity, String address) {
		start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	private static void start(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}

package com.telvatra.godough.core.format;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a phone number, an email address, a street address or a web address to the app that
 * deals with it.
 */
public class ContactIntents {

	public static void dialPhone(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void call(Activity activity, String phone) {
		dialPhone(activity, phone);
	}

	/**
	 * Directions to the address, in the app that gives them.
	 */
	public static void openDirections(Activity activity, String address) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(address))));
	}

	public static void sendEmail(Activity activity, String email) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
	}

	public static void showAddress(Activity activity, String address) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
	}

	public static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

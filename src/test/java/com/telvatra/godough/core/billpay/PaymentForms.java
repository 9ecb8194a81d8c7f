package com.telvatra.godough.core.billpay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughPayee;
import com.telvatra.godough.start.Host;

/**
 * What a user does on the payment forms of bill pay and P2P: signs in, picks from a spinner, and
 * picks a date in the calendar.
 */
public class PaymentForms {

	private final Host host;

	public PaymentForms(Host host) {
		this.host = host;
	}

	public void signIn(String userId, String password) {
		host.startApp();
		host.signIn(userId, password);
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
	}

	/**
	 * Picks the spinner's payee or account with this name.
	 */
	public void choose(Spinner spinner, String name) {
		for (int i = 0; i < spinner.getCount(); i++) {
			Object item = spinner.getItemAtPosition(i);
			String itemName = item instanceof GoDoughPayee ? ((GoDoughPayee) item).getName() : ((GoDoughAccount) item).getName();
			if (i > 0 && name.equals(itemName)) {
				spinner.setSelection(i);
				host.settle();
				return;
			}
		}
		throw new AssertionError("No " + name + " in the list");
	}

	/**
	 * Taps the date spinner and, in the calendar that opens, the first day it offers.
	 */
	public void pickFirstDate(Spinner dates) {
		dates.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		host.settle();
		View grid = host.dialog().getWindow().getDecorView().findViewById(R.id.calendar_grid_first);
		View day = firstOffered(grid);
		if (day == null) {
			throw new AssertionError("The calendar offers no day");
		}
		Host.tap(day);
		host.settle();
	}

	private static View firstOffered(View view) {
		if (view instanceof TextView && view.isEnabled() && view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = firstOffered(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

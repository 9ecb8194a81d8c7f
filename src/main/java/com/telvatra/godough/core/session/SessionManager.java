package com.telvatra.godough.core.session;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.exception.SessionExpiredException;

import lombok.SneakyThrows;

/**
 * The client side of the signed-in session: the time of the user's last activity, and the
 * inactivity timer that shows SessionTimeoutWarningActivity in the session's last minute.
 * A session exists while the user settings are loaded.
 */
public class SessionManager {

	/** Idle time after which the session ends, unless GoDoughApp holds another. */
	public static final long DEFAULT_TIMEOUT = 10 * 60 * 1000L;
	/** The warning shows this long before the deadline. */
	public static final long WARNING_TIME = 60 * 1000L;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static AbstractActivity timerActivity;
	private static final Runnable warning = new Runnable() {
		@Override
		public void run() {
			showWarning();
		}
	};

	private static long getTimeout() {
		long timeout = GoDoughApp.getSessionTimeout();
		return timeout > 0 ? timeout : DEFAULT_TIMEOUT;
	}

	private static boolean isActive() {
		return GoDoughApp.getUserSettings() != null;
	}

	/**
	 * The time at which the session ends if the user does nothing more.
	 */
	public static long getDeadline() {
		long last = GoDoughApp.getLastActivityTime();
		return last == Long.MAX_VALUE ? Long.MAX_VALUE : last + getTimeout();
	}

	/**
	 * Throws SessionExpiredException when the signed-in session has been idle past its deadline;
	 * otherwise counts as activity.
	 */
	@SneakyThrows
	public static void validateSession() {
		if (isActive() && System.currentTimeMillis() > getDeadline()) {
			endSession();
			throw new SessionExpiredException("Session expired");
		}
		keepAlive();
	}

	public static void checkSession() {
		validateSession();
	}

	public static void keepAlive() {
		GoDoughApp.setLastActivityTime(System.currentTimeMillis());
		if (timerActivity != null) {
			schedule();
		}
	}

	public static void refreshSession() {
		keepAlive();
	}

	public static void extendSession() {
		keepAlive();
	}

	public static void endSession() {
		handler.removeCallbacks(warning);
		timerActivity = null;
		GoDoughApp.setLastActivityTime(Long.MAX_VALUE);
	}

	public static void clear() {
		endSession();
	}

	/**
	 * Starts the inactivity timer for the screen now shown.
	 */
	public static void startTimer(AbstractActivity activity) {
		timerActivity = activity;
		if (GoDoughApp.getLastActivityTime() == Long.MAX_VALUE) {
			GoDoughApp.setLastActivityTime(System.currentTimeMillis());
		}
		schedule();
	}

	private static void schedule() {
		handler.removeCallbacks(warning);
		if (isActive()) {
			handler.postDelayed(warning, Math.max(0, getDeadline() - WARNING_TIME - System.currentTimeMillis()));
		}
	}

	private static void showWarning() {
		AbstractActivity activity = timerActivity;
		if (activity == null || !isActive() || activity.isFinishing()) {
			return;
		}
		if (System.currentTimeMillis() < getDeadline() - WARNING_TIME) {
			schedule();
			return;
		}
		Intent intent = new Intent(activity, SessionTimeoutWarningActivity.class);
		intent.putExtra(SessionTimeoutWarningActivity.EXTRA_TIMEOUT, getDeadline());
		activity.startActivityForResult(intent, SessionTimeoutWarningActivity.SESSION_TIMEOUT);
	}
}

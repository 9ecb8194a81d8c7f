package com.telvatra.godough.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatra.godough.core.launch.SplashActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.MFAChallengeFragmentActivity;
import com.telvatra.godough.stubs.keystore.AndroidKeyStoreStandIn;
import com.telvatra.godough.stubs.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Plays Android's part for the start and the tests under Robolectric: boots the API server
 * stand-in, starts the activities that the app asks for, runs the services it starts, lets its
 * background work finish, and shows what a screen holds (texts and a PNG).
 */
public class Host {

	private static final long WAIT_MILLIS = 60000;
	private static final String PLAY_SERVICES_NOTICE = "This app needs Google Play services, which your device does not support.";

	private Activity current;
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();
	/** Told of each screen reached. */
	public Consumer<Activity> onScreen = activity -> { };

	/** Starts the API server stand-in with its seed data, and gives the device its keystore. */
	public static void boot() {
		ApiServer.start().reset();
		AndroidKeyStoreStandIn.install();
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts an activity as the launcher would, and makes it the current one. */
	public <T extends Activity> T launch(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		current = controller.get();
		controllers.put(current, controller);
		settle();
		onScreen.accept(current);
		return controller.get();
	}

	/**
	 * Starts the app from its launcher activity and follows it to the sign-in activity. The
	 * device has no Play services: the app's notice of that is acknowledged, as a user would.
	 */
	public LoginFragmentActivity startApp() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app(), SplashActivity.class.getName());
		launch(SplashActivity.class, launcher);
		LoginFragmentActivity login = followTo(LoginFragmentActivity.class);
		if (find(PLAY_SERVICES_NOTICE) != null) {
			click("OK");
		}
		return login;
	}

	/**
	 * On the sign-in screen: lets the server's notification wait, signs in with this user id and
	 * password: the app goes on to the landing page, or to the screen it leads to.
	 */
	public Activity signIn(String userId, String password) {
		passNotice();
		((EditText) current.findViewById(com.telvatra.godough.core.login.R.id.etxtUserId)).setText(userId);
		((EditText) current.findViewById(com.telvatra.godough.core.login.R.id.etxtPwd)).setText(password);
		click("Sign On");
		return current;
	}

	/** On the sign-in screen: lets the server's notification wait, until it has gone. */
	public void passNotice() {
		waitUntil("the sign-in screen", () -> find("Remind me later") != null || find("Sign On") != null);
		if (find("Remind me later") != null) {
			click("Remind me later");
		}
		waitUntil("the notification to go", () -> find("Remind me later") == null);
	}

	/**
	 * On the MFA screen that a money move's step-up opened: answers the two questions, and goes
	 * back to the screen that asked, with the challenge's result.
	 */
	public <T extends Activity> T answerMfa(T caller, String first, String second) {
		MFAChallengeFragmentActivity mfa = followTo(MFAChallengeFragmentActivity.class);
		((EditText) mfa.findViewById(com.telvatra.godough.core.login.R.id.first_question_edit)).setText(first);
		((EditText) mfa.findViewById(com.telvatra.godough.core.login.R.id.second_question_edit)).setText(second);
		click("Continue");
		waitUntil("the challenge to close", mfa::isFinishing);
		return backTo(caller);
	}

	public Activity current() {
		return current;
	}

	/** Turns the device: Android makes the current activity again in the other orientation. */
	public Activity rotate() {
		ActivityController<? extends Activity> controller = controllers.remove(current);
		Configuration turned = new Configuration(current.getResources().getConfiguration());
		turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned).visible();
		current = controller.get();
		controllers.put(current, controller);
		waitUntil("the turned screen to be laid out", () -> current.getWindow().getDecorView().getWidth() > 0);
		onScreen.accept(current);
		return current;
	}

	/**
	 * Android ends the current screen while the user is away from it (the app's process and its
	 * data stay), and makes it again from its saved state when they come back.
	 */
	public Activity restoreFromSavedState() {
		ActivityController<? extends Activity> controller = controllers.remove(current);
		Bundle saved = new Bundle();
		controller.pause().stop().saveInstanceState(saved).destroy();
		ActivityController<? extends Activity> restored = Robolectric.buildActivity(current.getClass(), current.getIntent()).setup(saved);
		current = restored.get();
		controllers.put(current, restored);
		settle();
		onScreen.accept(current);
		return current;
	}

	/**
	 * Returns to an earlier activity once the current one has finished, handing it the current
	 * one's result as Android would.
	 */
	public <T extends Activity> T backTo(T previous) {
		settle();
		shadowOf(previous).receiveResult(current.getIntent(), shadowOf(current).getResultCode(),
				shadowOf(current).getResultIntent());
		current = previous;
		settle();
		onScreen.accept(current);
		return previous;
	}

	/**
	 * Starts the next activity that the current one (or the app) started, and returns it; null
	 * when none was started.
	 */
	@SuppressWarnings("unchecked")
	public Activity follow() {
		Intent next = current == null ? null : shadowOf(current).peekNextStartedActivity();
		if (next == null) {
			next = shadowOf(app()).peekNextStartedActivity();
		}
		// An intent for another app (a browser, the dialer) stays for the test to see.
		if (next == null || next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
			return null;
		}
		nextStartedActivity();
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(type, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Started activity not found: " + next, e);
		}
	}

	/** Follows started activities until one of the given type shows. */
	public <T extends Activity> T followTo(Class<T> type) {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!type.isInstance(current)) {
			if (follow() == null) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("No " + type.getSimpleName() + " started; current " + current);
				}
				settle();
			}
		}
		return type.cast(current);
	}

	private Intent nextStartedActivity() {
		Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(app()).getNextStartedActivity();
		}
		return next;
	}

	/** Runs the main looper and the started services until nothing is left to do right now. */
	public void settle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app work (its loaders and tasks run on their own threads) until the condition holds. */
	public void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what + "; screen: " + describe() + " signed in: "
						+ (com.telvatra.godough.core.GoDoughApp.getUserSettings() != null) + " started: " + (current == null ? null : shadowOf(current).peekNextStartedActivity()));
			}
			settle();
			// Time passes on the device too (the app's delayed work, such as the splash), and the
			// screen draws its frames, which move what scrolls or slides (a closing drawer).
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (current != null) {
				View decor = current.getWindow().getDecorView();
				decor.draw(new Picture().beginRecording(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight())));
			}
			sleep(20);
		}
		settle();
	}

	/**
	 * Answers the current screen's last permission request as the user would on the system's
	 * dialog: every permission asked for granted, or every one denied.
	 */
	public void answerPermissionRequest(boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
		if (request == null) {
			throw new AssertionError("No permission was asked for on " + describe());
		}
		int[] results = new int[request.requestedPermissions.length];
		if (grant) {
			shadowOf(app()).grantPermissions(request.requestedPermissions);
		} else {
			shadowOf(app()).denyPermissions(request.requestedPermissions);
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		settle();
	}

	/** Runs each service that the app started, as Android would, one request each. */
	public void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<?> type = Class.forName(intent.getComponent().getClassName());
				ServiceController<? extends IntentService> controller = Robolectric.buildService(type.asSubclass(IntentService.class), intent).create();
				IntentService service = controller.get();
				Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				// The service gets its own copy, as across processes on a device.
				Parcel parcel = Parcel.obtain();
				intent.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);
				final Intent request = Intent.CREATOR.createFromParcel(parcel);
				parcel.recycle();
				Thread worker = new Thread(() -> {
					try {
						handle.invoke(service, request);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				});
				final Throwable[] failure = new Throwable[1];
				worker.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
				try {
					worker.start();
					worker.join(WAIT_MILLIS);
					if (worker.isAlive()) {
						throw new IllegalStateException("Service did not finish in time: " + intent);
					}
					if (failure[0] != null) {
						throw new IllegalStateException("Service failed: " + intent, failure[0]);
					}
				} finally {
					controller.destroy();
				}
				shadowOf(Looper.getMainLooper()).idle();
			} catch (ReflectiveOperationException | InterruptedException e) {
				throw new IllegalStateException("Service failed: " + intent, e);
			}
		}
	}

	/** The dialog showing on top of the current screen, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog dialog = shown.get(i);
			if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == current)) {
				return dialog;
			}
		}
		return null;
	}

	/** The visible texts of the current screen, and of its dialog. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		if (current != null) {
			collect(current.getWindow().getDecorView(), texts);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				texts.add(hint.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	public String describe() {
		if (current == null) {
			return "(no screen)";
		}
		return current.getClass().getSimpleName() + " \"" + current.getTitle() + "\" " + texts();
	}

	/**
	 * Clicks the view with this text on the current screen or, while a dialog shows, on the
	 * dialog: what lies behind a dialog can't be reached.
	 */
	public void click(String text) {
		// The finger lands on the screen as it is drawn.
		settle();
		Dialog dialog = dialog();
		View view = dialog == null ? find(text) : find(dialog.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("No \"" + text + "\" on " + describe());
		}
		tap(view);
		settle();
	}

	/**
	 * A tap on a view, as a finger on it: the nearest view that takes clicks gets it, and a row of
	 * a list is tapped as a list item. A view with no width or height on the laid-out screen
	 * can't be tapped, and a disabled one does nothing.
	 */
	public static void tap(View view) {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError("No room on the screen for \"" + label(view) + "\": no finger can tap it");
		}
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.isClickable()) {
				refuseDisabled(row);
				row.performClick();
				return;
			}
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		refuseDisabled(view);
		view.performClick();
	}

	private static void refuseDisabled(View view) {
		if (!view.isEnabled()) {
			throw new AssertionError("\"" + label(view) + "\" is disabled: a finger on it does nothing");
		}
	}

	/** What a failed tap names: the view's text, or the view. */
	private static Object label(View view) {
		return view instanceof TextView ? ((TextView) view).getText() : view;
	}

	public View find(String text) {
		Dialog dialog = dialog();
		View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
		return found != null || current == null ? found : find(current.getWindow().getDecorView(), text);
	}

	/** The shown text view with this text, in this view or below it. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Draws the current screen (with its dialog) into a PNG at the device's display size, the size
	 * the app laid its screens out for.
	 */
	public File screenshot(File file) {
		int width = app().getResources().getDisplayMetrics().widthPixels;
		int height = app().getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(current.getWindow().getDecorView(), canvas, width, height);
		Dialog dialog = dialog();
		if (dialog != null) {
			View decor = dialog.getWindow().getDecorView();
			canvas.drawARGB(110, 0, 0, 0);
			decor.measure(View.MeasureSpec.makeMeasureSpec(width - 120, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
			canvas.save();
			canvas.translate(60, (height - decor.getMeasuredHeight()) / 2f);
			decor.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	private static void draw(View view, Canvas canvas, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		view.draw(canvas);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

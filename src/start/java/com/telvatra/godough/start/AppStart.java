package com.telvatra.godough.start;

import android.app.Activity;
import android.content.Intent;

import com.telvatra.godough.core.launch.SplashActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (README): boots the API server stand-in, starts the launcher activity as
 * Android would, follows the activities it starts to the sign-in screen, and prints and saves
 * (target/screens/) each screen reached. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() {
		Host.boot();
		Host host = new Host();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(host.app(), SplashActivity.class.getName());
		int screen = 0;
		show(host, host.launch(SplashActivity.class, launcher), ++screen);
		Activity login = host.followTo(LoginFragmentActivity.class);
		show(host, login, ++screen);
		host.waitUntil("the sign-in screen", () -> host.dialog() != null || host.find("Sign In") != null);
		show(host, login, ++screen);
	}

	private static void show(Host host, Activity activity, int number) {
		File png = host.screenshot(new File("target/screens", String.format("%02d-%s.png", number, activity.getClass().getSimpleName())));
		System.out.println("SCREEN " + number + ": " + host.describe() + " -> " + png.getPath());
	}
}

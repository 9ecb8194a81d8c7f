package com.telvatra.godough.start;

import android.app.Activity;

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
		int[] screen = {0};
		host.onScreen = activity -> show(host, activity, ++screen[0]);
		Activity login = host.startApp();
		show(host, login, ++screen[0]);
		host.waitUntil("the notification or the sign-in screen",
				() -> host.find("Remind me later") != null || host.find("Sign On") != null);
		show(host, login, ++screen[0]);
		if (host.find("Remind me later") != null) {
			host.click("Remind me later");
			host.waitUntil("the sign-in screen", () -> host.find("Sign On") != null);
			show(host, login, ++screen[0]);
		}
	}

	private static void show(Host host, Activity activity, int number) {
		File png = host.screenshot(new File("target/screens", String.format("%02d-%s.png", number, activity.getClass().getSimpleName())));
		System.out.println("SCREEN " + number + ": " + host.describe() + " -> " + png.getPath());
	}
}

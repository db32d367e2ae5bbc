/*
 * Asserts nothing: one JUnit run builds the launched settings screen on a 360x640 dp
 * configuration, renders its decor view into a bitmap, then starts the wallpaper through
 * WallpaperHost, lets three seconds of frames run and saves both images as PNG files.
 */
package com.cyreza.livewallpaper.myname;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as Android does, outside the test run: the launcher opens SettingsActivity and
 * the wallpaper host runs BubbleWallpaperService. What each shows is written to target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void run() throws IOException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyreza.livewallpaper.myname");
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = settings.getWindow().getDecorView();
		// The decor view has its size only after setup has laid it out, and drawing it into a
		// bitmap of that size captures the whole screen.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		save(shot, "target/settings.png");

		WallpaperService.Engine engine = WallpaperHost.start();
		// Three seconds of frames let the pictures fall well into view before the surface is
		// saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		save(WallpaperHost.surfaceOf(engine), "target/wallpaper.png");
	}

	private static void save(Bitmap bitmap, String path) throws IOException {
		// The path is relative to the working directory, so target/ must already exist or the
		// stream cannot be opened.
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + path);
	}
}

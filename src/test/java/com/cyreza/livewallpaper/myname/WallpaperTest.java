/*
 * Checks the running wallpaper through the pixels of WallpaperHost's surface: preferences are
 * written, main-looper time is advanced in milliseconds, and regions of a known colour are located
 * by scanning rows. Each test starts its own engine, and preferences stored before start shape the
 * first frames.
 */
package com.cyreza.livewallpaper.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallpaper as the host runs it, on WallpaperHost's 720x1280 surface. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * Exact ARGB values that the tests expect for background 1, background 3, the default falling
	 * pictures and the heart pictures.
	 */
	private static final int BG_1 = 0xFF102040;
	private static final int BG_3 = 0xFF301040;
	private static final int SNOW = 0xFFB0E0FF;
	private static final int HEART = 0xFFE02030;

	private WallpaperService.Engine engine;
	private Bitmap surface;

	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private void set(String key, String value) {
		// commit writes synchronously, so the value is stored before the next frame runs.
		prefs.edit().putString(key, value).commit();
	}

	private void start() {
		engine = WallpaperHost.start();
		surface = WallpaperHost.surfaceOf(engine);
	}

	private static void run(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The bounds of the surface's pixels of this colour (with other, of any other colour) between
	 * the rows top and bottom, or null when there are none.
	 */
	private Rect find(int color, int top, int bottom, boolean other) {
		// Rect's right and bottom are exclusive, so one pixel at (5, 7) gives (5, 7, 6, 8), and
		// union grows the rectangle to take in each later match.
		Rect found = null;
		int[] row = new int[surface.getWidth()];
		for (int y = top; y < bottom; y++) {
			surface.getPixels(row, 0, row.length, 0, y, row.length, 1);
			for (int x = 0; x < row.length; x++) {
				// With other set, this matches every pixel that is not of the colour, for example
				// the name drawn over the background.
				if ((row[x] == color) != other) {
					if (found == null) found = new Rect(x, y, x + 1, y + 1);
					else found.union(x, y);
				}
			}
		}
		return found;
	}

	private Rect find(int color) {
		return find(color, 0, surface.getHeight(), false);
	}

	@Test
	public void drawsBackgroundNameAndFallingPictures() {
		start();
		run(100);
		assertEquals(BG_1, surface.getPixel(0, 0));
		assertEquals(BG_1, surface.getPixel(719, 1279));
		// the pictures have not reached the name yet
		Rect name = find(BG_1, 100, 300, true);
		assertNotNull(name);
		// Here the name is whatever is not background between rows 100 and 300; its centre must
		// lie within 30 px of the 360 px midline.
		assertTrue(name.centerX() > 330 && name.centerX() < 390);
		Bitmap shine = Bitmap.createBitmap(surface, name.left, name.top, name.width(), name.height());
		run(40);
		// The name area changes within 40 ms, so the name is redrawn differently from frame to
		// frame.
		assertFalse(shine.sameAs(Bitmap.createBitmap(surface, name.left, name.top, name.width(), name.height())));
		run(860);
		Rect pictures = find(SNOW);
		assertNotNull(pictures);
		// pictures enter at the top and fall 5 px a frame, a frame every 20 ms
		assertTrue(pictures.bottom <= 260);
	}

	@Test
	public void countAndSpeedSettingsLimitAndPaceThePictures() {
		set("leaf_number", "1");
		set("leaf_falling_speed", "50");
		start();
		run(1000);
		Rect picture = find(SNOW);
		// one 40x40 picture, moved in 21 frames (at 0, 50, ... 1000 ms) from 40 px above the top
		assertTrue(picture.height() <= 41 && picture.width() <= 41);
		// Starting 40 px above the top, 21 steps of 5 px bring the top edge to 65 and the bottom
		// edge to 105; the delta of 1 allows for edge rounding.
		assertEquals(105, picture.bottom, 1);
	}

	@Test
	public void directionSettingTurnsThePicturesUp() {
		start();
		run(1000);
		// After one second of falling, pictures are at most about 255 px down, so the lower half
		// is empty. Once they rise, pictures that leave through the top come back in below the
		// bottom edge.
		assertNull(find(SNOW, 640, 1280, false));
		set("leaf_moving_direction", "1");
		run(1000);
		assertNotNull(find(SNOW, 640, 1280, false));
	}

	@Test
	public void touchedPictureFollowsTheTouch() {
		set("leaf_number", "1");
		start();
		run(1000);
		Rect before = find(SNOW);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				before.centerX() + 200, before.centerY(), 0));
		run(100);
		// too far to catch: it only falls
		assertEquals(before.left, find(SNOW).left, 1);

		Rect falling = find(SNOW);
		// The touch is about 92 px away, up and to the right; the asserts only require it to have
		// moved more than 10 px right and to have risen at all.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				falling.centerX() + 60, falling.centerY() - 70, 0));
		run(60);
		Rect caught = find(SNOW);
		assertTrue(caught.left > falling.left + 10);
		assertTrue(caught.top < falling.top);
	}

	@Test
	public void settingsReachTheRunningWallpaper() {
		start();
		run(1000);
		set("paper_background", "2");
		run(40);
		// Background value 2 shows background 3, sampled at the bottom-left corner, within two
		// frames.
		assertEquals(BG_3, surface.getPixel(0, 1279));

		set("heart_animation", "2");
		run(1000);
		// With heart_animation 2, hearts replace the default pictures entirely.
		assertNotNull(find(HEART));
		assertNull(find(SNOW));

		set("sound", "1");
		run(40);
		// The asserts tie the hearts' visibility to the stored sound value: 1 hides them and 0
		// brings them back.
		assertNull(find(HEART));
		set("sound", "0");
		run(40);
		assertNotNull(find(HEART));
	}

	@Test
	public void fontSizeAndStyleChangeTheName() {
		set("sound", "1");
		start();
		run(100);
		// The width of everything that is not background in the top 300 rows serves as a measure
		// of the name's size.
		int small = find(BG_1, 0, 300, true).width();
		set("font_size", "5");
		run(100);
		int large = find(BG_1, 0, 300, true).width();
		// Font size 5 must draw the name more than 1.8 times as wide as the default.
		assertTrue(large > small * 1.8);
		set("font_style", "2");
		run(100);
		assertNotEquals(large, find(BG_1, 0, 300, true).width());
	}

	@Test
	public void surfaceLifecycleStopsAndRestartsTheFrames() {
		start();
		run(200);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// The surface is blackened after being destroyed, so any frame drawn during the next 500
		// ms would show up at (0, 0).
		surface.eraseColor(Color.BLACK);
		run(500);
		assertEquals(Color.BLACK, surface.getPixel(0, 0));

		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// After the surface is created again, frames resume and both the background and the
		// pictures come back.
		run(1000);
		assertEquals(BG_1, surface.getPixel(0, 0));
		assertNotNull(find(SNOW));

		engine.onDestroy();
		// a registered engine would parse this value and throw
		set("leaf_falling_speed", "fast");
	}
}

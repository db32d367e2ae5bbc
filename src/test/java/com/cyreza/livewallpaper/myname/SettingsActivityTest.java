/*
 * Drives SettingsActivity under Robolectric the way the launcher opens it. Rows are found by
 * identity through findPreference and clicked through the ListView, and each tap's started intent
 * is read back from the activity's shadow. The photo tests then run MainActivity with the intent
 * the row started, feed it a picker result and render a wallpaper frame through WallpaperHost.
 * Constant.IMAGE_PATH and Constant.bitmap are static and shared across tests, so they are reset
 * after each test.
 */
package com.cyreza.livewallpaper.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity activity;
	private ListView list;

	@After
	public void removeOverlay() {
		// Deleting a file that does not exist only returns false, so this also runs after tests
		// that wrote nothing.
		new File(Constant.IMAGE_PATH).delete();
		Constant.bitmap = null;
	}

	/** Opens the screen as the launcher does. */
	private void open() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyreza.livewallpaper.myname");
		// Fails first if the package's launch entry stops being SettingsActivity.
		assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
		// Runs posted main-thread work so that the list and its adapter are complete before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		list = activity.findViewById(android.R.id.list);
	}

	private int position(String key) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter's items are the Preference objects themselves, so identity is enough to
			// match a key.
			if (adapter.getItem(i) == activity.findPreference(key)) return i;
		}
		fail("no row " + key);
		// Never reached, because fail throws; it is only there to satisfy the compiler.
		return -1;
	}

	private void tap(String key) {
		int i = position(key);
		// performItemClick needs a row view, so a fresh one is built from the adapter with the
		// same position and id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	private String summary(String key) {
		return activity.findPreference(key).getSummary().toString();
	}

	private static int colorOf(int drawable) {
		// The pixel at (24, 24) serves as a fingerprint for comparing a drawable with what a row
		// shows, so each drawable must be at least 25 px on a side.
		return ((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(drawable)).getBitmap().getPixel(24, 24);
	}

	@Test
	public void screenOpensWithSummariesAndImageRows() {
		open();
		Bitmap background = ((BitmapDrawable) activity.getWindow().getDecorView().getBackground()).getBitmap();
		// With no stored setting, the window background is the bg_5 drawable.
		assertEquals(colorOf(R.drawable.bg_5), background.getPixel(0, 0));
		assertEquals("Count: Normal", summary("leaf_number"));
		assertEquals("Speed: Medium", summary("leaf_falling_speed"));
		assertEquals("Background: Style 1", summary("paper_background"));

		// The three arrays are parallel: index k pairs a key with its title and image, and keys[k]
		// is the assertion message that names a failing row.
		String[] keys = {"sharing", "set_as_live", "set_your_photo", "aquarium", "shiva", "ganesh", "valentines", "galaxy"};
		int[] titles = {R.string.paper_share_to, R.string.set_as_live, R.string.set_your_photo,
				R.string.app1, R.string.app2, R.string.app3, R.string.app4, R.string.app5};
		int[] images = {R.drawable.sharethis, R.drawable.icon, R.drawable.icon,
				R.drawable.app0, R.drawable.app1, R.drawable.app2, R.drawable.app3, R.drawable.app4};
		for (int k = 0; k < keys.length; k++) {
			View row = list.getAdapter().getView(position(keys[k]), null, list);
			assertEquals(activity.getString(titles[k]), ((TextView) row.findViewById(R.id.title)).getText().toString());
			ImageView image = row.findViewById(R.id.image);
			assertEquals(keys[k], colorOf(images[k]), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(24, 24));
		}
	}

	@Test
	public void summariesShowStoredValuesAndOnlyThePrefixForUnknownOnes() {
		// Stored before open so the activity reads them while it is created. In the asserts,
		// background value n shows Style n+1, and a speed that maps to no entry leaves only the
		// prefix.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("leaf_number", "100").putString("leaf_falling_speed", "7")
				.putString("paper_background", "4").commit();
		open();
		assertEquals("Count: Many", summary("leaf_number"));
		assertEquals("Speed: ", summary("leaf_falling_speed"));
		assertEquals("Background: Style 5", summary("paper_background"));
	}

	@Test
	public void summariesFollowChanges() {
		open();
		((ListPreference) activity.findPreference("leaf_number")).setValue("20");
		((ListPreference) activity.findPreference("leaf_falling_speed")).setValue("50");
		((ListPreference) activity.findPreference("paper_background")).setValue("2");
		((ListPreference) activity.findPreference("font_style")).setValue("3");
		assertEquals("Count: Few", summary("leaf_number"));
		assertEquals("Speed: Slow", summary("leaf_falling_speed"));
		assertEquals("Background: Style 3", summary("paper_background"));
		assertEquals("Font style: Style 4", summary("font_style"));
	}

	@Test
	public void setAsLiveAsksForThisWallpapersPreview() {
		open();
		tap("set_as_live");
		// The preview is started for a result, so it is read from the for-result queue.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		assertEquals(new ComponentName(activity, BubbleWallpaperService.class),
				started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	/** Lets only actions that were named here find an activity. */
	private void handles(String action) {
		// The package and class names are arbitrary; checkActivities(true) makes a start fail when
		// nothing resolves, so only actions registered here can open.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "system";
		info.activityInfo.name = "Picker";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
		shadowOf(activity.getApplication()).checkActivities(true);
	}

	@Test
	public void setAsLiveFallsBackToTheLastActionAndThenTheChooser() {
		open();
		handles("com.bn.nook.CHANGE_WALLPAPER");
		tap("set_as_live");
		// With the preview action unresolvable, the tap falls through to this custom wallpaper
		// action.
		assertEquals("com.bn.nook.CHANGE_WALLPAPER", shadowOf(activity).getNextStartedActivity().getAction());

		handles(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		tap("set_as_live");
		// Once the chooser also resolves, the tap starts the chooser, and assertNull proves that
		// the tap started exactly one activity.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareOpensAChooserForPlainText() {
		open();
		tap("sharing");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the prefix and the content joined with no separator.
		assertEquals(activity.getString(R.string.share_text_prefix) + activity.getString(R.string.share_text_content),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void appRowsOpenTheirPages() {
		open();
		String[] keys = {"aquarium", "shiva", "ganesh", "valentines", "galaxy"};
		String[] pages = {
				"https://play.google.com/store/apps/details?id=exampledev.mobilenumbertracker.callerloction",
				"https://play.google.com/store/apps/details?id=com.exampledev.fingerprint.lock.scanner",
				"https://play.google.com/store/apps/details?id=com.exampledev.game.fake.call.girlfriend.prank",
				"https://play.google.com/store/apps/details?id=com.exampledev.game.crackyourscreen",
				"https://play.google.com/store/apps/developer?id=exampledev"};
		// pages[k] belongs to keys[k]; each tap must open a VIEW intent whose data is that page.
		for (int k = 0; k < keys.length; k++) {
			tap(keys[k]);
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(pages[k], view.getDataString());
		}
	}

	/** Opens MainActivity from the row and returns it with the picker request it made. */
	private ActivityController<MainActivity> openPhotoPicker() {
		open();
		tap("set_your_photo");
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The row opens MainActivity with an explicit intent; setup then runs onCreate with no
		// saved state, so the picker request is made.
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, started).setup();
	}

	@Test
	public void pickedPhotoBecomesTheWallpapersOverlay() throws Exception {
		MainActivity photo = openPhotoPicker().get();
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// A 30x20 picture of one solid colour is written to a temporary PNG and returned to the
		// activity as a file Uri.
		Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF00FF00);
		File file = File.createTempFile("picked", ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(photo.isFinishing());

		// Clearing the static copy means the colour checked below can only come from the file that
		// MainActivity saved.
		Constant.bitmap = null;
		Bitmap surface = WallpaperHost.surfaceOf(WallpaperHost.start());
		// 100 ms of main-looper time lets the engine draw its frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// centred 100 px below the middle of the 720x1280 surface
		assertEquals(0xFF00FF00, surface.getPixel(360, 740));
	}

	@Test
	public void cancelledPickChangesNothing() {
		MainActivity photo = openPhotoPicker().get();
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		// A cancelled pick carries no data, and neither the static overlay nor the file may
		// appear.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(photo.isFinishing());
		assertNull(Constant.bitmap);
		assertFalse(new File(Constant.IMAGE_PATH).exists());
	}
}

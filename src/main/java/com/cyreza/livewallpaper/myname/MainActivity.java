/*
 * Starts an image picker on first creation only, then turns the result into a PNG file and the
 * shared overlay bitmap, and closes itself whatever the outcome.
 */
package com.cyreza.livewallpaper.myname;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture with the system's picker. The picture is saved to
 * Constant.IMAGE_PATH and set as Constant.bitmap, the overlay that the wallpaper draws.
 */
public class MainActivity extends Activity {

	private static final int REQUEST_PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity still receives the pending result, so launching again here would
		// open a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				Bitmap picked = BitmapFactory.decodeStream(in);
				if (picked != null) {
					File file = new File(Constant.IMAGE_PATH);
					// Creates the missing directories so that FileOutputStream does not fail on a
					// fresh install.
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						picked.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					// Reached only when decoding and writing both succeeded, so an IOException
					// leaves the overlay unchanged.
					Constant.bitmap = picked;
				}
			} catch (IOException e) {
				// the previous overlay stays
			}
		}
		// Runs on every path, including a cancelled pick or a different request code.
		finish();
	}
}

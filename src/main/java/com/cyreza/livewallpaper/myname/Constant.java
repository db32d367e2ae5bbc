package com.cyreza.livewallpaper.myname;

import android.graphics.Bitmap;

/**
 * Holds the optional overlay image shared across engines; null means no overlay is drawn.
 */
public class Constant {

	public static Bitmap  bitmap = null;

	// the file that MainActivity writes the picked picture to and the engine reads it from
	public static final String IMAGE_PATH = "./mnt/sdcard/folder/subfolder/image.png";
}

package com.cyreza.livewallpaper.myname;

import android.graphics.Bitmap;

/**
 * Holds the optional overlay image shared across engines; null means no overlay is drawn.
 */
public class Constant {

	public static Bitmap  bitmap = null;
}

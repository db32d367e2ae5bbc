/*
 * start creates the service, asks it for an engine and calls onCreate and then onSurfaceCreated,
 * in that order; surfaceOf returns the bitmap that every locked canvas draws into, so tests can
 * read the drawn pixels.
 */
package com.cyreza.livewallpaper.myname;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does the wallpaper host's part: creates the service and its engine and hands the engine a
 * phone-sized surface, a bitmap, through the shadow below (robolectric.properties installs it).
 */
public class WallpaperHost {

	public static WallpaperService.Engine start() {
		WallpaperService service = Robolectric.setupService(BubbleWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		// getSurfaceHolder is routed to ShadowEngine, so both calls receive the fake holder.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		return engine;
	}

	public static Bitmap surfaceOf(WallpaperService.Engine engine) {
		return ((ShadowEngine) Shadow.extract(engine)).surface;
	}

	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		/**
		 * One fixed 720x1280 bitmap per engine, whatever the configuration qualifiers are.
		 */
		final Bitmap surface = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Every lock wraps the same bitmap, so pixels stay until a later frame paints over
				// them.
				return new Canvas(surface);
			}
		};

		@Implementation
		protected SurfaceHolder getSurfaceHolder() {
			return holder;
		}
	}
}

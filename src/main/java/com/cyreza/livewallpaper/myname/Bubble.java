/*
 * Steps one picture per frame and paints it: the caller moves it with handleTouched while
 * isTouched is true and with handleFalling otherwise, then calls drawLeaf. x and y are the
 * bitmap's top-left corner, and the canvas size fixed at construction bounds both the wrap-around
 * and the random column.
 */
package com.cyreza.livewallpaper.myname;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One moving picture of the wallpaper. It enters just off the top edge at a random x, falls or
 * rises a step each frame and comes back in at the other edge once it has left the screen. While
 * touched it moves toward the touch point instead, and is let go when it gets there.
 */
public class Bubble {
	private static final float FALL_STEP = 5;
	private static final float TOUCH_STEP = 10;
	private static final Random RAND = new Random();

	private final Bitmap bitmap;
	private final int heightOfCanvas;
	private final int widthOfCanvas;
	private float x;
	private float y;
	private boolean touched;

	public Bubble(Bitmap bitmap, int heightOfCanvas, int widthOfCanvas) {
		this.bitmap = bitmap;
		this.heightOfCanvas = heightOfCanvas;
		this.widthOfCanvas = widthOfCanvas;
		x = randomX();
		y = -bitmap.getHeight();
	}

	private float randomX() {
		// Keeps the whole bitmap inside the width: on a 720 px canvas a 40 px bitmap gets an x in
		// [0, 680).
		return RAND.nextFloat() * (widthOfCanvas - bitmap.getWidth());
	}

	public void handleFalling(boolean fallingDown) {
		if (fallingDown) {
			y += FALL_STEP;
			if (y > heightOfCanvas) {
				y = -bitmap.getHeight();
				x = randomX();
			}
		} else {
			y -= FALL_STEP;
			// Once the bottom edge has passed the top, the picture re-enters just below the bottom
			// edge.
			if (y < -bitmap.getHeight()) {
				y = heightOfCanvas;
				x = randomX();
			}
		}
	}

	/** Moves the centre a step toward (touchX, touchY); on arrival the bubble is let go. */
	public void handleTouched(float touchX, float touchY) {
		float dx = touchX - (x + bitmap.getWidth() / 2.0f);
		float dy = touchY - (y + bitmap.getHeight() / 2.0f);
		float distance = (float) Math.hypot(dx, dy);
		// Within one step it lands exactly on the point, which also avoids dividing by a zero
		// distance; otherwise it moves 10 px along the unit direction, so dx 30 and dy 40
		// (distance 50) give a step of 6 and 8.
		if (distance <= TOUCH_STEP) {
			x += dx;
			y += dy;
			touched = false;
		} else {
			x += dx * TOUCH_STEP / distance;
			y += dy * TOUCH_STEP / distance;
		}
	}

	public void drawLeaf(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}

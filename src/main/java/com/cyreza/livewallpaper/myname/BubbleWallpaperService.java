/*
 * Runs a live wallpaper that keeps redrawing a background picture, a name in a sweeping gradient,
 * an optional image read from a file, and a growing set of moving Bubble sprites. The service
 * creates WallpaperEngine instances, and each engine's Handler drives the frame loop: every
 * DRAW_MSG runs drawPaper, which draws one frame and posts the next DRAW_MSG after interval
 * milliseconds. onSurfaceCreated has to run first, because it measures the canvas, builds the
 * background, font and sprite bitmap, and then posts the first message. Settings are read from the
 * default SharedPreferences when the engine is created and are applied while running through
 * onSharedPreferenceChanged, and touches mark nearby bubbles so that they follow the finger. The
 * text paint, typeface, name, size and shader offset are fields of the outer service, so every
 * engine it creates shares them.
 */
package com.cyreza.livewallpaper.myname;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

public class BubbleWallpaperService extends WallpaperService 
{
	private WallpaperEngine myEngine;
	/**
	 * Pixels the text gradient's shader is shifted on each frame, so at a 20 ms interval the
	 * highlight moves about 250 px per second.
	 */
	private static final int MOVE_SPEED = 5;
	
	private Paint txtPaint;
	public Typeface typeface;
	private float moveX;
	Matrix localMatrix;
	 int speed;
	 int[] textcolor = new int[]{Color.WHITE, Color.YELLOW, Color.BLUE, Color.GREEN, Color.DKGRAY, Color.GRAY, Color.MAGENTA,Color.WHITE, Color.YELLOW, Color.BLUE };
	 String name = "";
	 public Random mRand=new Random();
	int counter = 0;

	int count = 0;
	int tempcount = 0;
	int bubblex1 =0, bubblex2 = 0;
	
	int fishonScreen = 0;
	
	/**
	 * Text size in pixels. It stays 80 only until updateFontSize, which onSurfaceCreated calls,
	 * replaces it with a mapped value.
	 */
	int size = 80;
	
	@Override
    public void onCreate() {
		
        super.onCreate();
        
    }
	
	@Override
    public Engine onCreateEngine()
    {
        System.out.println("Service: onCreateEngine");
    	// Each call builds a new engine and overwrites myEngine, so only the most recent engine is
    	// referenced here.
    	myEngine = new WallpaperEngine();
        return myEngine;
    }
	
	@Override
    public void onDestroy() {
		
		myEngine = null;
		super.onDestroy();
	}
	
	/**
	 * Scales the bitmap to exactly newWidth by newHeight using separate x and y factors, so the
	 * aspect ratio is not kept. For example, 720x1920 to 1080x1920 uses factors 1.5 and 1.0.
	 */
	Bitmap resizeImg(Bitmap bitmapOrg,int newWidth,int newHeight){
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// rotate the Bitmap
		matrix.postRotate(0);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
	
	/**
	 * Mirrors the bitmap left to right. A scale of -1 on x alone keeps the original width and
	 * height.
	 */
	Bitmap FlipHorizontal(Bitmap bitmapOrg)
	{
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);// horizontal flip
		matrix.postRotate(0);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
		return resizedBitmap;
	}

	private class WallpaperEngine extends Engine implements 
	GestureDetector.OnGestureListener,
    SharedPreferences.OnSharedPreferenceChangeListener
    {
		private Paint paint;
		/**
		 * Delay in milliseconds between frames, passed to sendEmptyMessageDelayed. It comes from
		 * the "leaf_falling_speed" setting, so a larger value gives slower motion.
		 */
		private int interval;
		/**
		 * Upper bound on how many bubbles are moved and drawn each frame. The list itself can grow
		 * past it.
		 */
		private int amount;
		private static final int DRAW_MSG = 0;
		/**
		 * Serves both as the wrap point for the frame counter and as the cap on the bubble list.
		 */
		private static final int MAX_SIZE = 10000;
		private int heightOfCanvas;
		private int widthOfCanvas;
		private ArrayList<Bubble> myleafList;
		private Bitmap animationBitmap;
		
		//default falling down
		private boolean fallingDown;
		
		private float touchX;
		private float touchY;
		private GestureDetector detector;
		
		private boolean soundplay;
		
		/**
		 * Starts at -1, so the first drawPaper raises it to 0. Because 0 % 5 is 0, the very first
		 * frame already adds a bubble.
		 */
		private int count;
		
		private float bgX = 0;
		
		private Bitmap currentBackgroundBitmap;
		private String backgroundFlag;
		private String animation_flag;
		private String font_flag_style;
		private String font_size_flag;
		
		/**
		 * The no-argument Handler binds to the Looper of the thread that constructs the engine, so
		 * drawPaper and every later frame run on that thread.
		 */
		private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
		                case DRAW_MSG:
		                	drawPaper();  
		                    break;
		                
                }
            }

        };

        private WallpaperEngine() {
            super();
        }
        
        
        
		@Override
        public void onCreate(SurfaceHolder surfaceHolder) {
        	super.onCreate(surfaceHolder);
        	    	
        	myleafList = new ArrayList<Bubble>();
        	
        	//default animation image
        	animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snowfall);
        	
        	paint = new Paint();
    		paint.setAntiAlias(true);
    		
    		count = -1;
    		detector = new GestureDetector(this);

    		touchX = -1;
    		touchY = -1;
    		
        	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BubbleWallpaperService.this);
        	pref.registerOnSharedPreferenceChangeListener(this);
        	
        	String istr = pref.getString("leaf_falling_speed", "20");
        	String mes = pref.getString("leaf_number", "50");
        	// Integer.parseInt throws NumberFormatException if the stored setting is not a whole
        	// number, so these settings must hold plain digits.
        	interval = Integer.parseInt(istr);
        	amount = Integer.parseInt(mes);
        	
        	backgroundFlag = pref.getString("paper_background", "0");
        	
        	String dir = pref.getString("leaf_moving_direction", "0");
        	
        	font_flag_style = pref.getString("font_style", "0");
        	
        	font_size_flag = pref.getString("font_size", "0");
        	
        	animation_flag = pref.getString("heart_animation", "0");
        	

        	if(dir.equals("0")) {
        		fallingDown = true;
        	} else {
        		fallingDown = false;
        	}
        	
        	if(pref.getString("sound", "0").equals("0")) {
        		soundplay = true;
        	}
        	else {
        		soundplay = false;        		
        	}
        	
        	// init must come before the surface is created, because drawBackground relies on
        	// txtPaint and its shader being set.
        	init();
        	 getBitmap();
        	setTouchEventsEnabled(true);
        }
		
		public void init() {
            // This is the same asset as font style "0". It is replaced when onSurfaceCreated calls
            // updateFontStyle.
            typeface = Typeface.createFromAsset(getAssets(), "font2.ttf");
            txtPaint = new Paint();
            txtPaint.setColor(Color.GRAY);
            txtPaint.setFakeBoldText(true);
            txtPaint.setAntiAlias(true);
            
            int[] colors =
                {
                    Color.argb(255, 120, 120, 120), Color.argb(255, 120, 120, 120), Color.argb(255, 120, 120, 120),
                    Color.argb(255, 255, 255, 255)
                };

            // The gradient is 200 px wide and mirrored. It stays gray for 60% of its width, then
            // turns white, so shifting it each frame sweeps a light band across the text.
            LinearGradient shader =
                new LinearGradient(0, 0, 200, 0, colors, new float[]{0, 0.3f, 0.6f, 1f},
                    Shader.TileMode.MIRROR);
            txtPaint.setShader(shader);
            moveX = 0.0f;
            localMatrix = new Matrix();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            name = prefs.getString("prefUsername", "My Name");
            
        }
		
		 // loads the optional overlay image drawn in the middle of the wallpaper
		 protected void getBitmap()
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// decodeFile returns null when the file is absent or cannot be decoded, and
				// drawBackground then skips the overlay.
				Constant.bitmap = BitmapFactory.decodeFile(Constant.IMAGE_PATH, options);
			}

		@Override
        public void onDestroy() {

			// Pending frame messages are removed so that drawPaper cannot run after the engine is
			// gone.
			mHandler.removeMessages(DRAW_MSG);
			
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BubbleWallpaperService.this);
			pref.unregisterOnSharedPreferenceChangeListener(this);
			
			super.onDestroy();
		}


		@Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        	super.onSurfaceChanged(holder, format, width, height);
        	// onSurfaceCreated has already scaled the background to the first size
        	if(width != widthOfCanvas || height != heightOfCanvas) {
        		heightOfCanvas = height;
        		widthOfCanvas = width;
        		// mMaxX and mMaxY mirror the canvas size and are used to centre the text and the
        		// overlay.
        		mMaxX = widthOfCanvas;
        		mMaxY = heightOfCanvas;
        		updateBackgroundForIndex(backgroundFlag);
        	}
        }


        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
        	super.onSurfaceCreated(holder);
        	try {
                // The canvas is locked here only to learn its size. The resources below depend on
                // that size, and the first frame is posted after the canvas is released.
                Canvas c = holder.lockCanvas();
                heightOfCanvas = c.getHeight();
                widthOfCanvas = c.getWidth();
                mMaxX = widthOfCanvas;
        		mMaxY = heightOfCanvas;
        		System.out.println("Width = " + widthOfCanvas + ", Height = " + heightOfCanvas);
                
                updateBackgroundForIndex(backgroundFlag);
                updateFontStyle(font_flag_style);
                updateFontSize(font_size_flag);
                updateAnimationImages(animation_flag);
                holder.unlockCanvasAndPost(c);
                // Starts the frame loop. Any exception above skips this line, and in that case no
                // frames are drawn.
                mHandler.sendEmptyMessage(DRAW_MSG);                
            } catch (Exception e) {
                
            }
        }


		@Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
			mHandler.removeMessages(DRAW_MSG); 
			
			if(currentBackgroundBitmap != null) 
			{
				// Both bitmaps are recycled and nulled when the surface goes away, and the pending
				// message is removed first so that no frame uses them.
				currentBackgroundBitmap.recycle();
				currentBackgroundBitmap = null;
			}
			
			if(animationBitmap != null) 
			{
				animationBitmap.recycle();
				animationBitmap = null;
			}
			
			super.onSurfaceDestroyed(holder);
		}		
		
		
		@Override
        public void onOffsetsChanged(float xOffset, float yOffset,
        		float xOffsetStep, float yOffsetStep,
        		int xPixelOffset, int yPixelOffset) {

        	super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

        	System.out.println("xPixelOffset: " + xPixelOffset + ", yPixelOffset: " + yPixelOffset);
        	// Stores the launcher's horizontal pixel offset.
        	bgX = xPixelOffset;
        }
		
		private void drawPaper() {
					count++;
					// Wrapping at 10000 keeps the counter bounded. Because 10000 is a multiple of
					// 5, the one-bubble-per-five-frames rhythm stays unbroken.
					if(count >= MAX_SIZE) 
					{
						count = 0;
					}
					
					// One new bubble is added every fifth frame, so amount 50 is reached after
					// about 250 frames, and the list keeps growing up to 10000.
					if(count % 5 == 0 && myleafList.size() < MAX_SIZE) 
					{
			    		Bubble tmp = new Bubble(animationBitmap, heightOfCanvas, widthOfCanvas);
			    		myleafList.add(tmp);
			    	}
				try {
					
	                SurfaceHolder holder = getSurfaceHolder();
	                Canvas canvas = holder.lockCanvas();
	                drawBackground(canvas);
	                
	                // Only the first amount bubbles take part. Lowering "leaf_number" hides the
	                // newer ones without removing them.
	                int k = Math.min(amount, myleafList.size());
	                
	                for(int i = 0; i < k; i++)
	                {
	                	Bubble curleaf = myleafList.get(i);
	                	
	                	// Touched bubbles follow the last touch point, and the rest move in the
	                	// direction set by fallingDown.
	                	if(curleaf.isTouched())
	                		curleaf.handleTouched(touchX, touchY);
	                	else
	                		curleaf.handleFalling(fallingDown);
	                	
	                	// Bubbles are moved on every frame, but they are drawn only while
	                	// soundplay is true.
	                	if(soundplay)
	                		curleaf.drawLeaf(canvas, paint);
	                }
	                
	                
	                holder.unlockCanvasAndPost(canvas);
	                // The next frame is scheduled only after a successful post. An exception
	                // earlier in the block skips this line and ends the loop.
	                mHandler.sendEmptyMessageDelayed(DRAW_MSG, interval);
	            } catch (Exception ex) {
	            }	
		}


		private void drawBackground(Canvas canvas) {
			 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	            // The name is read from preferences on every frame, so a change to "prefUsername"
	            // appears on the next frame without a listener.
	            name = prefs.getString("prefUsername", "My Name");
	        	txtPaint.setTextSize(size);
	            
	            txtPaint.setTypeface(typeface);
	            txtPaint.setTextAlign(Paint.Align.CENTER);
	            moveX = moveX + MOVE_SPEED;
	            localMatrix.setTranslate(moveX, 0);
	            // The translation accumulates 5 px per frame. Since the shader uses MIRROR tiling,
	            // moveX can grow without bounds while the pattern repeats every 400 px.
	            txtPaint.getShader().setLocalMatrix(localMatrix);
	            // A fresh Matrix is created after the shader has been given the current one, so
	            // the next setTranslate does not change a matrix that is already applied.
	            localMatrix = new Matrix();
	            // Centres the background on the canvas. Because updateBackgroundForIndex scales it
	            // to the canvas size, both offsets are normally 0.
	            canvas.drawBitmap(currentBackgroundBitmap, widthOfCanvas* 0.5f - currentBackgroundBitmap.getWidth() * 0.5f, heightOfCanvas* 0.5f - currentBackgroundBitmap.getHeight() * 0.5f, paint);
	            // With CENTER alignment, x is the middle of the text. 200 is the baseline y in
	            // pixels.
	            canvas.drawText(name, mMaxX / 2, 200, txtPaint); 
	            
	            // The overlay is centred horizontally and placed 100 px below the vertical centre.
	            if(Constant.bitmap != null) canvas.drawBitmap(Constant.bitmap,mMaxX / 2 - (Constant.bitmap.getWidth() / 2), mMaxY / 2 - (Constant.bitmap.getHeight() / 2) + 100, paint);
		}
		
		
		int mMaxX;
		int mMaxY;
		
		@Override
        public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			detector.onTouchEvent(event);
		}


		@Override
		public boolean onDown(MotionEvent e) {
			// The last touch point is stored so that drawPaper can steer touched bubbles toward
			// it.
			touchX = e.getX();
    		touchY = e.getY();
    		
    		int k = Math.min(amount, myleafList.size());
    		
    		for(int i = 0; i < k; i++) {
    			Bubble curleaf = myleafList.get(i);
    			
    			// The bubble's centre is taken as getX/getY plus half the bitmap size, treating
    			// those coordinates as the top-left corner.
    			float tcx = curleaf.getX() + curleaf.getBitmap().getWidth()/2.0f;
    			float tcy = curleaf.getY() + curleaf.getBitmap().getHeight()/2.0f;
    			
    			// A hit is a square 80 px on each side of the centre. For example, a centre at x
    			// 120 and a touch at x 190 differ by 70, so with y also within 80 the bubble is
    			// marked.
    			if(!curleaf.isTouched() && Math.abs(tcx - touchX) <= 80.0f && 
    				Math.abs(tcy - touchY) <= 80.0f)
    			{
    				// A bubble whose centre x equals the touch x exactly is not marked.
    				if(tcx != touchX) curleaf.setTouched(true);
    			}
    		}
    		
			// Returning true from onDown lets the GestureDetector keep tracking the gesture.
			return true;
		}


		@Override
		public void onShowPress(MotionEvent e) {
			
		}


		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}


		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}


		@Override
		public void onLongPress(MotionEvent e) {

		}


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}


		/**
		 * Keys match those read in onCreate.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			if(key.equals("leaf_falling_speed")) {
				String istr = sharedPreferences.getString(key, "20");
		    	interval = Integer.parseInt(istr);
			}
			else if(key.equals("leaf_number")) {
				String mes = sharedPreferences.getString(key, "50");
				amount = Integer.parseInt(mes);
			}
			else if(key.equals("leaf_moving_direction")) {
	        	String dir = sharedPreferences.getString(key, "0");
	
	        	if(dir.equals("0")) {
	        		fallingDown = true;
	        	} else {
	        		fallingDown = false;
	        		
	        	}
	        	
			}
			else if(key.equals("sound")) {
	        	String dir = sharedPreferences.getString(key, "0");
	        	
	        	if(dir.equals("0")) {
	        		soundplay = true;
	        	}
	        	else {
	        		soundplay = false;
	        		// Turning sound off also calls SoundPlayer.playStop and, through soundplay,
	        		// stops bubbles from being drawn.
	        		SoundPlayer.playStop();
	        	}
			}
			else if(key.equals("paper_background")) {
				backgroundFlag = sharedPreferences.getString(key, "0");
				// The background is rebuilt right away at the current canvas size. This requires
				// onSurfaceCreated to have set widthOfCanvas and heightOfCanvas.
				updateBackgroundForIndex(backgroundFlag); 
	        	
			} 
			else if(key.equals("font_style")) {
				font_flag_style = sharedPreferences.getString(key, "0");
				updateFontStyle(font_flag_style);
			} else if(key.equals("heart_animation")) {
				animation_flag = sharedPreferences.getString(key, "0");
				updateAnimationImages(animation_flag);
			} else if(key.equals("font_size")) {
				font_size_flag = sharedPreferences.getString(key, "0");
				updateFontSize(font_size_flag);
			}
		}

		
		private void updateBackgroundForIndex(String index) {
			// The old bitmap is recycled before decoding, so at most one background is held at a
			// time.
			if(currentBackgroundBitmap != null && !currentBackgroundBitmap.isRecycled()) 
			{
				System.out.println("Bitmap will be recycled!");
				currentBackgroundBitmap.recycle();
				currentBackgroundBitmap = null;
			}
			Bitmap temp = null;
			// Only indices "0" to "4" map to a resource. temp must be non-null for the scaling
			// below.
			if (index.equals("0")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_1);

			} else if (index.equals("1")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_2);

			} else if (index.equals("2")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_3);
			} else if (index.equals("3")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_4);

			} else if (index.equals("4")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_5);

			}
			
			// First the height is stretched to the canvas height while the source width is kept,
			// then resizeImg fits both dimensions. For example, 720x1280 on a 1080x1920 canvas
			// becomes 720x1920, then 1080x1920.
			currentBackgroundBitmap = Bitmap.createScaledBitmap(temp, temp.getWidth(), heightOfCanvas, true);
			currentBackgroundBitmap = resizeImg(currentBackgroundBitmap, widthOfCanvas, heightOfCanvas);
		}
		
		private void updateFontStyle(String index) {
			if(typeface != null) 
			{
				System.out.println("typeface will be recycled!");
				
				typeface = null;
			}
			// An index outside "0" to "4" leaves typeface null, and the paint then falls back to
			// its default typeface.
			Typeface temp = null;
			if (index.equals("0")) {
				temp = Typeface.createFromAsset(getAssets(), "font2.ttf");

			} else if (index.equals("1")) {
				temp = Typeface.createFromAsset(getAssets(), "font3.ttf");
			} else if (index.equals("2")) {
				temp = Typeface.createFromAsset(getAssets(), "font0.ttf");

			} else if (index.equals("3")) {
				temp = Typeface.createFromAsset(getAssets(), "font5.ttf");

			} else if (index.equals("4")) {
				temp = Typeface.createFromAsset(getAssets(), "font6.ttf");

			}
			
			typeface = temp;
			
			
		}
		
		
		private void updateFontSize(String index) {
			
	    	// Indices "0" to "5" map to 48 through 100 px. Any other value keeps the previous
	    	// size.
	    	if(index.equals("0"))
	    	{
	    		size = 48;
	    		
	    	}else if(index.equals("1"))
	    	{
	    		size = 56;
	    	}else if(index.equals("2"))
	    	{
	    		size = 64;
	    	}else if(index.equals("3"))
	    	{
	    		size = 75;
	    	}else if(index.equals("4"))
	    	{
	    		size = 85 ;
	    	}else if(index.equals("5"))
	    	{
	    		size = 100;
	    	}
			
		}
		
	
		/**
		 * The list is cleared because existing Bubbles were built with the previous bitmap.
		 * drawPaper refills it from the new animationBitmap, and an unmapped index keeps the current
		 * animationBitmap.
		 */
		private void updateAnimationImages(String index)
		{
			if (index.equals("0")) {
				
				animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snowfall);

			} else if (index.equals("1")) {
				animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_1);

			} else if (index.equals("2")) {
				animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heart2);
			} else if (index.equals("3")) {
				animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heart3);

			}
			
			// drawPaper refills the list at one bubble every five frames, so the new sprite
			// appears gradually.
			myleafList.clear();
			
		}
    } 

	
	
}

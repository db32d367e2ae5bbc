/*
 * Shows the wallpaper's settings screen: it keeps the summaries of four list settings in step with
 * their saved values and turns clicks on image rows into other screens. onCreate loads the
 * preference XML, registers the activity as a shared-preference listener, fills the initial
 * summaries from stored values and wires each image row to onPreferenceClick. Later changes come
 * in through onSharedPreferenceChanged, which calls one of the summary builders. onDestroy
 * unregisters the listener that onCreate registered.
 */
package com.cyreza.livewallpaper.myname;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

public class SettingsActivity extends PreferenceActivity 
	implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{

	/**
	 * Request code handed to both wallpaper screens started with startActivityForResult in
	 * setLiveWall.
	 */
	private static final int REQUEST_SET_LIVE_WALLPAPER = 0;
	
	private ListPreference list4Amount;
	private ListPreference list4Speed;
	private ListPreference list4Bg;
	private ListPreference font_style_list;
	/**
	 * Rows whose title and image are assigned in onCreate; onPreferenceClick tells them apart by
	 * reference equality.
	 */
	private ImagePreference setAsLive,setYourPhoto;
	private ImagePreference shareToPreference;
	private ImagePreference app1,app2,app3,app4,app5;
    @SuppressWarnings("unused")
	ImagePreference imagePreference1;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call, because the keys looked up below only exist
		// once this XML is loaded.
		addPreferencesFromResource(R.xml.wallpaper_setting);
		setContentView(R.layout.preference_main);
		this.getWindow().setBackgroundDrawableResource(R.drawable.bg_5);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Pairs with the unregister in onDestroy; the preferences object keeps a reference to this
		// listener until then.
		pref.registerOnSharedPreferenceChangeListener(this);
		
		//get the ListPreference
		list4Amount = (ListPreference)findPreference ("leaf_number");
		list4Speed = (ListPreference)findPreference("leaf_falling_speed");
		
		font_style_list = (ListPreference)findPreference("font_style");
		
		//get the background listpreference
		list4Bg = (ListPreference)findPreference("paper_background");
		
		// The defaults here ("20", "50", "0") are values the summary builders recognise, so a
		// fresh install gets a full summary rather than a bare prefix. The font list gets no
		// summary until its value first changes.
		setLeafFallingSpeedSummary(pref.getString("leaf_falling_speed", "20"));
		
		setLeafNumberSummary(pref.getString("leaf_number", "50"));
		
		setBackgroundSummary(pref.getString ("paper_background", "0"));

		// The cast assumes the XML declares "sharing" as an ImagePreference; a missing key gives
		// null and the next line throws.
		shareToPreference = (ImagePreference) findPreference("sharing");
		shareToPreference.setOnPreferenceClickListener(this);
		// title and mImage are written straight into the preference's fields after lookup, so they
		// must be set here, before the rows are shown.
		shareToPreference.title = getResources().getString(R.string.paper_share_to);
		shareToPreference.mImage = R.drawable.sharethis;

		setAsLive = (ImagePreference) findPreference("set_as_live");
		setAsLive.setOnPreferenceClickListener(this);
		setAsLive.title = getResources().getString(R.string.set_as_live);
		setAsLive.mImage = R.drawable.icon;

		setYourPhoto = (ImagePreference) findPreference("set_your_photo");
		setYourPhoto.setOnPreferenceClickListener(this);
		setYourPhoto.title = getResources().getString(R.string.set_your_photo);
		setYourPhoto.mImage = R.drawable.icon;

		app1 = (ImagePreference) findPreference("aquarium");
		app1.setOnPreferenceClickListener(this);
		app1.title = getResources().getString(R.string.app1);
		app1.mImage = R.drawable.app0;

		app2 = (ImagePreference) findPreference("shiva");
		app2.setOnPreferenceClickListener(this);
		app2.title = getResources().getString(R.string.app2);
		app2.mImage = R.drawable.app1;
		
		app3 = (ImagePreference) findPreference("ganesh");
		app3.setOnPreferenceClickListener(this);
		app3.title = getResources().getString(R.string.app3);
		app3.mImage = R.drawable.app2;
		
		app4 = (ImagePreference) findPreference("valentines");
		app4.setOnPreferenceClickListener(this);
		app4.title = getResources().getString(R.string.app4);
		app4.mImage = R.drawable.app3;
		
		app5 = (ImagePreference) findPreference("galaxy");
		app5.setOnPreferenceClickListener(this);
		app5.title = getResources().getString(R.string.app5);
		app5.mImage = R.drawable.app4;
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so that no change callback reaches a destroyed
		// activity.
		PreferenceManager.getDefaultSharedPreferences(this)
		.unregisterOnSharedPreferenceChangeListener(this);
		
		super.onDestroy();
	}



	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		// Each branch reads the value back from its ListPreference rather than from
		// sharedPreferences, then rebuilds that list's summary. Keys with no branch are ignored.
		if(key.equals("leaf_number")){
			String value=list4Amount.getValue();
			setLeafNumberSummary(value);
		}
		else if(key.equals("leaf_falling_speed")){
			String value=list4Speed.getValue();
			setLeafFallingSpeedSummary(value);
		}
		else if(key.equals("name")){
			String value=list4Bg.getValue();
			setBackgroundSummary(value);
		}
		else if(key.equals("font_style")){
			String value=font_style_list.getValue();
			setFontSummary(value);
		}
		else if(key.equals("paper_background")){
			String value=list4Bg.getValue();
			setBackgroundSummary(value);
		}
	
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whatever the key, handling always passes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds "prefix: label" for the leaf count, for example "100" gives the many label. Any other
	 * value leaves fillVal empty, so the summary ends in ": " with nothing after it.
	 */
	private void setLeafNumberSummary(String value){
		
		String fillVal="";

		
		//get current value and change the summary
		if(value.equals("100"))
			fillVal=getString(R.string.leaf_number_many);
		else if(value.equals("50"))
			fillVal=getString(R.string.leaf_number_normal);
		else if(value.equals("20"))
			fillVal=getString(R.string.leaf_number_few);			
		
		list4Amount.setSummary(getString(R.string.leaf_number_summary_prefix)+": "+fillVal);
	}
	
	/**
	 * A smaller stored value means faster falling: "10" is fast, "20" medium, "50" slow.
	 */
	private void setLeafFallingSpeedSummary(String value){

		String fillVal="";
		
		//get current value and change the summary
		if(value.equals("10"))
			fillVal=getString(R.string.leaf_speed_fast);
		else if(value.equals("20"))
			fillVal=getString(R.string.leaf_speed_medium);
		else if(value.equals("50"))
			fillVal=getString(R.string.leaf_speed_slow);			
		
		list4Speed.setSummary(getString(R.string.leaf_falling_speed_summary_prefix)+": "+fillVal);
	}
	
	
	
	/**
	 * Maps the background indices "0" to "4" onto five labels; an index outside that range gives
	 * the prefix with an empty label.
	 */
	private void setBackgroundSummary(String value){
		
		String bgVal="";
		
		//get current value and change the summary
		if(value.equals("0"))
			bgVal=getString(R.string.paper_bg_1);
		else if(value.equals("1"))
			bgVal=getString(R.string.paper_bg_2);
		else if(value.equals("2"))
			bgVal=getString(R.string.paper_bg_3);
		else if(value.equals("3"))
			bgVal=getString(R.string.paper_bg_4);
		else if(value.equals("4"))
			bgVal=getString(R.string.paper_bg_5);
			
		list4Bg.setSummary(getString(R.string.paper_bg_summary_prefix)+": "+bgVal);
	}
	
	/**
	 * Maps "0" to "4" onto the same five paper_bg labels the background list uses, behind the font
	 * prefix.
	 */
	private void setFontSummary(String value){
		
		String bgVal="";
		
		//get current value and change the summary
		if(value.equals("0"))
			bgVal=getString(R.string.paper_bg_1);
		else if(value.equals("1"))
			bgVal=getString(R.string.paper_bg_2);
		else if(value.equals("2"))
			bgVal=getString(R.string.paper_bg_3);
		else if(value.equals("3"))
			bgVal=getString(R.string.paper_bg_4);
		else if(value.equals("4"))
			bgVal=getString(R.string.paper_bg_5);
			
		font_style_list.setSummary(getString(R.string.font_summary_prefix)+": "+bgVal);
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Store rows open their page with ACTION_VIEW. No ActivityNotFoundException is caught on
		// those paths, so a device with nothing to open the link would throw from startActivity.
		Uri urlStr = null;
		if (preference == shareToPreference) {
			shareThisApp();
		} else if (preference == setAsLive) {
			setLiveWall();
		}
		else if (preference == app1) {
			urlStr = Uri.parse("https://play.google.com/store/apps/details?id=exampledev.mobilenumbertracker.callerloction");
			Intent intent = new Intent(Intent.ACTION_VIEW);  
        	 
        	intent.setData(urlStr);  
        	startActivity(intent); 
		}
		else if (preference == app2) {
			urlStr = Uri.parse("https://play.google.com/store/apps/details?id=com.exampledev.fingerprint.lock.scanner");
			Intent intent = new Intent(Intent.ACTION_VIEW);  
        	 
        	intent.setData(urlStr);  
        	startActivity(intent); 
		}
		else if (preference == app3) {
			urlStr = Uri.parse("https://play.google.com/store/apps/details?id=com.exampledev.game.fake.call.girlfriend.prank");
			Intent intent = new Intent(Intent.ACTION_VIEW);  
        	 
        	intent.setData(urlStr);  
        	startActivity(intent); 
		}
		else if (preference == app4) {
			urlStr = Uri.parse("https://play.google.com/store/apps/details?id=com.exampledev.game.crackyourscreen");
			Intent intent = new Intent(Intent.ACTION_VIEW);  
        	 
        	intent.setData(urlStr);  
        	startActivity(intent); 
		}
		else if (preference == app5) {
			urlStr = Uri.parse("https://play.google.com/store/apps/developer?id=exampledev");
			Intent intent = new Intent(Intent.ACTION_VIEW);  
        	 
        	intent.setData(urlStr);  
        	startActivity(intent); 
		}
		else if(preference==setYourPhoto){
			// Opens MainActivity inside this app instead of an external link.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		// Returns false for every row, so the click also counts as unhandled and the preference's
		// default click handling still runs.
		return false;
	}

	@SuppressLint("InlinedApi")
	private void setLiveWall() {
		// Tries three ways in order. First it asks for this app's own wallpaper service directly.
		// If that screen is missing, it opens the general live-wallpaper chooser. If the chooser
		// is missing too, its exception escapes the inner catch and reaches the outer one, which
		// tries a vendor action.
		try {
			// The component must name BubbleWallpaperService in this package, or the
			// change-wallpaper screen cannot preselect it.
			ComponentName cn = new ComponentName(this.getPackageName(),
					BubbleWallpaperService.class.getName());
			try {
				Intent intent = new Intent(
						WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
				startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);

			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(
						WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);
			}
		} catch (ActivityNotFoundException e2) {
			// fall back to the Nook wallpaper picker
			try {
				// Started without a request code, so no result comes back on this path. If this
				// also fails, the click does nothing.
				Intent intent = new Intent();
				intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
				startActivity(intent);
			} catch (ActivityNotFoundException e3) {
				// ignore
			}
		}
	}

	private void shareThisApp() {	
		
		String title 	= getString(R.string.share_title);
		String txt_pre 	= getString(R.string.share_text_prefix);
		String txt_cont = getString(R.string.share_text_content);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Prefix and content are joined with no separator, so any spacing must be part of the
		// string resources.
		intent.putExtra(Intent.EXTRA_TEXT, txt_pre+txt_cont);
		// The chooser uses the activity's own title as its heading, and the share_title string
		// becomes the subject.
		startActivity(Intent.createChooser(intent, getTitle()));	
	}

}

/*
 * A Preference row built from the image_preference layout that puts mImage into its image view and
 * title into its title view each time the row is bound.
 */
package com.cyreza.livewallpaper.myname;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A settings row that shows a picture beside its title. SettingsActivity sets both fields after
 * the row is inflated; they are shown when the list binds the row.
 */
public class ImagePreference extends Preference {

	public String title;
	public int mImage;

	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.image_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((ImageView) view.findViewById(R.id.image)).setImageResource(mImage);
		((TextView) view.findViewById(R.id.title)).setText(title);
	}
}

package com.alrarel.live.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the lock screen's wallpaper button: hands over to the system's wallpaper chooser.
 */
public class WallpaperOnScreenActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
		// The activity finishes at once, so only the system chooser stays on screen.
		finish();
	}
}

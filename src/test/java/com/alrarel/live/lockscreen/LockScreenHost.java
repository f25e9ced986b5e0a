package com.alrarel.live.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrarel.live.lockscreen.livelocker.LiveLockMainView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here, in place of a device: runs it in Robolectric as a user does and prints and
 * saves what the lock screen shows. Started by the README's command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenHost
{
	/**
	 * Launches the settings screen as the launcher does, presses its show-lock-screen button and
	 * runs the service that it asked for; returns the lock screen's root view.
	 */
	public static View start()
	{
		// setup runs create, start and resume, as a launch from the launcher does.
		ManageSettingActivity activity = Robolectric.buildActivity(ManageSettingActivity.class)
			.setup().get();
		activity.findViewById(R.id.btn_show).performClick();
		// Robolectric records startService without running it. The recorded intent is used here,
		// so the service runs the exact action the button asked for.
		Robolectric.buildService(LockerService.class,
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
			.create().startCommand(0, 1);
		// The root view registers itself when inflated, so this is the view the service just
		// added.
		return LiveLockMainView.getInstance();
	}

	@Test
	public void run() throws Exception
	{
		View lock = start();
		System.out.println("Time:" + text(lock, R.id.timeh_view) + " " + text(lock, R.id.am_view));
		System.out.println("Date: " + text(lock, R.id.date_view));
		int[] boxes = { R.id.cb_wifi, R.id.cb_blutooth, R.id.cb_flashlight, R.id.cb_autorotation,
			R.id.cb_vibration, R.id.cb_brightness, R.id.cb_volume };
		for (int id : boxes)
		{
			CheckBox box = lock.findViewById(id);
			System.out.println(box.getText() + ": " + (box.isChecked() ? "on" : "off")
				+ (box.isEnabled() ? "" : " (disabled)"));
		}
		int[] sliders = { R.id.seekbar_brightness, R.id.seekbar_volume };
		for (int id : sliders)
		{
			SeekBar slider = lock.findViewById(id);
			System.out.println(lock.getResources().getResourceEntryName(id) + ": "
				+ slider.getProgress() + " of " + slider.getMax());
		}

		// The view is measured and laid out by hand to exactly the bitmap's size, so draw fills
		// the whole 720 by 1280 picture.
		lock.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
		lock.layout(0, 0, 720, 1280);
		// Real pixels come only from the NATIVE graphics mode set on this class.
		Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		lock.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target folder must already exist
		// there.
		try (FileOutputStream out = new FileOutputStream("target/lock_screen.png"))
		{
			// PNG is lossless, so the quality value 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/lock_screen.png");
	}

	private static CharSequence text(View lock, int id)
	{
		return ((TextView) lock.findViewById(id)).getText();
	}
}

/*
 * Drives the app in Robolectric through LockScreenHost.start, which presses the settings screen's
 * show button and runs LockerService. It then checks the lock screen's clock, shortcut panel,
 * passcode flow and service commands against device state held by Robolectric's shadows. Most
 * tests either set a device value first, so the panel reads it when the lock screen is created, or
 * act on the panel and read the device back. LiveLockScreenImpl._instance is static and shared, so
 * each test ends by stopping any lock screen it left.
 */
package com.alrarel.live.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrarel.live.lockscreen.livelocker.ControlPanelControler;
import com.alrarel.live.lockscreen.livelocker.IMyConstants;
import com.alrarel.live.lockscreen.livelocker.LiveLockScreenImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest
{
	/**
	 * JUnit builds a new instance for each test, so these are fetched fresh every time.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	@After
	public void stopLockScreen()
	{
		// A leftover _instance would make the next show command do nothing, because LockerService
		// creates a lock screen only when none is shown. Stopping also removes the view and
		// unregisters the receivers.
		if (LiveLockScreenImpl._instance != null)
		{
			LiveLockScreenImpl._instance.onLiveLockStop(false);
		}
	}

	@Test
	public void clockShowsTimeAndDateInItsFontsAndRefreshesOnTimeBroadcasts()
	{
		View lock = LockScreenHost.start();
		TextView time = lock.findViewById(R.id.timeh_view);
		// A leading space, then two-digit hours and minutes, for example " 09:05".
		assertTrue(time.getText().toString().matches(" \\d\\d:\\d\\d"));
		// By the 24-hour clock, hours 0 to 11 give AM and hours from 12 give PM, so 13:00 gives
		// PM.
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12 ? "PM" : "AM",
			text(lock, R.id.am_view));
		assertEquals(new SimpleDateFormat("EEEE,dd.MM.yyyy", Locale.ENGLISH).format(new Date()),
			text(lock, R.id.date_view));
		// The clock is drawn in a typeface other than the default one.
		assertNotSame(Typeface.DEFAULT, time.getTypeface());

		// Clearing the text shows whether a broadcast redrew it: the battery broadcast must leave
		// it empty, and each time broadcast must fill it again.
		time.setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		// Broadcasts are delivered on the main looper, so it is run until idle before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(lock, R.id.timeh_view));
		for (String action : new String[] { Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED,
			Intent.ACTION_TIMEZONE_CHANGED })
		{
			time.setText("");
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(action, time.getText().length() > 0);
		}
	}

	@Test
	public void panelReadsTheDeviceOnShow()
	{
		// Device state is set before the lock screen starts, so the asserts show what the panel
		// reads when it is created rather than what it writes.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
			Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		BluetoothAdapter.getDefaultAdapter().enable();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

		View lock = LockScreenHost.start();
		assertTrue(box(lock, R.id.cb_brightness).isChecked());
		// Automatic brightness disables the manual slider.
		assertFalse(lock.findViewById(R.id.seekbar_brightness).isEnabled());
		assertEquals(100, slider(lock, R.id.seekbar_brightness).getProgress());
		assertFalse(box(lock, R.id.cb_volume).isChecked());
		assertEquals(4, slider(lock, R.id.seekbar_volume).getProgress());
		assertFalse(box(lock, R.id.cb_wifi).isChecked());
		assertTrue(box(lock, R.id.cb_blutooth).isChecked());
		assertTrue(box(lock, R.id.cb_autorotation).isChecked());
		// Without the camera-flash feature declared, the torch box is disabled; the torch test
		// declares it.
		assertFalse(box(lock, R.id.cb_flashlight).isEnabled());
		assertEquals(R.drawable.ic_sound_vibrate_pressed_icon, ringerIcon(lock));
	}

	@Test
	public void wifiBluetoothAndRotationBoxesSwitchThemOnAndOff()
	{
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		View lock = LockScreenHost.start();
		// Each click flips a box from the state read at start, so the first round turns all three
		// on and the second round turns them off.
		box(lock, R.id.cb_wifi).performClick();
		box(lock, R.id.cb_blutooth).performClick();
		box(lock, R.id.cb_autorotation).performClick();
		assertTrue(wifi.isWifiEnabled());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(1, Settings.System.getInt(app.getContentResolver(),
			Settings.System.ACCELEROMETER_ROTATION, 0));

		box(lock, R.id.cb_wifi).performClick();
		box(lock, R.id.cb_blutooth).performClick();
		box(lock, R.id.cb_autorotation).performClick();
		assertFalse(wifi.isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(0, Settings.System.getInt(app.getContentResolver(),
			Settings.System.ACCELEROMETER_ROTATION, 1));
	}

	@Test
	public void autoBrightnessLocksTheSliderWhichDimsTheLockScreenAndSavesOnRelease()
		throws Exception
	{
		View lock = LockScreenHost.start();
		SeekBar brightness = slider(lock, R.id.seekbar_brightness);
		assertEquals(255, brightness.getProgress());
		// Tapping the brightness row switches to automatic and disables the slider; clicking the
		// box returns to manual and enables it again.
		lock.findViewById(R.id.relative_brightness).performClick();
		assertFalse(brightness.isEnabled());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
			app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		box(lock, R.id.cb_brightness).performClick();
		assertTrue(brightness.isEnabled());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
			app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

		// The listener is called directly with fromUser true to act as a finger drag, which
		// setProgress alone does not report as one.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(brightness).getOnSeekBarChangeListener();
		brightness.setProgress(51);
		drag.onProgressChanged(brightness, 51, true);
		// A drag only dims the lock screen's window: 51 of 255 gives screenBrightness 0.2. The
		// system setting stays unset, so it reads the -1 default, until the touch ends.
		assertEquals(0.2f, ((WindowManager.LayoutParams) lock.getLayoutParams()).screenBrightness,
			0.001f);
		assertEquals(-1, Settings.System.getInt(app.getContentResolver(),
			Settings.System.SCREEN_BRIGHTNESS, -1));
		// Releasing the slider writes its value, 51, to the system brightness setting.
		drag.onStopTrackingTouch(brightness);
		assertEquals(51, Settings.System.getInt(app.getContentResolver(),
			Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void muteAndVolumeSliderSetTheMusicVolumeAndTheSliderFollowsIt()
	{
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		View lock = LockScreenHost.start();
		SeekBar volume = slider(lock, R.id.seekbar_volume);
		// Tapping the volume row mutes music and moves the slider to 0. Clicking the box restores
		// music to 67% of the stream's maximum, truncated; for example, 15 * 0.67 = 10.05 gives
		// 10.
		lock.findViewById(R.id.relative_volume).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0, volume.getProgress());
		box(lock, R.id.cb_volume).performClick();
		int twoThirds = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.67f);
		assertEquals(twoThirds, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(twoThirds, volume.getProgress());

		volume.setProgress(3);
		// Releasing the slider sets the music volume to the slider's position.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A volume change made elsewhere, followed by the volume broadcast, moves the slider
		// through the receiver that LiveLockScreenImpl registers.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, volume.getProgress());
	}

	@Test
	public void ringerBoxCyclesNormalSilentVibrateWithTheirIcons()
	{
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		View lock = LockScreenHost.start();
		assertEquals(R.drawable.ic_sound_on_pressed_icon, ringerIcon(lock));
		// Each click moves normal to silent, silent to vibrate and vibrate back to normal, each
		// with its own icon.
		int[][] cycle = { { AudioManager.RINGER_MODE_SILENT, R.drawable.ic_sound_off_pressed_icon },
			{ AudioManager.RINGER_MODE_VIBRATE, R.drawable.ic_sound_vibrate_pressed_icon },
			{ AudioManager.RINGER_MODE_NORMAL, R.drawable.ic_sound_on_pressed_icon } };
		for (int[] step : cycle)
		{
			box(lock, R.id.cb_vibration).performClick();
			assertEquals(step[0], audio.getRingerMode());
			assertEquals(step[1], ringerIcon(lock));
		}
	}

	@Test
	public void torchBoxSwitchesTheCameraTorch()
	{
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		View lock = LockScreenHost.start();
		CheckBox torch = box(lock, R.id.cb_flashlight);
		assertTrue(torch.isEnabled());
		torch.performClick();
		// isFlashLightOn is a static flag on the panel controller, read here instead of the
		// camera.
		assertTrue(ControlPanelControler.isFlashLightOn);
		torch.performClick();
		assertFalse(ControlPanelControler.isFlashLightOn);
	}

	@Test
	public void wallpaperButtonWithoutPasscodeUnlocksAndOpensTheWallpaperChooser()
	{
		View lock = LockScreenHost.start();
		// With no passcode enabled, the button stops the lock screen at once and then starts
		// WallpaperOnScreenActivity.
		lock.findViewById(R.id.btn_wallpaper).performClick();
		assertNull(LiveLockScreenImpl._instance);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WallpaperOnScreenActivity.class.getName(), opened.getComponent().getClassName());

		// Creating that activity hands over to the system wallpaper chooser and finishes itself.
		Activity wallpaper = Robolectric.buildActivity(WallpaperOnScreenActivity.class, opened)
			.setup().get();
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(wallpaper.isFinishing());
	}

	@Test
	public void settingsButtonWithPasscodeStaysLockedUntilTheSavedPasscodeIsTyped()
	{
		Activity settings = Robolectric.buildActivity(ManageSettingActivity.class).setup().get();
		CheckBox passcodeBox = settings.findViewById(R.id.cb_passcode);
		// With the passcode field empty, checking the box is undone and nothing is saved; after
		// 1234 is typed, the second click saves it and turns the passcode on.
		passcodeBox.performClick();
		assertFalse(passcodeBox.isChecked());
		assertFalse(UserPreferenceManager.getBoolean("ENABLE_PASSCODE", false));
		((TextView) settings.findViewById(R.id.et_passcode)).setText("1234");
		passcodeBox.performClick();

		View lock = LockScreenHost.start();
		// With a passcode on, the settings button shows the passcode field instead of unlocking.
		lock.findViewById(R.id.btn_setting).performClick();
		TextView passcode = lock.findViewById(R.id.passcode_view);
		assertEquals(View.VISIBLE, passcode.getVisibility());
		passcode.setText("0000");
		// A wrong code clears the field, keeps the lock screen shown and opens nothing.
		passcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("", passcode.getText().toString());
		assertNotNull(LiveLockScreenImpl._instance);
		assertNull(shadowOf(app).getNextStartedActivity());

		passcode.setText("1234");
		// The saved code stops the lock screen, and only then is the settings screen the button
		// chose started.
		passcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertNull(LiveLockScreenImpl._instance);
		assertEquals(ManageSettingActivity.class.getName(),
			shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backButtonHidesTheShortcutPanelAndATapShowsIt()
	{
		View lock = LockScreenHost.start();
		View panel = lock.findViewById(R.id.sortcut_pannel);
		// Back hides the panel as INVISIBLE, and a tap on the root view shows it again through
		// LiveLockMainView.onClick.
		lock.findViewById(R.id.btn_back).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		lock.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void serviceShowsOneLockScreenAndHideStopsItAndTheClock()
	{
		View lock = LockScreenHost.start();
		LiveLockScreenImpl shown = LiveLockScreenImpl._instance;
		assertTrue(lock.isAttachedToWindow());
		// A second show command while one is shown keeps the same lock screen.
		startService(IMyConstants.ACTION_SHOW_LOCKSCREEN);
		assertSame(shown, LiveLockScreenImpl._instance);

		// Hide removes the window and unregisters the clock's receiver, so a later time tick
		// leaves the cleared clock empty.
		startService(IMyConstants.ACTION_HIDE_SCREENLOCK);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(LiveLockScreenImpl._instance);
		assertFalse(lock.isAttachedToWindow());
		TextView time = lock.findViewById(R.id.timeh_view);
		time.setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", time.getText().toString());
	}

	private void startService(String action)
	{
		// Each call builds a new service object; only the static _instance carries state between
		// calls.
		Robolectric.buildService(LockerService.class, new Intent(action)).create().startCommand(0, 2);
	}

	private static CheckBox box(View lock, int id)
	{
		return lock.findViewById(id);
	}

	private static SeekBar slider(View lock, int id)
	{
		return lock.findViewById(id);
	}

	private static String text(View lock, int id)
	{
		return ((TextView) lock.findViewById(id)).getText().toString();
	}

	private static int ringerIcon(View lock)
	{
		// The ringer icon is the box's top compound drawable (index 1 of left, top, right,
		// bottom), compared by the resource it was loaded from.
		return shadowOf(box(lock, R.id.cb_vibration).getCompoundDrawables()[1]).getCreatedFromResId();
	}
}

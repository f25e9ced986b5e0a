/*
 * Drives the lock screen's quick-settings panel, which has Wi-Fi, Bluetooth, auto-rotation,
 * auto-brightness, flashlight, music volume and ringer controls. It reads the current system state
 * into the checkboxes and seek bars, and writes user changes back through system settings and the
 * Wi-Fi, Bluetooth, audio and camera APIs. The single shared instance must have initControls
 * called with the inflated panel first, because the listeners it installs use the context, audio
 * manager and views it stores there. Most checkboxes share one listener that dispatches by view
 * id, while the ringer box and seek bars have their own. The wallpaper and settings buttons hand a
 * PendingIntent to LiveLockScreenImpl, then either open the passcode lock or stop the lock screen.
 */
package com.alrarel.live.lockscreen.livelocker;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.alrarel.live.lockscreen.ManageSettingActivity;
import com.alrarel.live.lockscreen.R;
import com.alrarel.live.lockscreen.UserPreferenceManager;
import com.alrarel.live.lockscreen.WallpaperOnScreenActivity;

public class ControlPanelControler
{
	/**
	 * Created eagerly; the constructor is private, so this is the only instance the panel code
	 * works with.
	 */
	public static ControlPanelControler control_instance = new ControlPanelControler();

	private CheckBox wifiCheckBox;
	private CheckBox autoBrightnessCheckBox;
	private CheckBox flashLightCheckBox;
	private CheckBox autoRotateCheckBox;
	private CheckBox controlvolumeCheckBox;
	private CheckBox ringingCheckBox;
	private SeekBar brightnessSeekBar;
	private SeekBar volumeSeekBar;
	private AudioManager mAudioManager;
	private Camera mCamera;
	private Context mContext;
	private CheckBox bluetoothCheckBox;
	private ImageView btn_back, settingButton, wallpaperButton;
	private RelativeLayout relative_brightness, relative_volume;

	// init the mode of screen ring when start
	private void initRingMode(int SMode)
	{
		// Starts as the sound-off icon, which stays for any ringer mode other than the three
		// handled below.
		int iconID = R.drawable.ic_sound_off_pressed_icon;
		switch (SMode)
		{
		case AudioManager.RINGER_MODE_SILENT:
			iconID = R.drawable.ic_sound_off_pressed_icon;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			iconID = R.drawable.ic_sound_vibrate_pressed_icon;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			iconID = R.drawable.ic_sound_on_pressed_icon;
			break;
		}
		// Only the top icon reflects the ringer mode; the checkbox's checked state carries no
		// meaning for it.
		ringingCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, iconID, 0,
			0);
	}

	// adj the mode of screen ring
	private void ringingModeAdj(int SMode)
	{
		// Cycles silent to vibrate, vibrate to normal, normal to silent; an unrecognized mode
		// falls back to normal with the sound-on icon.
		int iconID = R.drawable.ic_sound_on_pressed_icon;
		int newMode = AudioManager.RINGER_MODE_NORMAL;
		switch (SMode)
		{
		case AudioManager.RINGER_MODE_SILENT:
			iconID = R.drawable.ic_sound_vibrate_pressed_icon;
			newMode = AudioManager.RINGER_MODE_VIBRATE;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			iconID = R.drawable.ic_sound_on_pressed_icon;
			newMode = AudioManager.RINGER_MODE_NORMAL;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			iconID = R.drawable.ic_sound_off_pressed_icon;
			newMode = AudioManager.RINGER_MODE_SILENT;
			break;
		}

		// The icon shown is the mode just applied, e.g. a current mode of vibrate sets normal and
		// shows the sound-on icon.
		mAudioManager.setRingerMode(newMode);
		ringingCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, iconID, 0,
			0);
	}

	/**
	 * Shared by the Wi-Fi, flashlight, rotation, brightness, volume and Bluetooth boxes; each case
	 * calls the matching static setter.
	 */
	private OnCheckedChangeListener ChangeCheckListener = new OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch (buttonView.getId())
			{
			case R.id.cb_brightness:
			{
				// The slider is disabled while automatic brightness is on, since the system then
				// picks the level.
				brightnessSeekBar.setEnabled(!isChecked);
				setPhoneAutoBrightness(mContext, isChecked);
			}
				break;
			case R.id.cb_volume:
				// Checked means muted: the music stream goes to 0 with no UI flags, and the slider
				// follows.
				if (isChecked)
				{
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
						0);
					volumeSeekBar.setProgress(0);
				}
				else
				{
					// Unmuting restores 67% of the slider max rather than the earlier volume, e.g.
					// max 15 gives (int)10.05 = 10.
					int max = volumeSeekBar.getMax();
					int v = (int) (max * 0.67f);
					volumeSeekBar.setProgress(v);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v,
						0);

				}
				break;
			case R.id.cb_wifi:
				toggleButtonWiFiConection(mContext, isChecked);
				break;

			case R.id.cb_autorotation:
				setAutoOrientationEnabled(mContext, isChecked);
				break;
			case R.id.cb_flashlight:
				// On devices without a camera flash the box does nothing.
				if (isFlashLightSupport(mContext.getPackageManager()))
				{

					// Toggles only when the request differs from the static flag; if they already
					// agree, an unchecked box still releases any held camera.
					if (isChecked != isFlashLightOn)
					{
						flashLightControl(isChecked);
					}
					else
					{
						if(!isChecked){
							cameraRelease();
						}
						
					}
				}
				break;
			case R.id.cb_blutooth:
				setBluetooth(mContext, isChecked);
				break;
			}

		}
	};

	/**
	 * Private so that only control_instance exists.
	 */
	private ControlPanelControler()
	{
	}

	/**
	 * Nulling the field makes the next torch-on open the camera again.
	 */
	private void cameraRelease()
	{
		if (mCamera != null)
		{
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Static, so it records the torch state independent of any view; every failure in
	 * flashLightControl resets it to false.
	 */
	public static boolean isFlashLightOn = false;

	/**
	 * Off path turns the flash off, stops the preview and releases the camera. On path opens the
	 * camera if needed, sets torch mode and starts a preview on a SurfaceTexture, since
	 * startPreview needs a preview target.
	 */
	public void flashLightControl(boolean on)
	{
		try
		{
			if (on == false)
			{
				if (mCamera != null)
				{
					Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(parameters);
					mCamera.stopPreview();
				}
				isFlashLightOn = on;
				cameraRelease();

				return;
			}

			// An already open camera is reused; Camera.open() opens the first back-facing camera.
			if (mCamera == null)
			{
				mCamera = Camera.open();

			}
			Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
			SurfaceTexture dummySurface = new SurfaceTexture(0);
			mCamera.setPreviewTexture(dummySurface);
			mCamera.startPreview();

			isFlashLightOn = on;
		}
		catch (Exception e)
		{
			// The flag is cleared whatever was requested, but the camera is released here only for
			// an off request.
			e.printStackTrace();
			isFlashLightOn = false;
			if (on == false)
			{
				cameraRelease();
			}
		}

	}

	static Handler mHandler = new Handler();

	/**
	 * Returns the system brightness (0–255), or 255 when the setting is missing.
	 */
	public static int getVelueOfBrightness(Context context)
	{
		int bightNessValue = 255;
		try
		{
			bightNessValue = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		return bightNessValue;
	}

	/**
	 * Returns false when the brightness mode setting is missing.
	 */
	public static boolean isPhoneAutoBrightness(Context context)
	{
		boolean b = false;
		try
		{
			int value = Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE);

			b = value == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Failures, such as a SecurityException when the app may not write system settings, are
	 * printed and ignored.
	 */
	public static void setPhoneAutoBrightness(Context context, boolean isAuto)
	{
		try
		{
			Settings.System.putInt(
				context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				isAuto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
					: Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads with a default of 0, so a missing setting means disabled; any exception also yields
	 * false.
	 */
	public static boolean isAutoPhoneOrientaitonEnable(Context context)
	{
		boolean b = false;
		try
		{
			int value = Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
			if (value == 1)
			{
				b = true;
			}
		}
		catch (Exception e)
		{

		}
		return b;
	}

	public static boolean isFlashLightSupport(PackageManager pm)
	{
		boolean b = false;
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
		{
			b = true;
		}
		return b;
	}

	public static boolean isWifiStateEnble(Context context)
	{
		WifiManager wifiManager = (WifiManager) context
			.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Writes 1 or 0; unlike the brightness writer, any exception here reaches the caller.
	 */
	public static void setAutoOrientationEnabled(Context context, boolean enabled)
	{
		Settings.System.putInt(context.getContentResolver(),
			Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
	}

	/**
	 * Optionally persists the value, then applies value/255 as window brightness, e.g. 128 gives
	 * about 0.502. It uses the Activity's own window when the context is one, otherwise the lock
	 * screen window.
	 */
	public static void setPhoneBrightness(final Context context, int value,
		boolean canModifySys)
	{

		if (canModifySys)
		{

			Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, value);
		}

		if (context != null && context instanceof Activity)
		{
			Activity activity = (Activity) context;
			Window appWindow = activity.getWindow();
			LayoutParams params = appWindow.getAttributes();
			float newValue = value / 255.0f;
			params.screenBrightness = newValue;
			appWindow.setAttributes(params);
			// Returning here leaves the lock screen window untouched when an Activity context is
			// given.
			return;
		}
		// Without a live lock screen there is no window to adjust.
		if (LiveLockScreenImpl._instance == null)
		{
			return;
		}
		LayoutParams params = LiveLockScreenImpl._instance
			.getWindowLayoutParams();
		if (params != null)
		{
			float newValue = value / 255.0f;
			params.screenBrightness = newValue;
			LiveLockScreenImpl._instance.updateLayoutParam(params);
		}

	}

	/**
	 * Changes Wi-Fi only when the current state differs from the request; enabling returns at
	 * once.
	 */
	public static void toggleButtonWiFiConection(Context context,
		boolean connect)
	{

		WifiManager wifimanager = (WifiManager) context
			.getSystemService(Context.WIFI_SERVICE);
		if (connect && !wifimanager.isWifiEnabled())
		{
			wifimanager.setWifiEnabled(true);
			return;
		}
		// disconnect the wifi
		if (!connect && wifimanager.isWifiEnabled())
		{
			wifimanager.setWifiEnabled(false);
		}
	}

	/**
	 * Syncs the slider to the current music volume; it does nothing before initControls has set
	 * the slider and audio manager.
	 */
	public void volumeAdj()
	{
		if (volumeSeekBar != null && mAudioManager != null)
		{
			volumeSeekBar.setProgress(mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	/**
	 * Returns the result of enable() or disable() when a change is needed; otherwise it returns
	 * true.
	 */
	public static boolean setBluetooth(Context context, boolean enable)
	{
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
		boolean isEnabled = bluetoothAdapter.isEnabled();
		if (enable && !isEnabled)
		{
			return bluetoothAdapter.enable();
		}
		else if (!enable && isEnabled)
		{
			return bluetoothAdapter.disable();
		}
		// No need to change bluetooth state
		return true;
	}

	public static boolean isBluetoothEnble(Context context)
	{
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	/**
	 * Must receive the inflated panel view; every findViewById below assumes these ids exist in
	 * it.
	 */
	public void initControls(Context context, final View controlPanel)
	{
		mContext = context;
		mAudioManager = (AudioManager) context
			.getSystemService(Context.AUDIO_SERVICE);

		relative_brightness = controlPanel
			.findViewById(R.id.relative_brightness);
		relative_volume = controlPanel
			.findViewById(R.id.relative_volume);

		wallpaperButton = controlPanel
			.findViewById(R.id.btn_wallpaper);
		
		btn_back = controlPanel.findViewById(R.id.btn_back);

		settingButton = controlPanel
			.findViewById(R.id.btn_setting);
		// manager wifi
		wifiCheckBox = controlPanel.findViewById(R.id.cb_wifi);

		flashLightCheckBox = controlPanel
			.findViewById(R.id.cb_flashlight);

		autoRotateCheckBox = controlPanel
			.findViewById(R.id.cb_autorotation);

		autoBrightnessCheckBox = controlPanel
			.findViewById(R.id.cb_brightness);

		controlvolumeCheckBox = controlPanel
			.findViewById(R.id.cb_volume);
		ringingCheckBox = controlPanel
			.findViewById(R.id.cb_vibration);

		brightnessSeekBar = controlPanel
			.findViewById(R.id.seekbar_brightness);

		volumeSeekBar = controlPanel
			.findViewById(R.id.seekbar_volume);
		bluetoothCheckBox = controlPanel
			.findViewById(R.id.cb_blutooth);

		// get current state of phone brightness and volume

		boolean autoBrightness = isPhoneAutoBrightness(mContext);
		// States are set before the listeners are attached, so these initial setChecked calls do
		// not write settings back.
		autoBrightnessCheckBox.setChecked(autoBrightness);
		int currentVolume = mAudioManager
			.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A checked volume box means muted, matching the cb_volume case in the shared listener.
		controlvolumeCheckBox.setChecked(currentVolume == 0);
		wifiCheckBox.setChecked(isWifiStateEnble(mContext));
		autoRotateCheckBox.setChecked(isAutoPhoneOrientaitonEnable(mContext));
		flashLightCheckBox.setEnabled(isFlashLightSupport(mContext
			.getPackageManager()));
		bluetoothCheckBox.setChecked(isBluetoothEnble(context));
		wifiCheckBox.setOnCheckedChangeListener(ChangeCheckListener);
		flashLightCheckBox.setOnCheckedChangeListener(ChangeCheckListener);
		autoRotateCheckBox.setOnCheckedChangeListener(ChangeCheckListener);
		autoBrightnessCheckBox.setOnCheckedChangeListener(ChangeCheckListener);
		controlvolumeCheckBox.setOnCheckedChangeListener(ChangeCheckListener);
		bluetoothCheckBox.setOnCheckedChangeListener(ChangeCheckListener);

		// mian for the init of the ring
		initRingMode(mAudioManager.getRingerMode());

		// The ringer box ignores its checked state; every change cycles the mode starting from the
		// system's current ringer mode.
		ringingCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
			{
				ringingModeAdj(mAudioManager.getRingerMode());
			}
		});

		// init the brightness
		brightnessSeekBar.setEnabled(!autoBrightness);
		// A 0–255 range matches the system brightness setting and the /255 mapping in
		// setPhoneBrightness.
		brightnessSeekBar.setMax(255);
		brightnessSeekBar.setProgress(getVelueOfBrightness(mContext));
		// init the volume
		volumeSeekBar.setMax(mAudioManager
			.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// Progress is set after the max so it is not clamped to the previous max, which defaults
		// to 100.
		volumeSeekBar.setProgress(currentVolume);
		// Dragging changes only the window brightness; releasing the thumb also writes the system
		// setting.
		brightnessSeekBar
			.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					setPhoneBrightness(mContext, seekBar.getProgress(), true);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
				{
					if (fromUser)
					{
						// apply to the window only while dragging
						setPhoneBrightness(mContext, seekBar.getProgress(),
							false);
					}
				}
			});
		// Volume is applied only when the drag ends; intermediate progress changes are ignored.
		volumeSeekBar
			.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						seekBar.getProgress(), 0);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
				{
				}
			});

		// The activity is not started directly; its PendingIntent is handed to the lock screen
		// before unlocking.
		wallpaperButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(mContext,
					WallpaperOnScreenActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request codes 12 and 13 keep the wallpaper and settings PendingIntents distinct
				// from each other.
				int REQUEST_CODE_HOME = 12;
				// From Android 12 (S) a mutability flag is mandatory, so FLAG_IMMUTABLE is added
				// there; FLAG_ONE_SHOT allows a single send.
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, REQUEST_CODE_HOME,
						intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT: PendingIntent.FLAG_ONE_SHOT);

				if (LiveLockScreenImpl._instance != null)
				{
					LiveLockScreenImpl._instance
						.setPendingIntent(pendingIntent);

					// With a passcode enabled, the lock view opens to ask for it; otherwise the
					// lock screen stops immediately.
					if (UserPreferenceManager.getBoolean(
						"ENABLE_PASSCODE", false))
					{
						LiveLockMainView.getInstance().lockOpen();
					}
					else
					{
						LiveLockScreenImpl._instance.onLiveLockStop(true);
					}
				}
			}
		});
		btn_back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// INVISIBLE hides the shortcut panel but keeps its layout space.
				LinearLayout dynamicPannel = controlPanel
						.findViewById(R.id.sortcut_pannel);
				dynamicPannel.setVisibility(View.INVISIBLE);
			}
		});

		settingButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(mContext,
					ManageSettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				int REQUEST_CODE_SETTING = 13;
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, REQUEST_CODE_SETTING,
						intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT: PendingIntent.FLAG_ONE_SHOT);

				
				if (LiveLockScreenImpl._instance != null)
				{
					LiveLockScreenImpl._instance
						.setPendingIntent(pendingIntent);

					if (UserPreferenceManager.getBoolean(
						"ENABLE_PASSCODE", false))
					{
						LiveLockMainView.getInstance().lockOpen();
					}
					else
					{
						LiveLockScreenImpl._instance.onLiveLockStop(true);
					}
				}

			}
		});

		// Tapping the whole row toggles the checkbox, which fires the shared listener just like a
		// direct tap.
		relative_brightness.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				autoBrightnessCheckBox.toggle();
			}
		});
		relative_volume.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				controlvolumeCheckBox.toggle();
			}
		});
	}
}

package com.alrarel.live.lockscreen.livelocker;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.alrarel.live.lockscreen.R;

/**
 * The lock screen shown over everything: the lock screen layout added to the WindowManager as a
 * full-screen overlay. _instance is the one shown, null when none.
 */
public class LiveLockScreenImpl
{
	public static LiveLockScreenImpl _instance;

	private Context mContext;
	private WindowManager mWindowManager;
	private View mLockView;
	private LayoutParams mLayoutParams;
	private PendingIntent mPendingIntent;
	// The panel's volume slider follows volume changes made while the lock screen shows.
	private BroadcastReceiver mVolumeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// control_instance must already hold its controls. The receiver is registered only
			// after initControls in the constructor.
			ControlPanelControler.control_instance.volumeAdj();
		}
	};

	public LiveLockScreenImpl(Context context)
	{
		mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mLockView = LayoutInflater.from(context).inflate(R.layout.lock_screen, null);
		// TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. OPAQUE hides
		// everything below the window.
		mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION_OVERLAY,
			LayoutParams.FLAG_FULLSCREEN, PixelFormat.OPAQUE);
		mWindowManager.addView(mLockView, mLayoutParams);
		// _instance is set only after addView returns, so a failed add leaves none shown and a
		// later show request tries again.
		_instance = this;

		ControlPanelControler.control_instance.initControls(context, mLockView);
		HandleDynamicControler.dynamic_instance.initDateTime(context, mLockView);
		// This is registered last. onLiveLockStop unregisters it, so a second stop on one lock
		// screen throws.
		context.registerReceiver(mVolumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
	}

	public LayoutParams getWindowLayoutParams()
	{
		return mLayoutParams;
	}

	/**
	 * Call this only while the lock screen is shown, since the view must still be in the window.
	 */
	public void updateLayoutParam(LayoutParams params)
	{
		mWindowManager.updateViewLayout(mLockView, params);
	}

	/**
	 * Held until the lock screen stops, then sent so the chosen screen opens once unlocked.
	 */
	public void setPendingIntent(PendingIntent pendingIntent)
	{
		mPendingIntent = pendingIntent;
	}

	/**
	 * This removes the window and both receivers, clears _instance, then may send the pending
	 * intent. Call it once per shown lock screen.
	 */
	public void onLiveLockStop(boolean sendPendingIntent)
	{
		mWindowManager.removeView(mLockView);
		HandleDynamicControler.dynamic_instance.unRegisterBrodCast(mContext);
		mContext.unregisterReceiver(mVolumeReceiver);
		// _instance is cleared before the intent is sent, so a show request that follows from the
		// intent creates a new lock screen.
		_instance = null;
		if (sendPendingIntent && mPendingIntent != null)
		{
			try
			{
				mPendingIntent.send();
			}
			catch (PendingIntent.CanceledException e)
			{
				// A canceled intent leaves the lock screen stopped with nothing opened.
				e.printStackTrace();
			}
		}
	}
}

/*
 * Starts and stops the single lock screen from service commands: a show command creates one only
 * when none is shown, and a hide command stops the one shown.
 */
package com.alrarel.live.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alrarel.live.lockscreen.livelocker.IMyConstants;
import com.alrarel.live.lockscreen.livelocker.LiveLockScreenImpl;

/**
 * Shows the lock screen on ACTION_SHOW_LOCKSCREEN, one at a time, and stops it on
 * ACTION_HIDE_SCREENLOCK.
 */
public class LockerService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The lock screen reads saved settings, so they are opened before anything is shown.
		UserPreferenceManager.init(this);
		String action = intent.getAction();
		if (IMyConstants.ACTION_SHOW_LOCKSCREEN.equals(action) && LiveLockScreenImpl._instance == null)
		{
			new LiveLockScreenImpl(this);
		}
		else if (IMyConstants.ACTION_HIDE_SCREENLOCK.equals(action) && LiveLockScreenImpl._instance != null)
		{
			// False, so hiding by command opens no held screen.
			LiveLockScreenImpl._instance.onLiveLockStop(false);
		}
		return START_NOT_STICKY;
	}
}

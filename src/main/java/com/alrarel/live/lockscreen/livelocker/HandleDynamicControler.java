/*
 * Keeps the lock screen's time, date and AM/PM labels current. initDateTime finds the views,
 * applies fonts from assets and registers a broadcast receiver that also fills the labels at once.
 * The receiver turns time-tick, time-set and time-zone broadcasts into a message on a static
 * Handler, which calls handleTimeUpdate on the single shared instance. unRegisterBrodCast detaches
 * the receiver when the screen goes away.
 */
package com.alrarel.live.lockscreen.livelocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alrarel.live.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HandleDynamicControler
{
	/**
	 * Message code that the static handler checks before updating the labels.
	 */
	private final static int UPDATE_MASSEGE_TIME = 301;

	static HandleDynamicControler dynamic_instance = new HandleDynamicControler();
	private TextView tvTime;
	private TextView tvDate;
	private TextView tvAm;
	/**
	 * Battery broadcasts are also registered, but this check lets only the three time actions
	 * through.
	 */
	private BroadcastReceiver mBrodcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_TIME_TICK.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action))
			{
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE_MASSEGE_TIME));
			}
		}
	};

	/**
	 * Static, so it reaches the views through dynamic_instance rather than an outer instance; new
	 * Handler() binds to the looper of the thread that initializes the class.
	 */
	private static final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == UPDATE_MASSEGE_TIME)
			{
				dynamic_instance.handleTimeUpdate();
			}
		}
	};

	public void initDateTime(Context context, View rootView)
	{
		tvTime = rootView.findViewById(R.id.timeh_view);
		tvDate = rootView.findViewById(R.id.date_view);
		tvAm = rootView.findViewById(R.id.am_view);

		Typeface tfTime = Typeface.createFromAsset(context.getAssets(), "Campanile.ttf");
		Typeface tfDate = Typeface.createFromAsset(context.getAssets(), "COLUMBUS.TTF");
		tvTime.setTypeface(tfTime);
		tvAm.setTypeface(tfTime);
		tvDate.setTypeface(tfDate);

		registerBrodCast(context);
	}

	

	protected void handleTimeUpdate()
	{


		Calendar calendar = Calendar.getInstance();
		int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 12–23 give PM, e.g. HOUR_OF_DAY 12 shows PM and 0 shows AM.
		String am = timeOfDay >= 12 ? "PM" : "AM";
		tvAm.setText(am);

	
		Date date = new Date();
		// The English locale keeps day names in English; the pattern gives full weekday, comma,
		// then day.month.year.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE,dd.MM.yyyy", Locale.ENGLISH);
		 tvDate.setText(sdf.format(date));
		 
		
		 // The 12-hour hh with a leading space, e.g. 13:05 shows " 01:05".
		 SimpleDateFormat timeFormat = new SimpleDateFormat(" hh:mm", Locale.ENGLISH);
				tvTime.setText(timeFormat.format(date));
	

	}

	private HandleDynamicControler()
	{

	}

	public void registerBrodCast(Context context)
	{

		// Updates once immediately so the labels are filled before the first minute tick arrives.
		handleTimeUpdate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(mBrodcastReceiver, intentFilter);
	}

	public void unRegisterBrodCast(Context context)
	{
		try
		{
			// Exceptions are swallowed, e.g. the IllegalArgumentException thrown when the receiver
			// is not registered.
			context.unregisterReceiver(mBrodcastReceiver);
		}
		catch (Exception e)
		{
		}
	}
}

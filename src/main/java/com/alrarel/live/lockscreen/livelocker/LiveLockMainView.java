package com.alrarel.live.lockscreen.livelocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alrarel.live.lockscreen.R;
import com.alrarel.live.lockscreen.UserPreferenceManager;

/**
 * The lock screen's root view: a tap shows the shortcut panel again, and lockOpen asks for the
 * passcode before the lock screen stops.
 */
public class LiveLockMainView extends LinearLayout implements OnClickListener, OnEditorActionListener
{
	/**
	 * This holds the last lock screen view inflated and is null before the first one.
	 */
	private static LiveLockMainView main_instance;
	private TextView passcodeView;

	public LiveLockMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static LiveLockMainView getInstance()
	{
		return main_instance;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		main_instance = this;
		passcodeView = findViewById(R.id.passcode_view);
		passcodeView.setOnEditorActionListener(this);
		setOnClickListener(this);
	}

	/**
	 * This only shows the passcode field. The unlock itself waits for onEditorAction.
	 */
	public void lockOpen()
	{
		passcodeView.setVisibility(View.VISIBLE);
		passcodeView.requestFocus();
	}

	@Override
	public void onClick(View v)
	{
		findViewById(R.id.sortcut_pannel).setVisibility(View.VISIBLE);
	}

	// The saved passcode stops the lock screen; a wrong one is cleared and it stays locked. A
	// hardware Enter comes down and up: only the down is checked.
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
		{
			return true;
		}
		// The saved passcode is compared whether or not ENABLE_PASSCODE is set, and with none
		// saved an empty field matches.
		if (v.getText().toString().equals(UserPreferenceManager.getString("PASSCODE", "")))
		{
			// true sends the held pending intent, so the screen chosen before unlocking opens.
			LiveLockScreenImpl._instance.onLiveLockStop(true);
		}
		else
		{
			v.setText("");
		}
		// Returning true consumes the action, so the keyboard does not act on it again.
		return true;
	}
}

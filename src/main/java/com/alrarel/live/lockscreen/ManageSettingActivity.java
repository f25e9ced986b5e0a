/*
 * Lets the user save a passcode, turn it on, and ask LockerService to show the lock screen. On
 * create, the field and the box are filled from the saved settings. Changes are written back only
 * through the box's listener, which will not turn on with an empty field.
 */
package com.alrarel.live.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.alrarel.live.lockscreen.livelocker.IMyConstants;

/**
 * The launcher screen: the passcode setting that the lock screen reads, and a button that shows
 * the lock screen.
 */
public class ManageSettingActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UserPreferenceManager.init(this);
		setContentView(R.layout.activity_setting);

		final EditText passcodeText = findViewById(R.id.et_passcode);
		passcodeText.setText(UserPreferenceManager.getString("PASSCODE", ""));
		CheckBox passcodeCheckBox = findViewById(R.id.cb_passcode);
		passcodeCheckBox.setChecked(UserPreferenceManager.getBoolean("ENABLE_PASSCODE", false));
		passcodeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				String passcode = passcodeText.getText().toString();
				// An empty passcode would unlock with nothing typed, so the box stays off.
				if (isChecked && passcode.isEmpty())
				{
					buttonView.setChecked(false);
					return;
				}
				// The text is saved only when the box changes, on or off, so an edit made while
				// the box stays checked is not saved. LiveLockMainView compares the typed code
				// with this saved value.
				UserPreferenceManager.putString("PASSCODE", passcode);
				UserPreferenceManager.putBoolean("ENABLE_PASSCODE", isChecked);
			}
		});

		findViewById(R.id.btn_show).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ManageSettingActivity.this, LockerService.class);
				intent.setAction(IMyConstants.ACTION_SHOW_LOCKSCREEN);
				// LockerService ignores this press while a lock screen is already shown.
				startService(intent);
			}
		});
	}
}

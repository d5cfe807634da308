/*
 * Locks every subclass to portrait orientation and, during onCreate, adds a "demo" string extra to
 * the intent that launched the activity.
 */
package com.lorlevel.shiromani;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class BaseActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = getIntent();
		intent.putExtra("demo", "DEMO");
		
	}
}

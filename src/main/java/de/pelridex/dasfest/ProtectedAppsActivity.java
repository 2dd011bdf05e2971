/*
 * Has no layout: onCreate starts the component named by AppConstants through an explicit intent
 * and finishes at once, so the user comes back to the screen that was open before.
 */
package de.pelridex.dasfest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.pelridex.dasfest.util.AppConstants;

/**
 * Opens the system's protected apps settings and finishes.
 */
public class ProtectedAppsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.setComponent(AppConstants.huaweiProtectActivity());
		startActivity(intent);
		finish();
	}
}

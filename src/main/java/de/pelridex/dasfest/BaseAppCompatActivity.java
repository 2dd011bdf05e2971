/*
 * Base activity that sends the user to SplashScreenActivity whenever ContentManager reports that
 * content needs an update. It checks on creation and again on every start, and it forwards
 * permission results to PermissionManager.
 */
package de.pelridex.dasfest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.util.PermissionManager;

public class BaseAppCompatActivity extends AppCompatActivity {

	static {
		// Runs once, when the class is loaded, so it takes effect before any subclass inflates its
		// layouts.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private void startSplashScreen() {
		Intent intent = new Intent(this, SplashScreenActivity.class);
		// CLEAR_TOP drops any activities above an existing SplashScreenActivity in the task, and
		// finish() removes this one as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ContentManager.getInstance().needsUpdate(false)) {
			startSplashScreen();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ContentManager.getInstance().needsUpdate(true)) {
			startSplashScreen();
		}
	}

	/**
	 * Hands the answer to a permission request on to the callback that PermissionManager keeps
	 * for its request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}

/*
 * Registers itself with the ContentManager singleton, then starts the update. onUpdated migrates
 * the legacy favourites, opens MainActivity and closes the splash screen.
 */
package de.pelridex.dasfest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.util.Favourites;

/**
 * Launcher screen: installs or updates the content, then opens the start screen.
 */
public class SplashScreenActivity extends AppCompatActivity implements ContentManager.UpdateListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is set before startUpdate, so an update that finishes quickly still finds
		// someone to call back.
		ContentManager.getInstance().setListener(this);
		ContentManager.getInstance().startUpdate();
	}

	@Override
	public void onUpdated() {
		Favourites.migrateLegacy();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener lets the singleton drop this activity once it is destroyed.
		ContentManager.getInstance().clearListener();
		super.onDestroy();
	}
}

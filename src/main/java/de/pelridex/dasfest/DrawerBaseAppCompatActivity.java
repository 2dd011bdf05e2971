/*
 * Base for screens with a left navigation drawer. setupViews finds the drawer and title bar views
 * and must run after a layout is set, because closeDrawer, isDrawerOpen, back handling and
 * onSideMenuClick all use the drawerLayout it assigns. A back press closes an open drawer before
 * it leaves the screen.
 */
package de.pelridex.dasfest;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class DrawerBaseAppCompatActivity extends BaseAppCompatActivity {

	/**
	 * These four views are assigned only by setupViews, so they stay null until it runs.
	 */
	protected DrawerLayout drawerLayout;
	protected TextView titleText;
	protected ImageButton layerButton;
	protected ImageButton menuButton;

	public void closeDrawer() {
		drawerLayout.closeDrawer(Gravity.LEFT);
	}

	private void openDrawer() {
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	protected void setupViews(String title) {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		titleText = (TextView) findViewById(R.id.screen_title);
		layerButton = (ImageButton) findViewById(R.id.layer_button);
		menuButton = (ImageButton) findViewById(R.id.main_menu_button);

		titleText.setText(title);

		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
		{
			@Override
			public void onDrawerStateChanged(int state) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// slideOffset runs from 0 when closed to 1 when open, moving the menu button left
				// by up to half its width. A 48 px wide button ends at -24 px.
				menuButton.setTranslationX(slideOffset * menuButton.getWidth() * -0.5f);
			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}
		});
	}

	/**
	 * Sets up a screen of activity_main: the page fragment below the title bar, without the layer
	 * button.
	 */
	protected void setupPage(Fragment page, String title) {
		// The layout must be set before the fragment transaction and the lookups that follow,
		// because they target its views.
		setContentView(R.layout.activity_main);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
		findViewById(R.id.layer_button).setVisibility(View.GONE);
		setupViews(title);
	}

	protected boolean isDrawerOpen() {
		return drawerLayout.isDrawerOpen(Gravity.LEFT);
	}

	@Override
	public void onBackPressed() {
		if (isDrawerOpen()) {
			closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	public void onSideMenuClick(View view) {
		if (isDrawerOpen()) {
			closeDrawer();
		} else {
			openDrawer();
		}
	}
}

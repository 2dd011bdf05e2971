/*
 * Start screen: hands setupPage a WebPageFragment for start.htm and the title "Start", and the
 * base class does the rest.
 */
package de.pelridex.dasfest;

import android.os.Bundle;

import de.pelridex.dasfest.fragment.base.WebPageFragment;

public class MainActivity extends DrawerBaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPage(WebPageFragment.newInstance("start.htm"), "Start");
	}
}

/*
 * Vor-FEST screen: hands setupPage a new VorFestFragment under the title "Vor-FEST".
 */
package de.pelridex.dasfest;

import android.os.Bundle;

import de.pelridex.dasfest.fragment.base.VorFestFragment;

public class VorFestActivity extends DrawerBaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPage(new VorFestFragment(), "Vor-FEST");
	}
}

/*
 * Partners screen: hands setupPage a WebPageFragment for partner.htm and the title "Partner".
 */
package de.pelridex.dasfest;

import android.os.Bundle;

import de.pelridex.dasfest.fragment.base.WebPageFragment;

public class PartnersActivity extends DrawerBaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPage(WebPageFragment.newInstance("partner.htm"), "Partner");
	}
}

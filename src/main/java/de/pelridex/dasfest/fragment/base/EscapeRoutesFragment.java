/*
 * Not a fragment itself: newInstance returns a plain WebPageFragment for the page, and the private
 * constructor keeps the class from being created.
 */
package de.pelridex.dasfest.fragment.base;

import android.support.v4.app.Fragment;

/**
 * The escape routes page of the emergency screen: a WebPageFragment of notfall_fluchtwege.htm.
 */
public final class EscapeRoutesFragment {

    private EscapeRoutesFragment() {
    }

    public static Fragment newInstance() {
        return WebPageFragment.newInstance("notfall_fluchtwege.htm");
    }
}

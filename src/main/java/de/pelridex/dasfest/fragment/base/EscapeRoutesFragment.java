package de.pelridex.dasfest.fragment.base;

import android.os.Bundle;

/**
 * The escape routes page of the emergency screen.
 */
public class EscapeRoutesFragment extends WebPageFragment {

    public static EscapeRoutesFragment newInstance() {
        EscapeRoutesFragment f = new EscapeRoutesFragment();

        Bundle args = new Bundle();
        args.putString("url", "notfall_fluchtwege.htm");
        f.setArguments(args);
        return f;
    }
}

// Stand-in for Google Play services, which can't run here: a support fragment holding one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Its view is an empty FrameLayout; getMap() always hands out the same GoogleMap.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        // Ready even before onCreateView; the library's getMap() can give null then.
        return map;
    }
}

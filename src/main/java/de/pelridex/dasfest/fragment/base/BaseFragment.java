/*
 * A WebPageFragment fixed to notfall_videos.htm, whose page callbacks resume and pause the WebView
 * that is its root view.
 */
package de.pelridex.dasfest.fragment.base;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * The emergency videos page. Its WebView is paused while the page is not shown in the pager.
 */
public class BaseFragment extends WebPageFragment {

    public static BaseFragment newInstance() {
        BaseFragment f = new BaseFragment();

        Bundle args = new Bundle();
        args.putString("url", "notfall_videos.htm");
        f.setArguments(args);
        return f;
    }

    public void onPageVisible() {
        // Before the view is created or after it is gone, getView is null and the call does
        // nothing.
        if (getView() != null) {
            ((WebView) getView()).onResume();
        }
    }

    public void onPageHidden() {
        if (getView() != null) {
            ((WebView) getView()).onPause();
        }
    }
}

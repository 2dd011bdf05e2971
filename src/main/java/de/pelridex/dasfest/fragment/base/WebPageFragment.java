/*
 * Shows one page in a WebView: newInstance stores the given url in the arguments, onCreate reads
 * it back, and onCreateView resolves it through ContentManager and loads the result.
 */
package de.pelridex.dasfest.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.content.ContentManager;

/**
 * Fragment showing a page in a WebView.
 */
public class WebPageFragment extends Fragment {

    private String url;

    /**
     * @param url page to show, resolved through ContentManager before loading
     */
    public static Fragment newInstance(String url) {
        WebPageFragment f = new WebPageFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView wv = (WebView) inflater.inflate(R.layout.fragment_webview, container, false);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Script support is on, zoom is off, and the default text size is raised to 20.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(false);
        wv.getSettings().setDefaultFontSize(20);
        wv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
        // The shared listener returns true, marking every long click on the page as handled.
        wv.setOnLongClickListener(ConsumingLongClickListener.getInstance());

        wv.setWebChromeClient(new WebChromeClient());

        // The stored value is passed through getFileUrl rather than loaded directly; a fragment
        // built without arguments passes null here.
        String filepath = ContentManager.getInstance().getFileUrl(url);
        wv.loadUrl(filepath);

        return wv;
    }

}

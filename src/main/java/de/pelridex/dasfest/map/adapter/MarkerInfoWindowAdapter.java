/*
 * Supplies the contents of map marker info windows, filling a title and a snippet text view from
 * the marker. getInfoWindow returns null, so the map keeps its default window frame and asks
 * getInfoContents for the inner view.
 */
package de.pelridex.dasfest.map.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import de.pelridex.dasfest.R;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{

    private View           contentView = null;

    private LayoutInflater inflater    = null;

    public MarkerInfoWindowAdapter(final LayoutInflater inflater)
    {
        this.inflater = inflater;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getInfoContents(final Marker marker)
    {
        // Inflated once and reused for every marker; each call overwrites both texts.
        if (this.contentView == null)
        {
            this.contentView = this.inflater.inflate(R.layout.pupup_layout, null);
        }

        final TextView tvTitle = (TextView) this.contentView.findViewById(R.id.title);
        tvTitle.setText(marker.getTitle());

        final TextView tvSnippet = (TextView) this.contentView.findViewById(R.id.snippet);
        tvSnippet.setText(marker.getSnippet());

        return this.contentView;
    }

    @Override
    public View getInfoWindow(final Marker marker)
    {
        return null;
    }
}

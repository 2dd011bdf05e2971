/*
 * Lists the map layers as checkbox rows whose checked state mirrors each layer's visibility. It
 * takes the layer list from the map loader once, at construction. Toggling a row's checkbox, or
 * tapping the row, passes the new state back to the map loader for the layer at that row's
 * position.
 */
package de.pelridex.dasfest.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.MapLoader;
import de.pelridex.dasfest.map.bean.Layer;

import java.util.List;

public class LayerAdapter extends BaseAdapter
{
    /**
     * getCount reports 0 when this is null, so no rows are requested.
     */
    final List<Layer> layers;

    private final Context context;

    private class ViewHolder
    {
        View     divider;
        TextView titleView;
        CheckBox checkBox;

        ViewHolder(final View view)
        {
            this.divider = view.findViewById(R.id.divider);
            this.titleView = (TextView) view.findViewById(R.id.textView);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        }
    }

    public LayerAdapter(final Context context)
    {
        this.context = context;
        this.layers = ContentManager.getInstance().getMapLoader().getLayers();
    }

    @Override
    public int getCount()
    {
        return this.layers != null ? this.layers.size() : 0;
    }

    @Override
    public Object getItem(final int position)
    {
        return this.layers.get(position);
    }

    @Override
    public long getItemId(final int i)
    {
        return i;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup)
    {
        View rowView = view;
        ViewHolder holder;
        if (rowView == null)
        {
            rowView = View.inflate(context, R.layout.list_item_checkbox, null);
            holder = new ViewHolder(rowView);
            // Created once per inflated row; the layer comes from the checkbox tag, so a recycled
            // row acts on the position it currently shows.
            holder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                final MapLoader mapLoader = ContentManager.getInstance().getMapLoader();
                final int index = (Integer) compoundButton.getTag();
                if (isChecked)
                {
                    mapLoader.setLayerVisible(this.layers.get(index), true);
                } else
                {
                    mapLoader.setLayerVisible(this.layers.get(index), false);
                }
            });
            // a click on the row toggles its checkbox
            rowView.setOnClickListener(clicked -> {
                final CheckBox box = (CheckBox) clicked.findViewById(R.id.checkBox);
                box.setChecked(!box.isChecked());
            });

            rowView.setTag(holder);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }

        holder.titleView.setText(this.layers.get(position).getTitle());
        // The tag must be set before setChecked below, because setChecked fires the listener,
        // which reads the tag to find the layer.
        holder.checkBox.setTag(Integer.valueOf(position));

        // When a recycled checkbox changes state here, this also calls setLayerVisible with the
        // value the layer already has.
        holder.checkBox.setChecked(this.layers.get(position).isVisible());
        // Hides the divider under the last row only.
        if (position == getCount() - 1)
        {
            holder.divider.setVisibility(View.GONE);
        } else
        {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}

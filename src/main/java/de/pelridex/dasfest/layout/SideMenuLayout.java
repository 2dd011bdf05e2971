/*
 * Shows the app menu as a list without dividers; every constructor attaches a MenuAdapter built
 * from the hosting context.
 */
package de.pelridex.dasfest.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import de.pelridex.dasfest.menu.MenuAdapter;

public class SideMenuLayout extends ListView
{
    public SideMenuLayout(final Context context)
    {
        super(context);
        initAdapter();
    }

    public SideMenuLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initAdapter();
    }

    public SideMenuLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initAdapter();
    }

    private void initAdapter()
    {
        // Skipped in the layout editor; otherwise the context is cast to Activity, so the view
        // must be inflated with an Activity context.
        if (!isInEditMode())
        {
            setAdapter(new MenuAdapter((Activity) getContext()));
            setDivider(null);
            setDividerHeight(0);
        }
    }
}

/*
 * Forwards a menu row click to MenuAdapter.onItemSelected with the title stored in the row's
 * tagItemNameId tag.
 */
package de.pelridex.dasfest.menu;

import android.view.View;

import de.pelridex.dasfest.R;

final class MenuItemClickListener implements View.OnClickListener {

    private final MenuAdapter menuAdapter;

    private MenuItemClickListener(MenuAdapter menuAdapter) {
        this.menuAdapter = menuAdapter;
    }

    public static View.OnClickListener create(MenuAdapter menuAdapter) {
        return new MenuItemClickListener(menuAdapter);
    }

    @Override
    public void onClick(View view) {
        // The tag is read at click time, so a recycled row reports the title it currently shows.
        menuAdapter.onItemSelected(
                (String) view.getTag(R.id.tagItemNameId));
    }
}

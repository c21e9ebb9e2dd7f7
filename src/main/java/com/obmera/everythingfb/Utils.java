package com.obmera.everythingfb;

import android.view.Menu;
import android.view.MenuItem;

public class Utils {

    /**
     * Leaves only the search item of the menu visible.
     */
    public void hideAllButSearch(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(item.getItemId() == R.id.search_facts);
        }
    }
}

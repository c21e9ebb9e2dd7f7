package com.obmera.everythingfb;

import android.os.Bundle;

/**
 * The launcher: a fact screen over the whole table that starts on a random fact, and opens the
 * search dialog at once when the "SearchDialog" extra is true.
 */
public class MainActivity extends FactViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the full table a record's ID is its index.
        showFact(Integer.parseInt(csvParser.getRandomRecord().get("ID")));
        if (getIntent().getBooleanExtra("SearchDialog", false))
            showSearchDialog();
    }
}

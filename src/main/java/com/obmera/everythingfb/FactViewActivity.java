/*
 * Displays facts from the bundled facts.csv one at a time, with buttons and menu actions that step
 * through, search, filter and mark favorites. onCreate parses the asset into csvParser, loads the
 * saved favorite IDs, and narrows the view to a category when one is passed. Every later action
 * changes csvParser's current view and then calls showFact, which keeps mCurrentFactId as an index
 * into that view. Favorites are held by table ID and written to a file in the app's files
 * directory after each toggle.
 */
package com.obmera.everythingfb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one fact at a time from assets/facts.csv; the "Category" extra limits the view to that
 * category. Previous and Next move through the current view of csvParser.
 */
public class FactViewActivity extends AppCompatActivity {

    CSVParser csvParser = new CSVParser();

    /**
     * Index of the shown fact in the current view (not its ID).
     */
    int mCurrentFactId;

    TextView factTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fact_view);
        factTextView = (TextView) findViewById(R.id.factTextView);

        // The stream is closed by try-with-resources; if the asset is missing or unreadable,
        // creation fails with an unchecked exception, because the screen has nothing to show.
        try (InputStream facts = getAssets().open("facts.csv")) {
            csvParser.parse(facts);
        } catch (IOException e) {
            throw new IllegalStateException("facts.csv is missing", e);
        }
        csvParser.loadFavorites(getFavoritesPath());

        String category = getIntent().getStringExtra("Category");
        if (category != null) {
            setTitle(category);
            // Filtering has to come after parse, because it selects from the parsed table; the
            // title shows the chosen category.
            csvParser.filterByHeader("Category", category);
        }

        findViewById(R.id.previousButton).setOnClickListener(v -> showFact(mCurrentFactId - 1));
        findViewById(R.id.nextButton).setOnClickListener(v -> showFact(mCurrentFactId + 1));
        showFact(0);
    }

    /**
     * Shows record id of the current view, wrapping around at either end.
     */
    void showFact(int id) {
        int size = csvParser.getSize();
        if (size == 0) {
            factTextView.setText(R.string.no_facts);
            return;
        }
        // Java's remainder keeps the sign of the dividend, so size is added before a second
        // modulo. With 14 facts, id -1 gives (-1 + 14) % 14 = 13, and id 14 gives 0.
        mCurrentFactId = (id % size + size) % size;
        factTextView.setText(csvParser.getRecord(mCurrentFactId).get("Fact"));
    }

    String getFavoritesPath() {
        return new File(getFilesDir(), "favorites").getPath();
    }

    void showSearchDialog() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.search)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    csvParser.filterBySearch(input.getText().toString());
                    showFact(0);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void toggleFavorite() {
        // mCurrentFactId is a position in the filtered view, so it is translated to the table ID,
        // which is what the favorites set and file hold.
        int id = csvParser.translateToAbsoluteID(mCurrentFactId);
        int message = R.string.favorite_added;
        if (csvParser.isFavorite(id)) {
            csvParser.removeFavorite(id);
            message = R.string.favorite_removed;
        } else {
            csvParser.addFavorite(id);
        }
        csvParser.saveFavorites(getFavoritesPath());
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // When the view is empty, mCurrentFactId points at no record, so these two actions are
        // consumed without effect.
        if ((itemId == R.id.toggle_favorite || itemId == R.id.set_wallpaper) && csvParser.isEmpty())
            return true; // no fact is shown
        switch (itemId) {
            case R.id.search_facts:
                showSearchDialog();
                return true;
            case R.id.show_categories:
                startActivity(new Intent(this, CategoriesActivity.class));
                return true;
            case R.id.show_favorites:
                csvParser.filterFavorites();
                showFact(0);
                return true;
            case R.id.toggle_favorite:
                toggleFavorite();
                return true;
            case R.id.set_wallpaper:
                new Wallpaper().setWallpaper(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

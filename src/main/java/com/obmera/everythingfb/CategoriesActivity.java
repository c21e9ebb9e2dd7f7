/*
 * Screen that lists fixed categories with icons, and opens FactViewActivity for the tapped
 * category by passing its name as the "Category" extra. The action bar offers home and search, and
 * both open MainActivity. Ads are started through Monetization on creation.
 */
package com.obmera.everythingfb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class CategoriesActivity extends AppCompatActivity {

    /**
     * Parallel to imageId: the icon at each position belongs to the category at the same position.
     */
    String[] categories = {
            "Apps: Facebook Marketing",
            "Apps: Facebook Related",
            "Apps: Messenger Related",
            "Chrome Addons",
            "Facebook Features",
            "Online Services",
            "Tips"
    };

    Integer[] imageId = {
            R.drawable.appsfacebookmarketing,
            R.drawable.appsfacebookrelated,
            R.drawable.appsmessengerrelated,
            R.drawable.chromeaddons,
            R.drawable.facebookfeatures,
            R.drawable.onlineservices,
            R.drawable.tips
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        setTitle(getString(R.string.categories));

        CustomList adapter = new CustomList(CategoriesActivity.this, categories, imageId);
        list = (ListView) findViewById(R.id.categoriesListView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent myIntent = new Intent(CategoriesActivity.this, FactViewActivity.class);
                // position indexes categories directly, because the adapter is built from this
                // same array.
                myIntent.putExtra("Category", categories[position]);
                startActivity(myIntent);


            }
        });


        Monetization.getInstance(this).initAds(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Only the search action stays visible in this screen's menu.
        new Utils().hideAllButSearch(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the home action and the search action go to MainActivity; search also sets the
        // "SearchDialog" extra to true.
        Intent intent = new Intent(this, MainActivity.class);
        // Action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(intent);
                return true;
            case R.id.search_facts:
                intent.putExtra("SearchDialog", true);
                startActivity(intent);
                return true;
        }
        // Every other item is also reported as handled.
        return true;
    }

    ListView list;
}

/*
 * Drives the app's activities through Robolectric against the bundled 14-fact table. Each test
 * checks what factTextView shows after button clicks, menu items, dialogs and started intents. The
 * helpers read the shown text and the table's Fact column, so expected facts are named by table
 * index; this lets the tests check the order and wrap-around of each filtered view. Favorites
 * saved by one activity are read by activities launched later in the same test.
 */
package com.obmera.everythingfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ads.AdBanner;

@RunWith(RobolectricTestRunner.class)
public class FactScreensTest {

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String shown(FactViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.factTextView)).getText().toString();
    }

    static String fact(FactViewActivity activity, int id) {
        // Reads from allData, the unfiltered table, so id is a table index whatever the activity's
        // current view is.
        return activity.csvParser.allData.get("Fact").get(id);
    }

    static void next(FactViewActivity activity) {
        activity.findViewById(R.id.nextButton).performClick();
    }

    static void search(FactViewActivity activity, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK handler filters the facts and shows one; idling the main looper runs anything it
        // posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsAFactOfTheFileAndNextShowsTheFollowingOne() {
        MainActivity activity = launch();
        List<String> facts = activity.csvParser.allData.get("Fact");
        assertEquals(14, facts.size());
        int id = facts.indexOf(shown(activity));
        // MainActivity shows the full table, so the shown fact's index there must equal
        // mCurrentFactId.
        assertEquals(activity.mCurrentFactId, id);

        next(activity);
        // The % 14 covers a random start on the last fact, where Next wraps to the first.
        assertEquals(facts.get((id + 1) % 14), shown(activity));
        activity.findViewById(R.id.previousButton).performClick();
        assertEquals(facts.get(id), shown(activity));
    }

    @Test
    public void categoriesScreenListsTheLabelsAndOpensACategory() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.show_categories);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();

        ListView list = (ListView) categories.findViewById(R.id.categoriesListView);
        // There are seven category rows; row 6 is Tips, with a drawable set from the icon array.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(6, null, list);
        assertEquals("Tips", ((TextView) row.findViewById(R.id.categoryLabel)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.categoryIcon)).getDrawable());
        ViewGroup content = (ViewGroup) categories.findViewById(android.R.id.content);
        // The ad banner is the last child added to the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdBanner);

        Menu menu = shadowOf(categories).getOptionsMenu();
        // Only the search item may stay visible on this screen.
        for (int i = 0; i < menu.size(); i++)
            assertEquals(menu.getItem(i).getItemId() == R.id.search_facts, menu.getItem(i).isVisible());

        list.performItemClick(row, 6, 6);
        FactViewActivity tips = Robolectric.buildActivity(FactViewActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        // The Tips view holds exactly table facts 12 and 13: Next goes from 12 to 13, then wraps
        // back to 12.
        assertEquals(fact(tips, 12), shown(tips));
        next(tips);
        assertEquals(fact(tips, 13), shown(tips));
        next(tips);
        assertEquals(fact(tips, 12), shown(tips));

        shadowOf(categories).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(),
                shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFromTheCategoriesScreenShowsTheHits() {
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        shadowOf(categories).clickMenuItem(R.id.search_facts);
        Intent intent = shadowOf(categories).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The intent from the search item makes MainActivity open the search dialog at once.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        search(main, "Addons");
        // Addons matches only table facts 6 and 7, so the view wraps after two.
        assertEquals(fact(main, 6), shown(main));
        next(main);
        assertEquals(fact(main, 7), shown(main));
        next(main);
        assertEquals(fact(main, 6), shown(main));
    }

    @Test
    public void searchWithAnEmptyFieldFindsNothing() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.search_facts);
        search(main, "");
        // An empty query leaves an empty view, which showFact reports with the no_facts text.
        assertEquals("No facts found", shown(main));
    }

    @Test
    public void favouritesAreToggledListedInTableOrderAndKept() {
        FactViewActivity tips = Robolectric.buildActivity(FactViewActivity.class,
                new Intent().putExtra("Category", "Tips")).setup().get();
        next(tips);
        // The Tips view starts at table fact 12, so after one Next this marks ID 13.
        shadowOf(tips).clickMenuItem(R.id.toggle_favorite);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        MainActivity main = launch();
        main.showFact(3);
        // The new launch reads the favorites file that the Tips screen saved, so 3 is added
        // alongside 13 rather than replacing it.
        shadowOf(main).clickMenuItem(R.id.toggle_favorite);
        shadowOf(main).clickMenuItem(R.id.show_favorites);
        // The favorites view lists 3 before 13 in table order, whichever was added first.
        assertEquals(fact(main, 3), shown(main));
        next(main);
        assertEquals(fact(main, 13), shown(main));

        // Fact 13 is now shown, so the toggle removes it and saves only 3.
        shadowOf(main).clickMenuItem(R.id.toggle_favorite);
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());

        MainActivity restarted = launch();
        shadowOf(restarted).clickMenuItem(R.id.show_favorites);
        // A fresh launch reloads the file, and one favorite remains: fact 3.
        assertEquals(1, restarted.csvParser.getSize());
        assertEquals(fact(main, 3), shown(restarted));
    }

    @Test
    public void noFavouritesShowsNoFactsFound() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.show_favorites);
        assertEquals("No facts found", shown(main));
        // The view is empty, so toggle_favorite is ignored and no ID 0 is added.
        shadowOf(main).clickMenuItem(R.id.toggle_favorite);
        assertFalse(main.csvParser.isFavorite(0));
    }
}

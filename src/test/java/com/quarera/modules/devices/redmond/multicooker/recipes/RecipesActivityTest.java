/*
 * Robolectric tests that drive the multicooker recipe screens end to end. Each test signs in and
 * loads up to the device list through AccountSettingsActivityTest.deviceList, then openRecipes
 * opens a cooker's control screen and, from it, the recipe grid; tapping a category and then a
 * recipe opens the details. The grid helpers grid, rows and tap read each item by rendering its
 * adapter view and flattening the text views with texts, so the assertions compare the joined
 * visible texts of a row. openRecipes keeps the cooker activity in mCooker, which the start test
 * later expects back on top. Between a click and the next read, Host.step and Host.waitFor let the
 * host run its pending work.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarera.Config;
import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.BleHost;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.redmond.multicooker.CookerControlActivity;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Note;
import com.quarera.modules.user.AccountSettingsActivityTest;
import com.quarera.network.SyncAdapter;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.content.ContentServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recipes of a multicooker, opened from its main screen after a full load: the categories
 * with their counts, a category's recipes and the search, a recipe's description, ingredients
 * and start, and its notes.
 */
public class RecipesActivityTest extends HostTest {

    /**
     * M40 is the cooker the Borscht tests open, and Appliances.find(M40) gives the state the start
     * test reads; M92 is the cooker the category test opens.
     */
    private static final String M40 = "C4:F3:12:00:00:03";
    private static final String M92 = "C4:F3:12:00:00:04";

    /**
     * The application context, used for the sync receiver, the database and the intent that opens
     * the cooker screen.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by openRecipes each time it runs; the start test passes only if the recipe's start
     * brings this same activity back on top.
     */
    private Activity mCooker;

    /**
     * The categories count the cooker's recipes, also after the daily sync has brought one more;
     * a category lists its recipes, and the search keeps those whose name has the text.
     */
    @Test
    public void categoriesCountTheCookersRecipesAndTheSearchFindsOneByName() {
        BleHost.start();
        BleHost.bluetoothOn();
        AccountSettingsActivityTest.deviceList("English");
        // A one-element array lets the anonymous receiver set a flag that the waitFor check below
        // reads, since a plain local cannot be assigned from an inner class.
        final boolean[] synced = new boolean[1];
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag takes the broadcast's success extra, which defaults to false, so a
                // failed sync leaves waitFor polling until its 30000 ms limit and the assertion
                // fails.
                synced[0] = intent.getBooleanExtra(SyncAdapter.EXTRA_SUCCESS, false);
            }
        }, new IntentFilter(SyncAdapter.ACTION_SYNC_ADAPTER_FINISHED));
        Host.step();
        // The new recipe and its description reach the app only through the next sync; the row
        // assertion below counts two Main courses recipes, Rice pilaf among them.
        ContentServer.publish("recipe", "{\"id\":4,\"state\":0,\"isFavor\":false,"
                + "\"name\":{\"en\":\"Rice pilaf\"},\"category\":3,\"image\":414}");
        ContentServer.publish("recipe_description", "{\"id\":14,\"description\":{\"en\":\"Fry the meat, add rice.\"},"
                + "\"locale\":\"en\",\"cooktime\":50,\"energy\":300,\"state\":0,\"recipe\":4,\"ingredients\":[],"
                + "\"devices\":[4]}");
        // Moving the clock on by one day lets the daily sync run; the receiver above then reports
        // whether it succeeded.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return synced[0];
            }
        }, 30000));

        Activity recipes = openRecipes(M92);
        // Each row is its item's visible texts joined by spaces, so a category reads as its name
        // followed by its count, as in "Soups 1 recipe".
        assertEquals(Arrays.asList("Soups 1 recipe", "Porridges 1 recipe", "Main courses 2 recipes"), rows(recipes));

        // The categories and the recipes share this activity and its grid; the tap swaps the
        // category list for the chosen category's recipes and sets the title.
        tap(recipes, "Main courses");
        assertEquals("Main courses", recipes.getTitle().toString());
        assertEquals(Arrays.asList("Fried fish 15 minutes 320 kcal", "Rice pilaf 50 minutes 300 kcal"), rows(recipes));
        // The SearchView is found by walking the decor view to its first view of that class.
        SearchView search = find(recipes.getWindow().getDecorView(), SearchView.class);
        // The search is expanded before the query is set; with submit false the text only filters,
        // and "PIL" finding "Rice pilaf" shows that the match ignores case.
        search.setIconified(false);
        search.setQuery("PIL", false);
        assertEquals(Arrays.asList("Rice pilaf 50 minutes 300 kcal"), rows(recipes));
    }

    /**
     * A recipe shows its picture, energy, time, description and ingredients; its start returns
     * its mode's program, time and temperature, and the cooker's settings open with them.
     */
    @Test
    public void recipeShowsItsIngredientsAndStartOpensTheCookersSettings() {
        Activity details = openBorscht();
        assertEquals("Borscht", text(details, R.id.recipe_name));
        assertEquals("240 kcal", text(details, R.id.k_call));
        assertEquals("60 minutes", text(details, R.id.time));
        assertEquals("Boil the vegetables in water, then simmer.", text(details, R.id.recipe_description));
        // The picture loads in the background, so the check polls the image loader's memory cache
        // for any key under the server image URL's "/411/" path.
        assertTrue("the picture loads", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
                    if (key.startsWith(Config.SERVER_IMAGE_URL + "/411/")) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000));

        details.findViewById(R.id.btn_ingredients).performClick();
        Host.step();
        // texts joins each row of a TableLayout into one string, so each ingredient reads as name,
        // amount and unit, as in "Beetroot 300.0 g".
        assertEquals(Arrays.asList("Beetroot 300.0 g", "Potato 400.0 g", "Water 2.0 l", "Salt to taste"),
                texts((ViewGroup) details.findViewById(R.id.table_ingredients)));

        details.findViewById(R.id.btn_start).performClick();
        Host.step();
        // The start returns to the cooker screen that openRecipes stored, and that screen then
        // shows the recipe's mode as its title.
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() == mCooker && "SOUP".equals(mCooker.getTitle().toString());
            }
        }, 5000));
        // Lets 500 ms of host time pass before the appliance's state bytes are read.
        Host.pass(500);
        byte[] state = Appliances.find(M40).getState();
        assertEquals(4, state[0]);
        // Masking with 0xFF reads the byte as unsigned, so a value above 127 would still compare
        // as a positive int.
        assertEquals(100, state[2] & 0xFF);
        assertEquals(1, state[3]);
        assertEquals(30, state[4]);
    }

    /** A note added, edited (with a new row open above it) and deleted on a recipe stays so in the database. */
    @Test
    public void noteAddedEditedAndDeletedStaysInTheDatabase() {
        Activity details = openBorscht();
        // The recipe's notes are read straight from the database under the id 11, the id
        // getRecipeDesc(11) gives Borscht in AccountSettingsActivityTest.
        DataBaseHelper db = DataBaseHelper.getInstance(mApp);
        details.findViewById(R.id.btn_notes).performClick();
        Host.step();
        // Create puts a new editable row at index 0 of the notes table.
        details.findViewById(R.id.btn_create).performClick();
        TableLayout notes = (TableLayout) details.findViewById(R.id.table_notes);
        ((EditText) notes.getChildAt(0).findViewById(R.id.note_text_editable)).setText("Less salt");
        notes.getChildAt(0).findViewById(R.id.btn_save).performClick();
        // The notes are written when their tab is left.
        details.findViewById(R.id.btn_process).performClick();
        Host.step();
        // After the tab was left, exactly this note has been written for the recipe.
        assertEquals("Less salt", db.getNotes(11).get(0).getText());

        details.findViewById(R.id.btn_notes).performClick();
        Host.step();
        // The table is looked up again because the notes tab was left and reopened.
        notes = (TableLayout) details.findViewById(R.id.table_notes);
        assertEquals("Less salt", text(notes.getChildAt(0), R.id.note_text));
        // A new row left open on top does not shift the change onto another note.
        details.findViewById(R.id.btn_create).performClick();
        // The open new row now takes index 0, which pushes the saved note to index 1.
        choose(notes.getChildAt(1), R.id.action_change);
        ((EditText) notes.getChildAt(1).findViewById(R.id.note_text_editable)).setText("More salt");
        notes.getChildAt(1).findViewById(R.id.btn_save).performClick();
        // Leaving the details writes the notes; one note holding "More salt" below shows that the
        // edit replaced the note rather than adding a second one.
        Activities.back();
        Host.step();
        List<Note> saved = db.getNotes(11);
        assertEquals(1, saved.size());
        assertEquals("More salt", saved.get(0).getText());

        // After back, the recipes grid is on top again, still showing Soups, so Borscht can be
        // tapped directly.
        tap(Activities.top(), "Borscht");
        details = Activities.top();
        details.findViewById(R.id.btn_notes).performClick();
        Host.step();
        notes = (TableLayout) details.findViewById(R.id.table_notes);
        choose(notes.getChildAt(0), R.id.action_delete);
        // The delete empties the table and the database at once, without the tab being left.
        assertEquals(0, notes.getChildCount());
        assertTrue(db.getNotes(11).isEmpty());
    }

    /** Signs in, loads, opens the 40's screen and from it the recipe Borscht. */
    private Activity openBorscht() {
        BleHost.start();
        BleHost.bluetoothOn();
        AccountSettingsActivityTest.deviceList("English");
        return openRecipeDetails(openRecipes(M40), "Soups", "Borscht");
    }

    /** Opens the cooker's screen from the device list, as the list does, and from it the recipes. */
    private Activity openRecipes(String address) {
        // The intent carries the user device from the database under the key the device list uses,
        // looked up by the cooker's address.
        Activities.top().startActivity(new Intent(mApp, CookerControlActivity.class)
                .putExtra("com.quarera.db_data.extras.USER_DEVICE", DataBaseHelper.getInstance(mApp).getUserDevice(address)));
        Host.step();
        mCooker = Activities.top();
        assertTrue(mCooker instanceof CookerControlActivity);
        // The main screen is a fragment nested in the child manager of the control fragment, and
        // both sit in a container; the check waits until the inner one is resumed and shows the
        // recipes button.
        assertTrue("the cooker's main screen shows", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                Fragment control = mCooker.getFragmentManager().findFragmentById(R.id.container);
                Fragment main = control == null ? null : control.getChildFragmentManager().findFragmentById(R.id.container);
                return main != null && main.isResumed() && main.getView().findViewById(R.id.btn_recipes) != null;
            }
        }, 10000));
        mCooker.findViewById(R.id.btn_recipes).performClick();
        Host.step();
        assertTrue(Activities.top() instanceof RecipesActivity);
        return Activities.top();
    }

    /**
     * Taps the category and then the recipe on the same activity, because the grid is refilled in
     * place; the details screen must then be on top.
     */
    private static Activity openRecipeDetails(Activity recipes, String category, String recipe) {
        tap(recipes, category);
        tap(recipes, recipe);
        assertTrue(Activities.top() instanceof RecipeDetailsActivity);
        return Activities.top();
    }

    /** The grid of the recipes screen, once loaded. */
    private static GridView grid(final Activity recipes) {
        // The fragment is found again on each call, since a tap can replace it; it counts as
        // loaded once it is resumed and its progress view is hidden.
        assertTrue("the grid loads", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                Fragment shown = recipes.getFragmentManager().findFragmentById(R.id.adapterview_container);
                return shown != null && shown.isResumed()
                        && shown.getView().findViewById(R.id.progress).getVisibility() != View.VISIBLE;
            }
        }, 10000));
        return (GridView) recipes.getFragmentManager().findFragmentById(R.id.adapterview_container)
                .getView().findViewById(R.id.grid);
    }

    /** The texts of each item of the grid, as its adapter shows them. */
    private static List<String> rows(Activity recipes) {
        GridView grid = grid(recipes);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // getView with a null convertView builds a fresh item view for every position, so
            // items that are not laid out are read as well.
            rows.add(String.join(" ", texts((ViewGroup) grid.getAdapter().getView(i, null, grid))));
        }
        return rows;
    }

    /** Taps the item of the grid whose texts start with the name. */
    private static void tap(Activity recipes, String name) {
        GridView grid = grid(recipes);
        List<String> rows = rows(recipes);
        for (int i = 0; i < rows.size(); i++) {
            // Matching the name plus a space avoids a longer name that merely starts with it; the
            // first match wins, and when none matches, the thrown error lists all rows.
            if (rows.get(i).startsWith(name + " ")) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getItemIdAtPosition(i));
                Host.step();
                return;
            }
        }
        throw new AssertionError("no " + name + " in " + rows);
    }

    /** The non-empty texts of the text views in the group, row by row. */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only visible TextViews with text count, which leaves hidden and empty labels out of
            // the joined rows.
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE
                    && ((TextView) child).getText().length() > 0) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup && group instanceof TableLayout) {
                texts.add(String.join(" ", texts((ViewGroup) child)));
            } else if (child instanceof ViewGroup) {
                texts.addAll(texts((ViewGroup) child));
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens a note's menu and chooses the item. */
    private static void choose(View note, int item) {
        // Tapping the note's edit view shows a PopupMenu; Robolectric's latest one is taken and
        // its listener is called with the item, as a tap on that item would.
        note.findViewById(R.id.edit).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        Host.step();
    }

    /**
     * Depth-first search in child order; it returns the view itself when it matches, otherwise the
     * first matching descendant, or null.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

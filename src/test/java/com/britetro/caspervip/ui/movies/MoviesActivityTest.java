/*
 * Exercises the movies screen end to end. Opening waits for the first movies, and the helpers read
 * the grid's titles, fire category clicks and long presses, and type into and press the latest
 * alert dialog. The tests cover category listing and selection, search and its reset, and the
 * fallback to FAVORITE. They also cover the set-password dialog's checks, locking and unlocking a
 * category with the stored password, and opening a movie's details.
 */
package com.britetro.caspervip.ui.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.britetro.caspervip.R;
import com.britetro.caspervip.ServerTest;
import com.britetro.caspervip.ui.movie_info.MovieInfoActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoviesActivityTest extends ServerTest {

    private MoviesActivity open() {
        MoviesActivity activity = Robolectric.setupActivity(MoviesActivity.class);
        await(() -> activity.moviesAdapter.getItemCount() > 0);
        return activity;
    }

    private static String titles(MoviesActivity activity) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < activity.moviesAdapter.getItemCount(); i++) {
            titles.append(activity.moviesAdapter.getMovie(i).getTitle()).append(';');
        }
        return titles.toString();
    }

    private static void searchAndClear(MoviesActivity activity) {
        // Upper-case "NIGHT" matches a title in Action and one in Comedy, so search ignores case
        // and spans categories.
        activity.binding.searchView.setQuery("NIGHT", false);
        await(() -> titles(activity).equals("The Long Night;Night Shift Comedy;"));
        activity.binding.searchView.setQuery("", false);
    }

    private static void click(MoviesActivity activity, int position) {
        activity.binding.categoriesList.performItemClick(null, position, position);
    }

    private static void longPress(MoviesActivity activity, int position) {
        // Calls the long-press listener directly and passes the list as parent, as a real long
        // press would.
        activity.binding.categoriesList.getOnItemLongClickListener()
                .onItemLongClick(activity.binding.categoriesList, null, position, position);
    }

    /**
     * Both dialog helpers act on the most recently shown alert dialog, so they must follow the
     * action that opened it.
     */
    private static void enter(int id, String text) {
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).setText(text);
    }

    private static void press(int id) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    /**
     * Stores a password, then locks Comedy through its long press and the lock dialog.
     */
    private MoviesActivity openWithComedyLocked() {
        // With a password already stored, the long press on Comedy, row 2, opens the lock dialog
        // rather than the set-password one.
        dataManager.setPassword("12345");
        MoviesActivity activity = open();
        longPress(activity, 2);
        press(R.id.view_activity);
        return activity;
    }

    @Test
    public void listsCategoriesWithFavoriteFirstAndShowsTheFirstRealCategory() {
        MoviesActivity activity = open();
        assertEquals(4, activity.categoryAdapter.getCount());
        assertEquals("FAVORITE", activity.categoryAdapter.getCategory(0).getCatName());
        assertEquals("Action", activity.categoryAdapter.getCategory(1).getCatName());
        // Row 1, Action, is selected first, so its movies fill the grid.
        assertEquals("The Long Night;Iron Harbour;", titles(activity));
    }

    @Test
    public void categoryClickShowsItsMoviesAndFavoriteShowsFavorites() {
        MoviesActivity activity = open();
        click(activity, 2);
        await(() -> titles(activity).equals("Two Left Feet;Night Shift Comedy;"));
        // After loading, isCategoryOutdated for "2" with 2 answers false, which is what lets the
        // later click come from the store.
        assertFalse(dataManager.isCategoryOutdated("2", 2).blockingGet());
        // Movie "202" is marked favorite with 1 straight in the store, and then appears under
        // FAVORITE.
        dataManager.setFavoriteMovie(1, "202");
        click(activity, 0);
        await(() -> titles(activity).equals("Night Shift Comedy;"));
        // Clearing a search returns to the selected category, here FAVORITE, not to the first one.
        searchAndClear(activity);
        await(() -> titles(activity).equals("Night Shift Comedy;"));
        // A category whose count matches the cache comes from the store, here with the server gone.
        server.stop();
        click(activity, 2);
        await(() -> titles(activity).equals("Two Left Feet;Night Shift Comedy;"));
    }

    @Test
    public void searchShowsMatchesAndClearingShowsTheCategoryAgain() {
        MoviesActivity activity = open();
        searchAndClear(activity);
        await(() -> titles(activity).equals("The Long Night;Iron Harbour;"));
    }

    @Test
    public void clearingTheSearchBeforeCategoriesArriveLoadsNothing() {
        // With the server stopped, categories never arrive, and clearing the search must not load
        // any movies. The count is checked at once.
        server.stop();
        MoviesActivity activity = Robolectric.setupActivity(MoviesActivity.class);
        activity.binding.searchView.setQuery("x", false);
        activity.binding.searchView.setQuery("", false);
        assertEquals(0, activity.moviesAdapter.getItemCount());
    }

    @Test
    public void withoutServerCategoriesFavoriteIsSelected() {
        // An empty server category list leaves only FAVORITE to select.
        server.catalogue.add("movieCategories", new JsonArray());
        MoviesActivity activity = Robolectric.setupActivity(MoviesActivity.class);
        await(() -> activity.selectedCategory != null);
        assertEquals("FAVORITE", activity.selectedCategory.getCatName());
    }

    @Test
    public void setPasswordDialogRefusesBadEntriesAndStoresAGoodOne() {
        MoviesActivity activity = open();
        longPress(activity, 1);
        // The checks run in order: empty entry, then length, then match. "1234" is refused as
        // short, while five characters pass that check.
        press(R.id.save);
        assertEquals(activity.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        enter(R.id.password, "1234");
        enter(R.id.password_conf, "1234");
        press(R.id.save);
        assertEquals(activity.getString(R.string.password_short), ShadowToast.getTextOfLatestToast());
        enter(R.id.password_conf, "12345");
        enter(R.id.password, "54321");
        press(R.id.save);
        assertEquals(activity.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
        enter(R.id.password, "12345");
        press(R.id.save);
        assertEquals("12345", dataManager.getPassword());
        // A good entry stores the password and dismisses the dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void confirmingTheLockDialogLocksTheCategory() {
        MoviesActivity activity = openWithComedyLocked();
        // The lock is stored for ("2", 3) and shown on the adapter's row.
        assertTrue(dataManager.isItemLocked("2", 3));
        assertTrue(activity.categoryAdapter.getCategory(2).isLocked());
    }

    @Test
    public void unlockNeedsTheStoredPassword() {
        MoviesActivity activity = openWithComedyLocked();
        // A wrong password keeps the lock, and only the stored one removes it, from both the store
        // and the row.
        longPress(activity, 2);
        enter(R.id.password, "00000");
        press(R.id.unlock);
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(dataManager.isItemLocked("2", 3));
        longPress(activity, 2);
        enter(R.id.password, "12345");
        press(R.id.unlock);
        await(() -> !dataManager.isItemLocked("2", 3));
        assertFalse(activity.categoryAdapter.getCategory(2).isLocked());
    }

    @Test
    public void lockedCategoryShowsItsMoviesOnlyForThePassword() {
        MoviesActivity activity = openWithComedyLocked();
        // Clicking a locked category asks for the password instead of listing it. After a wrong
        // entry the grid keeps the previous category, as the search reset shows.
        click(activity, 2);
        enter(R.id.password, "00000");
        press(R.id.unlock);
        searchAndClear(activity);
        await(() -> titles(activity).equals("The Long Night;Iron Harbour;"));
        click(activity, 2);
        enter(R.id.password, "12345");
        press(R.id.unlock);
        await(() -> titles(activity).equals("Two Left Feet;Night Shift Comedy;"));
        // The latest toast is still the one from the wrong entry, so a correct unlock shows no
        // toast.
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movieClickOpensItsDetails() {
        MoviesActivity activity = open();
        // Waits for the grid to lay out row 1 before clicking it; that row is movie 102.
        await(() -> activity.binding.moviesRecycler.findViewHolderForAdapterPosition(1) != null);
        activity.binding.moviesRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("id"));
    }
}

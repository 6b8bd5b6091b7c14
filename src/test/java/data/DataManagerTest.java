/*
 * Exercises DataManager's local storage through the inherited dataManager. The first test saves
 * the category 2 movie list twice and checks favourites and staleness; the second checks that item
 * settings are stored per id and type.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britetro.caspervip.ServerTest;
import com.britetro.caspervip.data.model.ItemSettings;

import org.junit.Test;

public class DataManagerTest extends ServerTest {

    @Test
    public void aLaterSaveKeepsFavoritesAndTheCachedCountDecidesOutdated() {
        String url = dataManager.buildStreamsRequest("movies_list", "2");
        // Before any save, category 2 counts as outdated.
        assertTrue(dataManager.isCategoryOutdated("2", 2).blockingGet());
        dataManager.saveMovies(dataManager.getMoviesStreamsApiCall(url).blockingGet());
        dataManager.setFavoriteMovie(1, "201");
        // Saving the same list again must leave the favourite set just before it in place.
        dataManager.saveMovies(dataManager.getMoviesStreamsApiCall(url).blockingGet());
        assertTrue(dataManager.isFavoriteMovie("201"));
        assertFalse(dataManager.isFavoriteMovie("202"));
        assertEquals(2, dataManager.getCategoryMovies("2").blockingGet().size());
        // With two movies cached, an expected count of 2 is current, while 3 makes the category
        // outdated.
        assertFalse(dataManager.isCategoryOutdated("2", 2).blockingGet());
        assertTrue(dataManager.isCategoryOutdated("2", 3).blockingGet());
    }

    @Test
    public void itemSettingsAreKeptApartByItemType() {
        dataManager.insertItemSettings(new ItemSettings("10", 0, false, true, 3));
        assertTrue(dataManager.isItemLocked("10", 3));
        // The same id under type 1 has no settings, so a lookup needs the type as well as the id.
        assertFalse(dataManager.hasItemSettings("10", 1));
        ItemSettings settings = dataManager.getItemSettings("10", 3).blockingGet();
        settings.setLocked(false);
        dataManager.updateItemSettings(settings);
        assertFalse(dataManager.isItemLocked("10", 3));
    }
}

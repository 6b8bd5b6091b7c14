/*
 * Drives the live screen against the server's catalogue. The helpers read adapter rows as
 * semicolon-joined text and fire list clicks. Each test then checks categories, favorites, search,
 * EPG and playback, the empty state and refresh, cache expiry, or per-item settings, often reading
 * or seeding the store directly through dataManager.
 */
package com.britetro.caspervip.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britetro.caspervip.ServerTest;
import com.britetro.caspervip.ui.vod_exo.VodActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import factory.ViewModelProviderFactory;
import helpers.SettingAction;
import utils.SchedulerProvider;

public class LiveActivityTest extends ServerTest {

    /**
     * Returns only once the channel list shows exactly the first real category's two channels.
     */
    private LiveActivity open() {
        LiveActivity activity = Robolectric.setupActivity(LiveActivity.class);
        await(() -> channels(activity).equals("News One;World News;"));
        return activity;
    }

    /**
     * Each item is appended through its string form followed by ';', so an empty adapter gives ""
     * and two items give "A;B;".
     */
    private static String channels(LiveActivity activity) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < activity.channelAdapter.getCount(); i++) {
            names.append(activity.channelAdapter.getItem(i)).append(';');
        }
        return names.toString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    @Test
    public void firstOpeningLoadsTheServerAndASecondOneTheStore() {
        LiveActivity activity = open();
        assertEquals("FAVORITE", activity.categoryAdapter.getItem(0).getCatName());
        assertEquals(4, activity.categoryAdapter.getCount());
        assertEquals(3, dataManager.getAllLiveStreams().blockingGet().size());
        // With the server stopped, the second open can reach the same channel list only from the
        // store filled by the first.
        server.stop();
        open();
    }

    @Test
    public void withoutServerCategoriesFavoriteIsSelected() {
        // Empties the server's live category list before the screen opens, which leaves only
        // FAVORITE to select.
        server.catalogue.add("liveCategories", new JsonArray());
        LiveActivity activity = Robolectric.setupActivity(LiveActivity.class);
        await(() -> activity.selectedCategory != null);
        assertEquals("FAVORITE", activity.selectedCategory.getCatName());
    }

    @Test
    public void categoryClickShowsItsChannelsAndLongPressTogglesFavorites() {
        LiveActivity activity = open();
        // Category row 2 holds only Sports Live. The first long press adds it to favorites, and
        // the second, under FAVORITE, removes it. The store's list for "-1" must then be empty
        // before FAVORITE is shown again.
        click(activity.binding.categoriesList, 2);
        await(() -> channels(activity).equals("Sports Live;"));
        activity.binding.channelsList.getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        click(activity.binding.categoriesList, 0);
        await(() -> channels(activity).equals("Sports Live;"));
        activity.binding.channelsList.getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        await(() -> dataManager.getLiveStreamsByCategory("-1").blockingGet().isEmpty());
        click(activity.binding.categoriesList, 0);
        await(() -> channels(activity).isEmpty());
    }

    @Test
    public void searchShowsMatchesAndClearingShowsAllChannels() {
        LiveActivity activity = open();
        // Search spans all channels, not just the selected category, so an empty query lists all
        // three.
        activity.binding.searchView.setQuery("news", false);
        await(() -> channels(activity).equals("News One;World News;"));
        activity.binding.searchView.setQuery("sports", false);
        await(() -> channels(activity).equals("Sports Live;"));
        activity.binding.searchView.setQuery("", false);
        await(() -> channels(activity).equals("News One;World News;Sports Live;"));
    }

    @Test
    public void channelClickShowsItsEpgAndASecondClickPlaysIt() {
        LiveActivity activity = open();
        click(activity.binding.channelsList, 1);
        await(() -> activity.binding.epg.getText().toString().contains("World T"));
        click(activity.binding.channelsList, 1);
        // The time zone is set after playback has started, so it affects only the direct
        // buildShortEpgUrl call. That URL must hold the zone's time 20 hours back, with a
        // percent-encoded colon and a 1–24 hour.
        activity.getSharedPreferences("settings", 0).edit().putString("time_zone", "Pacific/Kiritimati").commit();
        assertTrue(activity.viewModel.buildShortEpgUrl("1", "").contains(LocalDateTime.now(ZoneId.of("Pacific/Kiritimati"))
                .minusHours(20).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'%3A'kk"))));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:8080/live/1002.m3u8", intent.getStringExtra("stream_link"));
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyStateAndRefreshReloadsFromTheServer() {
        LiveActivity activity = open();
        click(activity.binding.categoriesList, 3);
        await(() -> activity.binding.emptyState.getVisibility() == View.VISIBLE);
        // The store is cleared first, so the channels that reappear after refresh can only come
        // from the server.
        dataManager.clearLiveStreams();
        activity.binding.refreshButton.performClick();
        await(() -> channels(activity).equals("News One;World News;"));
        assertEquals(View.GONE, activity.binding.emptyState.getVisibility());
    }

    /**
     * A second LiveViewModel, separate from the activity's own, made through the factory with real
     * schedulers and given the activity as its navigator.
     */
    private LiveViewModel viewModel(LiveActivity navigator) {
        LiveViewModel viewModel = new ViewModelProviderFactory(dataManager, new SchedulerProvider()).create(LiveViewModel.class);
        viewModel.setNavigator(navigator);
        return viewModel;
    }

    @Test
    public void expiredCacheIsClearedAndReloaded() {
        LiveActivity activity = open();
        // The store is empty and the expiry lies 1 ms in the past. Building a view model alone
        // must reload the three streams and push the expiry more than 86,000,000 ms ahead.
        dataManager.clearLiveStreams();
        dataManager.setCacheExpiryTime(System.currentTimeMillis() - 1);
        viewModel(activity);
        await(() -> dataManager.getAllLiveStreams().blockingGet().size() == 3);
        assertTrue(dataManager.getCacheExpiryTime() > System.currentTimeMillis() + 86000000L);
    }

    @Test
    public void itemSettingsAreInsertedThenUpdatedFlagByFlag() {
        LiveViewModel viewModel = viewModel(open());
        // The first update inserts the settings row for item "1001" with 1 and is checked without
        // await. Each later update changes one flag and leaves the other as it was.
        viewModel.updateItemSetting(SettingAction.LOCK, true, "1001", 1);
        assertTrue(dataManager.isItemLocked("1001", 1));
        assertFalse(dataManager.getItemSettings("1001", 1).blockingGet().isFavorite());
        viewModel.updateItemSetting(SettingAction.FAVORITE, true, "1001", 1);
        await(() -> dataManager.getItemSettings("1001", 1).blockingGet().isFavorite());
        assertTrue(dataManager.isItemLocked("1001", 1));
        viewModel.updateItemSetting(SettingAction.LOCK, false, "1001", 1);
        await(() -> !dataManager.isItemLocked("1001", 1));
    }
}

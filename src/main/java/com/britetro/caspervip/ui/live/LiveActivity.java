/*
 * The screen receives its factory from App before BaseActivity.onCreate asks for the view model.
 * It then registers itself as the view model's navigator and wires up the lists. Three LiveData
 * streams from the view model fill the category list, the channel list and the EPG text. Clicks,
 * long presses, the search box and the refresh button go back to the view model as requests. The
 * view model answers through the LiveView callbacks below, which read selectedCategory and
 * selectedChannel, so those two fields carry the screen's state between events.
 */
package com.britetro.caspervip.ui.live;

import com.britetro.caspervip.R;

import databinding.ActivityLiveBinding;

import factory.ViewModelProviderFactory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;

import base.BaseActivity;

import helpers.SettingAction;

import com.britetro.caspervip.data.model.LiveCategory;
import com.britetro.caspervip.data.model.LiveStream;
import com.britetro.caspervip.data.model.epg.LiveShortEpgResponse;
import com.britetro.caspervip.ui.vod_exo.VodActivity;

/**
 * Live TV screen: the categories, the channels of the selected one and the short EPG of the
 * selected channel. Clicking the selected channel again plays it; a long press adds a channel to
 * the favourites, or removes it while FAVORITE is shown.
 */
public class LiveActivity extends BaseActivity implements LiveView {

    /**
     * Assigned by LiveActivityInjector. It must be set before getViewModel runs.
     */
    ViewModelProviderFactory viewModelFactory;

    ActivityLiveBinding binding;

    LiveViewModel viewModel;

    ArrayAdapter<LiveCategory> categoryAdapter;

    ArrayAdapter<LiveStream> channelAdapter;

    LiveCategory selectedCategory;

    LiveStream selectedChannel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public LiveViewModel getViewModel() {
        // ViewModelProviders keeps the instance in the activity's ViewModelStore, so after a
        // rotation the same view model comes back and the factory is not asked again.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(LiveViewModel.class);
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity inflated activity_live into this binding, so the cast matches the layout id
        // above.
        binding = (ActivityLiveBinding) getViewDataBinding();
        // The view model started loading when it was made; its results come back through the
        // navigator on the UI scheduler.
        viewModel.setNavigator(this);
        setupViews();
    }

    private void setupViews() {
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        binding.categoriesList.setAdapter(categoryAdapter);
        channelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1);
        binding.channelsList.setAdapter(channelAdapter);

        viewModel.getCategories().observe(this, categories -> {
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
        });
        viewModel.getChannels().observe(this, channels -> {
            channelAdapter.clear();
            channelAdapter.addAll(channels);
            // An empty list only makes a request to the view model, and the empty view becomes
            // visible when the view model calls showEmptyState back; a non-empty list hides the
            // empty view right here.
            if (channels.isEmpty()) {
                viewModel.requestEmptyState();
            } else {
                binding.emptyState.setVisibility(View.GONE);
            }
        });
        viewModel.getShortEpg().observe(this, this::showEpg);

        binding.categoriesList.setOnItemClickListener((parent, view, position, id) -> {
            selectedCategory = categoryAdapter.getItem(position);
            viewModel.loadChannelsByCategory(selectedCategory.getCatId());
        });
        binding.channelsList.setOnItemClickListener((parent, view, position, id) -> {
            LiveStream channel = channelAdapter.getItem(position);
            // Comparing stream ids makes the first click select a channel and load its EPG, and a
            // second click on it play it. Clicking A, then B, then B loads A's EPG, then B's EPG,
            // then opens the player for B.
            if (selectedChannel != null && selectedChannel.getStreamId().equals(channel.getStreamId())) {
                viewModel.requestPlayer();
            } else {
                selectedChannel = channel;
                viewModel.loadShortEpg(viewModel.buildShortEpgUrl(channel.getStreamId(),
                        viewModel.getDataManager().getApiUrl("short_epg")));
            }
        });
        binding.channelsList.setOnItemLongClickListener((parent, view, position, id) -> {
            // 1 is the item type of live channels, as the FAVORITE category reads them.
            viewModel.updateItemSetting(SettingAction.FAVORITE, !selectedCategory.getCatId().equals("-1"),
                    channelAdapter.getItem(position).getStreamId(), 1);
            viewModel.refreshChannelList();
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        });

        // Expanding the field and then clearing its focus shows the search box open without
        // raising the keyboard.
        binding.searchView.setIconified(false);
        binding.searchView.clearFocus();
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty box shows every channel.
                if (newText.isEmpty()) {
                    viewModel.loadAllChannels();
                } else {
                    viewModel.loadChannelsBySearch(newText);
                }
                return false;
            }
        });
        binding.refreshButton.setOnClickListener(v -> viewModel.forceRefresh());
    }

    @Override
    public void onLiveDataReady() {
        viewModel.loadAllLiveData();
    }

    /**
     * Position 0 is the FAVORITE entry, so position 1 is the first category from the server; with
     * no server category, FAVORITE is selected.
     */
    @Override
    public void showCategories() {
        // With five entries, first is min(1, 4) = 1; with only FAVORITE, it is min(1, 0) = 0.
        int first = Math.min(1, categoryAdapter.getCount() - 1);
        binding.categoriesList.setSelection(first);
        selectedCategory = categoryAdapter.getItem(first);
        viewModel.loadChannelsByCategory(selectedCategory.getCatId());
    }

    @Override
    public void refreshChannels() {
        viewModel.loadChannelsByCategory(selectedCategory.getCatId());
    }

    @Override
    public void openPlayer() {
        // VodActivity reads these two extras for its title and for the URI it plays.
        Intent i = new Intent(this, VodActivity.class);
        i.putExtra("stream_name", selectedChannel.getName());
        i.putExtra("stream_link", selectedChannel.getStreamLink());
        startActivity(i);
    }

    @Override
    public void showEmptyState() {
        binding.emptyState.setVisibility(View.VISIBLE);
    }

    private void showEpg(LiveShortEpgResponse epg) {
        StringBuilder text = new StringBuilder();
        for (LiveShortEpgResponse.EpgListing listing : epg.getEpgListings()) {
            // Each listing becomes one line: start, two spaces, then title, so "S" and "T" give "S
            // T".
            text.append(listing.getStart()).append("  ").append(listing.getTitle()).append('\n');
        }
        binding.epg.setText(text);
    }
}

package com.britetro.caspervip.ui.live;

/**
 * Callbacks from {@link LiveViewModel} to the live TV screen.
 */

interface LiveView {
    void openPlayer();

    void showCategories();

    void showEmptyState();

    void refreshChannels();

    /**
     * Called whenever live data is ready, whether freshly saved or already cached.
     */
    void onLiveDataReady();
}

package com.britetro.caspervip.ui.movie_info;

/**
 * MovieInfo Interface implemented by activity and communicated by viewModel.
 */

interface MovieInfoView {
    /**
     * Called from MovieInfoViewModel's click methods through its navigator.
     */
    void onFavoriteClick();

    void onPlayClick();

    void onTrailerClick();
}

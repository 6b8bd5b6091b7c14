/*
 * Shows one movie's details and acts on its buttons. onCreate reads the "id" extra, asks the view
 * model to load that movie and observes its LiveData, which stores the movie, shows the trailer
 * button when a trailer exists and labels the favorite button. Play, trailer and favorite clicks
 * arrive as MovieInfoView callbacks from the view model. On each toggle the favorite state is read
 * from and written to the data manager, with 1 meaning favorite and 0 not.
 */
package com.britetro.caspervip.ui.movie_info;

import com.britetro.caspervip.R.layout;
import com.britetro.caspervip.R.string;

import databinding.ActivityMovieInfoBinding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import base.BaseActivity;

import com.britetro.caspervip.data.model.MovieInfoResponse;
import com.britetro.caspervip.ui.vod_exo.VodActivity;
import com.britetro.caspervip.ui.vod_vlc.VodVlcActivity;
import com.britetro.caspervip.ui.youtube.YouTubePlayerActivity;

import factory.ViewModelProviderFactory;

import utils.ExternalPlayers;

/**
 * Movie details Activity which shows the movie, plays it or its trailer
 * and lets the user add it to or remove it from favorites
 */
public class MovieInfoActivity extends BaseActivity implements MovieInfoView {
    /**
     * Set by MovieInfoActivityInjector.injectFactory; getViewModel needs it to build the view
     * model.
     */
    ViewModelProviderFactory viewModelFactory;
    ActivityMovieInfoBinding binding;
    MovieInfoViewModel viewModel;
    private MovieInfoResponse movie;

    @Override
    public int getLayoutId() {
        return layout.activity_movie_info;
    }

    @Override
    public MovieInfoViewModel getViewModel() {
        // The viewModel field is assigned only here, so getViewModel must have run before onCreate
        // uses viewModel after super.onCreate.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MovieInfoViewModel.class);
        return viewModel;
    }

    private boolean isFavorite(String id) {
        return viewModel.getDataManager().isFavoriteMovie(id);
    }

    private void toggleFavorite(String id) {
        // The stored state is read fresh on every click, so the click flips it and the label then
        // offers the opposite action: removing a favorite leaves the button reading favorite_add.
        if (isFavorite(id)) {
            viewModel.setFavoriteState(0, id);
            binding.favoriteButton.setText(getResources().getString(string.favorite_add));

        } else {
            viewModel.setFavoriteState(1, id);
            binding.favoriteButton.setText(getResources().getString(string.favorite_remove));
        }

    }

    /**
     * Click handler for the favorite button
     */
    @Override
    public void onFavoriteClick() {
        // Clicks that come before the movie has loaded are ignored.
        if (movie == null) return;
        toggleFavorite(movie.getId());
    }

    @Override
    public void onPlayClick() {
        String streamUrl = "";
        if (movie == null) return;
        // The first non-empty URL wins, in the order 4k, 1080p, 720p, 480p. For example, with an
        // empty 4k and a set 1080p, the 1080p URL is played; if all four are empty, streamUrl
        // stays "".
        if (!movie.getStreamUrl().get_4k().equals(""))
            streamUrl = movie.getStreamUrl().get_4k();

        else if (!movie.getStreamUrl().get_1080p().equals(""))
            streamUrl = movie.getStreamUrl().get_1080p();

        else if (!movie.getStreamUrl().get_720p().equals(""))
            streamUrl = movie.getStreamUrl().get_720p();

        else if (!movie.getStreamUrl().get_480p().equals(""))
            streamUrl = movie.getStreamUrl().get_480p();

        int playerSelection = viewModel.getDataManager().getPlayerType();

        // 0: built-in VLC player, 1: ExoPlayer, 2: external MX Player, otherwise external VLC
        if (playerSelection == 0) {
            // Both built-in players receive the title as stream_name and the URL as stream_link.
            Intent i = new Intent(this, VodVlcActivity.class);
            i.putExtra("stream_name", movie.getTitle());
            i.putExtra("stream_link", streamUrl);
            startActivity(i);
        } else if (playerSelection == 1) {
            Intent i = new Intent(this, VodActivity.class);
            i.putExtra("stream_name", movie.getTitle());
            i.putExtra("stream_link", streamUrl);
            startActivity(i);
        } else if (playerSelection == 2) {
            // An external player is launched only when its package is installed; otherwise the
            // user is prompted to install it and nothing plays.
            if (ExternalPlayers.isAppInstalled(this, "com.mxtech.videoplayer.ad")) {
                ExternalPlayers.playWithMxPlayer(this, Uri.parse(streamUrl));
            } else {
                ExternalPlayers.promptInstall(this, "com.mxtech.videoplayer.ad");
            }
        } else {
            if (ExternalPlayers.isAppInstalled(this, "org.videolan.vlc")) {
                ExternalPlayers.playWithVlc(this, Uri.parse(streamUrl));
            } else {
                ExternalPlayers.promptInstall(this, "org.videolan.vlc");
            }
        }
    }

    @Override
    public int getBindingVariable() {
        // id of the view model variable in the layout binding
        return 1;
    }

    @Override
    public void onTrailerClick() {
        Intent i = new Intent(this, YouTubePlayerActivity.class);
        i.putExtra("trailer_link", movie.getTrailer());
        startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ( ActivityMovieInfoBinding ) getViewDataBinding();
        viewModel.setNavigator(this);
        String movieId = getIntent().getStringExtra("id");
        if (movieId != null) {
            viewModel.loadMovieInfo(movieId);
            viewModel.getMovieLiveData().observe(this, movieInfoResponse -> {
                movie = movieInfoResponse;
                // The trailer button is only ever made visible here, never hidden.
                if (!movieInfoResponse.getTrailer().isEmpty())
                    binding.trailerButton.setVisibility(View.VISIBLE);

                // The favorite label is set from the stored state each time a movie value arrives.
                if (isFavorite(movie.getId())) {
                    binding.favoriteButton.setText(getResources().getString(string.favorite_remove));
                } else {
                    binding.favoriteButton.setText(getResources().getString(string.favorite_add));
                }
            });

        }

    }

}

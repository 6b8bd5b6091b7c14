/*
 * Checks the movie details screen opened with an id extra: the text and trailer button for a
 * loaded movie, and the favorite toggle and its effect on the movies screen's FAVORITE category.
 * It also checks the intent the play button starts for each stored player type, and the trailer
 * intent. open waits for the title to fill, and play stores the player type before clicking.
 */
package com.britetro.caspervip.ui.movie_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.britetro.caspervip.R;
import com.britetro.caspervip.ServerTest;
import com.britetro.caspervip.ui.movies.MoviesActivity;
import com.britetro.caspervip.ui.vod_exo.VodActivity;
import com.britetro.caspervip.ui.vod_vlc.VodVlcActivity;
import com.britetro.caspervip.ui.youtube.YouTubePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MovieInfoActivityTest extends ServerTest {

    private MovieInfoActivity open(String id) {
        MovieInfoActivity activity = Robolectric.buildActivity(MovieInfoActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        await(() -> activity.binding.title.getText().length() > 0);
        return activity;
    }

    /**
     * Returns the next activity started, or null when the click started none.
     */
    private static Intent play(MovieInfoActivity activity, int playerType) {
        activity.getSharedPreferences("settings", 0).edit().putInt("player_type", playerType).commit();
        activity.binding.playButton.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheMovieAndTheTrailerButtonOnlyWithATrailer() {
        MovieInfoActivity activity = open("101");
        assertEquals("The Long Night", activity.binding.title.getText().toString());
        assertEquals("A guard keeps watch until dawn.", activity.binding.plot.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.trailerButton.getVisibility());
        assertEquals("Add to favorites", activity.binding.favoriteButton.getText().toString());
        // Movie 201 has no trailer, so its button is hidden.
        assertEquals(View.GONE, open("201").binding.trailerButton.getVisibility());
    }

    @Test
    public void favoriteButtonTogglesAndTheMovieShowsUnderFavorite() {
        // With no id extra nothing loads, so neither button does anything or starts an activity.
        MovieInfoActivity none = Robolectric.setupActivity(MovieInfoActivity.class);
        none.binding.favoriteButton.performClick();
        none.binding.playButton.performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
        MoviesActivity movies = Robolectric.setupActivity(MoviesActivity.class);
        // Opening the movies screen fills the store, and the test waits until category 1's two
        // movies are in it before favoriting 102.
        await(() -> dataManager.getCategoryMovies("1").blockingGet().size() == 2);
        MovieInfoActivity activity = open("102");
        activity.binding.favoriteButton.performClick();
        assertEquals("Remove from favorites", activity.binding.favoriteButton.getText().toString());
        ((ListView) movies.findViewById(R.id.categories_list)).performItemClick(null, 0, 0);
        // Selecting FAVORITE on the still-open movies screen must list 102 first.
        await(() -> movies.getViewModel().getMovies().getValue().get(0).getId().equals("102"));
        activity.binding.favoriteButton.performClick();
        assertEquals("Add to favorites", activity.binding.favoriteButton.getText().toString());
        // Unfavoriting removes the entry, so no favorite movies remain.
        assertEquals(0, dataManager.getFavoriteMovies().blockingGet().size());
    }

    @Test
    public void playStartsTheBestLinkInTheChosenPlayer() {
        MovieInfoActivity activity = open("101");
        // Player types traced here: 0 starts VodVlcActivity and 1 starts VodActivity. 2 gives the
        // store page for its player package, which is not installed. 3 starts the installed
        // package directly, with the link as data.
        Intent vlc = play(activity, 0);
        assertEquals(VodVlcActivity.class.getName(), vlc.getComponent().getClassName());
        assertEquals("http://localhost:8080/movies/101-1080.mp4", vlc.getStringExtra("stream_link"));
        Intent exo = play(open("102"), 1);
        assertEquals(VodActivity.class.getName(), exo.getComponent().getClassName());
        assertEquals("http://localhost:8080/movies/102-4k.mp4", exo.getStringExtra("stream_link"));
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", play(activity, 2).getDataString());
        // Registers the package with Robolectric's package manager, so from here on it counts as
        // installed.
        PackageInfo vlcApp = new PackageInfo();
        vlcApp.packageName = "org.videolan.vlc";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vlcApp);
        Intent external = play(activity, 3);
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals("http://localhost:8080/movies/101-1080.mp4", external.getDataString());
    }

    @Test
    public void trailerButtonOpensTheTrailer() {
        MovieInfoActivity activity = open("101");
        // The movie's trailer link is passed in the trailer_link extra.
        activity.binding.trailerButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:8080/trailers/101", intent.getStringExtra("trailer_link"));
    }
}

/*
 * Loads one movie's details for the movie info screen and forwards its button clicks to the
 * navigator as MovieInfoView callbacks. loadMovieInfo fetches the item by id, then publishes the
 * first result both to an ObservableField for data binding and to LiveData that the activity
 * observes.
 */
package com.britetro.caspervip.ui.movie_info;

import base.BaseViewModel;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.britetro.caspervip.data.model.MovieInfoResponse;

import data.DataManager;

import utils.SchedulerProvider;

public class MovieInfoViewModel extends BaseViewModel {
    private final ObservableField<MovieInfoResponse> movie = new ObservableField<>();
    private final MutableLiveData<MovieInfoResponse> movieLiveData = new MutableLiveData<>();

    public MovieInfoViewModel(DataManager dataSource, SchedulerProvider schedulerProvider) {
        super(dataSource, schedulerProvider);
    }

    public LiveData<MovieInfoResponse> getMovieLiveData() {
        return movieLiveData;
    }

    public ObservableField<MovieInfoResponse> getMovie() {
        return movie;
    }

    public void loadMovieInfo(String movieId) {
        setIsLoading(true);
        // The URL is built from the "movies_info" item endpoint and the movie id; the loading flag
        // is cleared on both success and error.
        getCompositeDisposable().add(getDataManager().getMovieInfoApiCall(getDataManager().getItemApiUrl("movies_info", movieId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(movieInfoResponse -> {
                    if (movieInfoResponse != null) {
                        // Only the first element of the response list is used, for both the
                        // binding field and the LiveData.
                        movie.set(movieInfoResponse.get(0));
                        postMovieInfo(movieInfoResponse.get(0));
                    }
                    setIsLoading(false);
                }, throwable -> setIsLoading(false)));
    }

    public void favoriteClicked() {
        ((MovieInfoView) getNavigator()).onFavoriteClick();
    }

    public void playClicked() {
        ((MovieInfoView) getNavigator()).onPlayClick();
    }

    public void trailerClicked() {
        ((MovieInfoView) getNavigator()).onTrailerClick();
    }

    public void setFavoriteState(int state, String id) {
        // state is 1 to mark the movie as favorite and 0 to unmark it, as MovieInfoActivity calls
        // it.
        getDataManager().setFavoriteMovie(state, id);
    }

    public void postMovieInfo(MovieInfoResponse item) {
        movieLiveData.setValue(item);
    }
}

/*
 * Loads the categories and movies for the movies screen and exposes them as LiveData that the
 * activity observes. Each loader runs its data-manager call on the io scheduler, delivers on the
 * ui scheduler, adds the subscription to the shared composite disposable, and clears the loading
 * flag on success or error. loadCategoryMovies first asks whether a category is outdated, then
 * either fetches from the API and caches the result, or reads the cache. After categories load,
 * the screen is called back through the MoviesView navigator, and lock and favourite flags are
 * written through updateItemSetting.
 */
package com.britetro.caspervip.ui.movies;

import base.BaseViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import utils.SchedulerProvider;
import helpers.SettingAction;

import data.DataManager;

import com.britetro.caspervip.data.model.ItemSettings;
import com.britetro.caspervip.data.model.Movie;
import com.britetro.caspervip.data.model.MovieCategory;

import java.util.List;

public class MoviesViewModel extends BaseViewModel {
    /**
     * Shared by the favourites, search, API and cache loads; whichever of them delivers last is
     * what the grid shows.
     */
    private final MutableLiveData<List<Movie>> moviesLiveData = new MutableLiveData<>();
    /**
     * Written only by loadCategories, with the FAVORITE entry first.
     */
    private final MutableLiveData<List<MovieCategory>> categoriesLiveData = new MutableLiveData<>();



    public MoviesViewModel(DataManager dataManager,SchedulerProvider schedulerProvider) {
        super(dataManager,schedulerProvider);
    }


    public LiveData<List<MovieCategory>> getCategories() {
        return categoriesLiveData;
    }

    public LiveData<List<Movie>> getMovies() {
        return moviesLiveData;
    }


    /**
     * Does not raise the loading flag itself; it only clears it on completion.
     */
    public void loadFavorites() {
        getCompositeDisposable().add(getDataManager().getFavoriteMovies()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(movies -> {
                    if (movies != null) {
                        // A null result leaves the previous list in place.
                        moviesLiveData.setValue(movies);
                    }
                    setIsLoading( false);
                }, throwable -> setIsLoading( false)));
    }

    public void searchMovies(String query) {
        setIsLoading( true);
        // The query arrives already prefixed and encoded by the caller and is sent as is; results
        // come through the same streams call used for categories.
        getCompositeDisposable().add(getDataManager().getMoviesStreamsApiCall(getDataManager().buildSearchRequest("search_movies","search",query))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(movies -> {
                    if (movies != null) {
                        moviesLiveData.setValue(movies);
                    }
                    setIsLoading( false);
                }, throwable -> {
                    setIsLoading( false);
                }));
    }

    /**
     * Loads the category's movies from the API. Fresh results are saved to
     * the cache before they are shown.
     */
    private void loadMovies(String catId) {
        setIsLoading( true);
        getCompositeDisposable().add(getDataManager().getMoviesStreamsApiCall(getDataManager().buildStreamsRequest("movies_list", catId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(movies -> {
                    if (movies != null) {
                        // The fresh list is saved before it is shown, so a later
                        // loadCategoryMovies for this category can read it from the cache.
                        getDataManager().saveMovies(movies);
                        moviesLiveData.setValue(movies);
                    }
                    setIsLoading( false);
                }, throwable -> setIsLoading( false)));
    }

    public void loadCategories(String userId) {
        setIsLoading( true);
        getCompositeDisposable().add(getDataManager().getMoviesCategoriesApiCall(getDataManager().buildCategoriesRequest(userId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(movieCategories -> {
                    if (movieCategories != null) {
                        // The FAVORITE entry with id "-1" goes at index 0, which the activity
                        // relies on when it picks position 1 as the first server category; add
                        // needs the returned list to allow insertion.
                        movieCategories.add(0, new MovieCategory("-1", "FAVORITE", "0", false, 0, "0", "0"));

                        categoriesLiveData.setValue(movieCategories);
                        ((MoviesView) getNavigator()).selectFirstCategory();
                    }
                    setIsLoading( false);
                }, throwable -> setIsLoading( false)));
    }

    public void loadCachedMovies(String catId) {
        getCompositeDisposable().add(getDataManager().getCategoryMovies(catId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(movies -> {
                    if (movies != null) {
                        moviesLiveData.setValue(movies);
                        // The loading flag is cleared here only for a non-null list; an error
                        // clears it too.
                        setIsLoading( false);
                    }
                }, throwable -> setIsLoading( false)));
    }

    // Loads the category from the API when it is outdated, otherwise from the local cache
    public void loadCategoryMovies(String catId, int count) {
        // The flag set here is cleared by the chosen loader, or by the error handler if the
        // outdated check fails.
        setIsLoading( true);
        getCompositeDisposable().add(getDataManager().isCategoryOutdated(catId, count)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(isOutdated -> {
                    // Only one of the two loaders runs, chosen by the data manager's outdated
                    // check for this id and stream count.
                    if (isOutdated) {
                        loadMovies(catId);
                    } else {
                        loadCachedMovies(catId);
                    }

                }, throwable -> setIsLoading( false)));
    }

    // Updates the stored settings of the item, or creates them if none exist yet
    public void updateItemSetting(SettingAction action, boolean value, String id) {
        // hasItemSettings runs directly on the calling thread, while an existing record is fetched
        // on io and rewritten once it arrives; 3 matches the value the activity passes to
        // isItemLocked.
        if (getDataManager().hasItemSettings(id, 3)) {
            getCompositeDisposable().add(getDataManager().getItemSettings(id, 3)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(item -> {
                        switch (action) {
                            case FAVORITE:
                                item.setFavorite(value);
                                getDataManager().updateItemSettings(item);
                                break;
                            case LOCK:
                                item.setLocked(value);
                                getDataManager().updateItemSettings(item);
                                break;
                        }
                    }, throwable -> setIsLoading( false)));
        } else {
            // A fresh record is built and only the chosen flag is set from value before insert, so
            // locking a category that has no record inserts one that is locked.
            ItemSettings item = new ItemSettings(id, 0, false, false, 3);
            switch (action) {
                case FAVORITE:
                    item.setFavorite(value);
                    getDataManager().insertItemSettings(item);
                    break;
                case LOCK:
                    item.setLocked(value);
                    getDataManager().insertItemSettings(item);
                    break;
            }
        }

    }


}

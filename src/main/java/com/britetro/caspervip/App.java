/*
 * Builds one DataManager and one SchedulerProvider per process and wraps them in one
 * ViewModelProviderFactory, so every view model it makes shares the same data source. It registers
 * itself for activity lifecycle callbacks, which lets it reach each activity in onActivityCreated;
 * that callback runs inside the activity's super.onCreate. There the movies, movie info and live
 * screens receive the factory, before BaseActivity.onCreate goes on to call getViewModel. Any
 * other activity receives nothing, and the remaining callbacks do nothing.
 */
package com.britetro.caspervip;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.britetro.caspervip.ui.live.LiveActivity;
import com.britetro.caspervip.ui.live.LiveActivityInjector;
import com.britetro.caspervip.ui.movie_info.MovieInfoActivity;
import com.britetro.caspervip.ui.movie_info.MovieInfoActivityInjector;
import com.britetro.caspervip.ui.movies.MoviesActivity;
import com.britetro.caspervip.ui.movies.MoviesActivityFieldInjector;

import data.DataManager;

import factory.ViewModelProviderFactory;

import utils.SchedulerProvider;

/**
 * The app's start: builds the one data manager and view model factory, and hands the factory to
 * each screen as it is created, before it asks for its view model.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {
    private ViewModelProviderFactory viewModelFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        viewModelFactory = new ViewModelProviderFactory(new DataManager(this), new SchedulerProvider());
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The checks go by runtime type, so a subclass of one of these screens also receives the
        // factory through that screen's injector.
        if (activity instanceof MoviesActivity) {
            MoviesActivityFieldInjector.injectViewModelFactory((MoviesActivity) activity, viewModelFactory);
        } else if (activity instanceof MovieInfoActivity) {
            MovieInfoActivityInjector.injectFactory((MovieInfoActivity) activity, viewModelFactory);
        } else if (activity instanceof LiveActivity) {
            LiveActivityInjector.injectFactory((LiveActivity) activity, viewModelFactory);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

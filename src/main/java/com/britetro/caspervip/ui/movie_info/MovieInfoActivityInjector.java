package com.britetro.caspervip.ui.movie_info;

import factory.ViewModelProviderFactory;

/**
 * Sets the view model factory on a {@link MovieInfoActivity}.
 */
public abstract class MovieInfoActivityInjector {

    /**
     * Must run before getViewModel, which passes this factory to ViewModelProviders.
     */
    public static void injectFactory(MovieInfoActivity activity, ViewModelProviderFactory factory) {
        activity.viewModelFactory = factory;
    }
}

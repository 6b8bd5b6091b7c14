/*
 * Sets the activity's package-private factory field from outside, so it is ready before
 * getViewModel reads it.
 */
package com.britetro.caspervip.ui.movies;

import factory.ViewModelProviderFactory;

public abstract class MoviesActivityFieldInjector {

    public static void injectViewModelFactory(
        MoviesActivity subject,
        ViewModelProviderFactory viewModelFactory) {
        subject.viewModelFactory = viewModelFactory;
    }
}

package com.britetro.caspervip.ui.live;

import factory.ViewModelProviderFactory;

/**
 * Sets the view model factory on a {@link LiveActivity}.
 */
public abstract class LiveActivityInjector {

    /**
     * Replaces any factory already on the activity; no null check is made.
     */
    public static void injectFactory(LiveActivity activity, ViewModelProviderFactory factory) {
        activity.viewModelFactory = factory;
    }
}

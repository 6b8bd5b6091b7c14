/*
 * Creates view models by reflection and passes each one the same two shared dependencies. Any view
 * model class works here as long as it declares a matching public constructor.
 */
package factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import data.DataManager;

import utils.SchedulerProvider;

/**
 * Builds every view model of the app from the one DataManager and SchedulerProvider.
 */
public class ViewModelProviderFactory implements ViewModelProvider.Factory {
    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;

    public ViewModelProviderFactory(DataManager dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            // getConstructor finds only public constructors with exactly these two parameter
            // types, and each call builds a new instance.
            return modelClass.getConstructor(DataManager.class, SchedulerProvider.class)
                    .newInstance(dataManager, schedulerProvider);
        } catch (ReflectiveOperationException e) {
            // Covers both a missing constructor and a constructor that throws, whose exception
            // arrives wrapped.
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName(), e);
        }
    }
}

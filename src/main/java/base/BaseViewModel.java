/*
 * Base for the view models. It holds the DataManager and SchedulerProvider that the factory passes
 * in, and gathers Rx subscriptions in one CompositeDisposable that onCleared disposes. It also
 * keeps a navigator object that the screen sets and subclasses read to call the screen back.
 */
package base;

import androidx.lifecycle.ViewModel;

import data.DataManager;

import io.reactivex.disposables.CompositeDisposable;

import utils.SchedulerProvider;

public abstract class BaseViewModel extends ViewModel {
    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private boolean isLoading;
    /**
     * Typed as Object, so each subclass casts it to its own view interface; it stays null until
     * the screen calls setNavigator.
     */
    private Object navigator;

    public BaseViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public Object getNavigator() {
        return navigator;
    }

    public void setNavigator(Object navigator) {
        this.navigator = navigator;
    }

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
        super.onCleared();
    }
}

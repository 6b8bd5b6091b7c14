/*
 * Drives the live TV screen: it keeps the cached live categories and channels fresh, loads them
 * from the API when the cache is empty, and exposes categories, channels and short EPG data as
 * LiveData. The constructor runs checkCacheExpiry, which ends in observeLoadState. That either
 * calls loadLiveTv, which fetches both lists together, stores them and then calls onLiveDataReady,
 * or calls onLiveDataReady at once. Each asynchronous call subscribes on the io scheduler,
 * delivers on the ui scheduler and is added to the composite disposable, and screen callbacks go
 * through the navigator cast to LiveView.
 */
package com.britetro.caspervip.ui.live;

import base.BaseViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import utils.SchedulerProvider;
import helpers.SettingAction;

import com.britetro.caspervip.data.model.ItemSettings;
import com.britetro.caspervip.data.model.LiveCategory;
import com.britetro.caspervip.data.model.LiveTvData;
import com.britetro.caspervip.data.model.epg.LiveShortEpgResponse;

import data.DataManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

public class LiveViewModel extends BaseViewModel {
    private final MutableLiveData<List<LiveCategory>> categories = new MutableLiveData<>();

    /**
     * Shared by loadAllChannels, loadChannelsByCategory and loadChannelsBySearch, so it holds
     * whichever list arrived last; a failed load leaves the previous list in place.
     */
    private final MutableLiveData<List> channels = new MutableLiveData<>();
    private final MutableLiveData<LiveShortEpgResponse> shortEpg = new MutableLiveData<>();

    public LiveViewModel(DataManager dataSource, SchedulerProvider schedulerProvider) {
        super(dataSource, schedulerProvider);
        // Starts the cache check right away, so a new view model either reloads live data or
        // reports it ready without a separate call.
        checkCacheExpiry();
    }

    /**
     * Clears the cached live data once its expiry time has passed, then checks whether it has to be reloaded
     */
    public void checkCacheExpiry() {
        long currentTimeInMillis = new Date().getTime();
        if (currentTimeInMillis > getDataManager().getCacheExpiryTime()) {
            // The new expiry is one day ahead (86400000 ms = 24 × 60 × 60 × 1000), so checks
            // within that day keep the cache.
            getDataManager().setCacheExpiryTime(currentTimeInMillis + 86400000L);
            getDataManager().clearLiveCategories();
            getDataManager().clearLiveStreams();
        }
        // Runs whether or not the cache was cleared; after a clear, this check can find the cache
        // empty and reload through loadLiveTv.
        observeLoadState();
    }

    /**
     * Builds the short EPG URL; the start date is 20 hours before the current time in the configured time zone
     *
     * @return URL
     */
    public String buildShortEpgUrl(String live_stream_id, String apiUrl) {
        // The limit is 20 hours in minutes, "1200", matching the 20-hour look-back of the start
        // time.
        String limit = String.valueOf(TimeUnit.HOURS.toMinutes(20));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(getDataManager().getTimeZone()), Locale.ENGLISH);
        Date currentLocalTime = cal.getTime();

        // The Calendar's instant is the same in any zone, so the configured zone only takes effect
        // through the formatter below. For example, at 14:30 in that zone the start is 18:30 of
        // the previous day, written with the kk hour field (1 to 24) as yyyy-MM-dd:18-30.
        Date startTime = new Date(currentLocalTime.getTime() - TimeUnit.HOURS.toMillis(20));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:kk-mm", Locale.ENGLISH);
        format.setTimeZone(cal.getTimeZone());
        String date = format.format(startTime);
        return getDataManager().getShortEpgUrl(live_stream_id, date, limit, apiUrl);

    }

    public void loadShortEpg(String encodedUrl) {
        // The encoded URL is resolved by getLiveEpgUrl and sent with the API token; only a
        // non-null response replaces shortEpg, and an error only clears the loading flag.
        getCompositeDisposable().add(getDataManager().getLiveShortEpg(getDataManager().getLiveEpgUrl(encodedUrl),
                        getDataManager().getApiToken())
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (response != null)
                        shortEpg.setValue(response);
                }, error -> setIsLoading(false)));

    }

    public LiveData<List<LiveCategory>> getCategories() {
        return categories;
    }

    public LiveData<LiveShortEpgResponse> getShortEpg() {
        return shortEpg;
    }

    public LiveData<List> getChannels() {
        return channels;
    }

    public void loadAllChannels() {
        getCompositeDisposable().add(getDataManager().getAllLiveStreams().subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(liveChannelResponse -> {
                    if (liveChannelResponse != null)
                        channels.setValue(liveChannelResponse);
                }, throwable -> {
                }));
    }

    public void loadAllLiveData() {
        setIsLoading(true);
        getCompositeDisposable().add(getDataManager().getLiveCategories()
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(liveCategories -> {
                    if (liveCategories != null) {
                        // showCategories is called only after a non-null list has been posted, so
                        // the view can read it from categories.
                        categories.setValue(liveCategories);
                        ((LiveView) getNavigator()).showCategories();
                    }

                    setIsLoading(false);
                }, throwable -> setIsLoading(false)));

    }

    public void loadChannelsByCategory(String catFlag) {
        getCompositeDisposable().add(getDataManager().getLiveStreamsByCategory(catFlag).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(liveChannelResponse -> {
                    if (liveChannelResponse != null)
                        channels.setValue(liveChannelResponse);
                }, throwable -> {
                }));
    }

    public void loadChannelsBySearch(String searchQuery) {
        getCompositeDisposable().add(getDataManager().searchLiveStreams(searchQuery).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(liveChannelResponse -> {
                    if (liveChannelResponse != null)
                        channels.setValue(liveChannelResponse);
                }, throwable -> {
                }));
    }

    /*
        Loads categories and channels from the API, adds the FAVORITE category and stores both
     */
    public void loadLiveTv() {
        setIsLoading(true);
        // Both API calls are only built here and run when the zipped Single below is subscribed;
        // zip emits once both succeed and fails if either fails, in which case the loading flag is
        // cleared.
        final Single categoriesCall = getDataManager().getLiveCategoriesApiCall(getDataManager().getApiUrl("packages"));
        final Single streamsCall = getDataManager().getLiveStreamsApiCall(getDataManager().getApiUrl("channels"));
        // The lambda casts its first argument as streams and its second as categories, so
        // streamsCall and categoriesCall must stay in this order.
        getCompositeDisposable().add(Single.zip(streamsCall, categoriesCall,
                (liveStreams, liveStreamCategories) ->
                        new LiveTvData((List) liveStreams, (List) liveStreamCategories))
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(liveTvResponse -> {
                            LiveTvData liveTvData = (LiveTvData) liveTvResponse;
                            List<LiveCategory> categories = liveTvData.getLiveCategories();
                            // A FAVORITE entry with id "-1" is added at index 0 of the categories
                            // list, ahead of the categories from the API.
                            categories.add(0, new LiveCategory("-1", "FAVORITE", 0, "", "0", 1, false, 0));
                            getDataManager().saveLiveCategories(liveTvData.getLiveCategories());
                            getDataManager().saveLiveStreams(liveTvData.getLiveStreams());
                            // onLiveDataReady is called only after both lists have been handed to
                            // the data manager.
                            setIsLoading(false);
                            ((LiveView) getNavigator()).onLiveDataReady();
                        },
                        throwable -> setIsLoading(false)));
    }

    public void refreshChannelList() {
        ((LiveView) getNavigator()).refreshChannels();
    }

    public void forceRefresh() {
        // Same steps as an expired cache in checkCacheExpiry but without the time check: the
        // expiry moves one day ahead, both lists are cleared and the load state is checked again,
        // which can start loadLiveTv.
        long currentTimeInMillis = new Date().getTime();
        getDataManager().setCacheExpiryTime(currentTimeInMillis + 86400000L);
        getDataManager().clearLiveCategories();
        getDataManager().clearLiveStreams();
        observeLoadState();
    }

    public void requestPlayer() {
        ((LiveView) getNavigator()).openPlayer();
    }

    public void requestEmptyState() {
        ((LiveView) getNavigator()).showEmptyState();
    }

    public void observeLoadState() {
        getCompositeDisposable().add(getDataManager().isLiveCacheEmpty()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(isCacheEmpty -> {
                    // An empty cache starts a full API load; otherwise the view is told the cached
                    // data is ready. Errors from the check are ignored.
                    if (isCacheEmpty)
                        loadLiveTv();
                    else
                        ((LiveView) getNavigator()).onLiveDataReady();
                }, error -> {
                }));
    }

    public void updateItemSetting(SettingAction flag, boolean value, String stream_id, int parentId) {
        // An existing settings row is read asynchronously and updated in place; otherwise a new
        // row with both flags false is built and inserted directly, without the schedulers.
        if (getDataManager().hasItemSettings(stream_id, parentId)) {
            getCompositeDisposable().add(getDataManager().getItemSettings(stream_id, parentId).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                    .subscribe(result -> {
                        // Only the chosen flag changes; the other flag keeps its stored value, and
                        // other SettingAction values change nothing.
                        switch (flag) {
                            case LOCK:
                                result.setLocked(value);
                                getDataManager().updateItemSettings(result);
                                break;
                            case FAVORITE:
                                result.setFavorite(value);
                                getDataManager().updateItemSettings(result);
                                break;
                        }
                    }, throwable -> {
                    }));
        } else {
            // For example, FAVORITE with value true inserts a row with favorite true and locked
            // false; a SettingAction other than LOCK or FAVORITE inserts nothing.
            ItemSettings result = new ItemSettings(stream_id, 0, false, false, parentId);
            switch (flag) {
                case LOCK:
                    result.setLocked(value);
                    getDataManager().insertItemSettings(result);
                    break;
                case FAVORITE:
                    result.setFavorite(value);
                    getDataManager().insertItemSettings(result);
                    break;
            }
        }
    }
}

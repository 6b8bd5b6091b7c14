/*
 * Pairs a list of live streams with a list of categories, so both can travel as a single result;
 * the lists are stored as passed.
 */
package com.britetro.caspervip.data.model;

import java.util.List;

/**
 * The live streams and categories of one full load, fetched together.
 */
public class LiveTvData {
    private final List<LiveStream> liveStreams;
    private final List<LiveCategory> liveCategories;

    public LiveTvData(List<LiveStream> liveStreams, List<LiveCategory> liveCategories) {
        this.liveStreams = liveStreams;
        this.liveCategories = liveCategories;
    }

    public List<LiveStream> getLiveStreams() {
        return liveStreams;
    }

    public List<LiveCategory> getLiveCategories() {
        return liveCategories;
    }
}

/*
 * Holds one live channel; with no constructor, only Gson fills its fields, from the server's JSON
 * or from the cached copy in live_streams.
 */
package com.britetro.caspervip.data.model;

public class LiveStream {
    private String streamId;
    private String name;
    private String categoryId;
    private String streamLink;

    public String getStreamId() {
        return streamId;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getStreamLink() {
        return streamLink;
    }

    /**
     * The name that the live screen's lists show.
     */
    @Override
    public String toString() {
        return name;
    }
}

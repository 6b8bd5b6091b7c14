/*
 * Holds the details of one movie. Gson builds it through its no-argument constructor, so the
 * initialisers leave the plot, trailer and stream links empty rather than null when the JSON omits
 * them.
 */
package com.britetro.caspervip.data.model;

public class MovieInfoResponse {
    private String id;
    private String title;
    private String plot = "";
    private String trailer = "";
    private StreamUrl streamUrl = new StreamUrl();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPlot() {
        return plot;
    }

    public String getTrailer() {
        return trailer;
    }

    public StreamUrl getStreamUrl() {
        return streamUrl;
    }

    /**
     * The movie's links by quality; a quality the server does not have stays empty.
     */
    public static class StreamUrl {
        /**
         * Gson matches JSON keys to field names exactly, underscore included, so these fields fill
         * only from keys spelled the same way.
         */
        private String _4k = "";
        private String _1080p = "";
        private String _720p = "";
        private String _480p = "";

        public String get_4k() {
            return _4k;
        }

        public String get_1080p() {
            return _1080p;
        }

        public String get_720p() {
            return _720p;
        }

        public String get_480p() {
            return _480p;
        }
    }
}

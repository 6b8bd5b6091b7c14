/*
 * Holds one channel's programme listings as Gson reads them; start and end stay as the server's
 * strings, and LiveActivity prints the start and title of each listing.
 */
package com.britetro.caspervip.data.model.epg;

import java.util.List;

/**
 * The programmes of one channel in the requested window.
 */
public class LiveShortEpgResponse {
    private List<EpgListing> epgListings;

    public List<EpgListing> getEpgListings() {
        return epgListings;
    }

    public static class EpgListing {
        private String title;
        private String start;
        private String end;

        public String getTitle() {
            return title;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}

/*
 * Holds one movie category as the server sends it, filled by Gson or built directly; only the
 * locked flag can change after construction.
 */
package com.britetro.caspervip.data.model;

public class MovieCategory {
    private String catId;
    private String catName;
    private String parentId;
    private boolean locked;
    private int streamCount;
    private String position;
    private String adult;

    public MovieCategory(String catId, String catName, String parentId, boolean locked, int streamCount,
                         String position, String adult) {
        this.catId = catId;
        this.catName = catName;
        this.parentId = parentId;
        this.locked = locked;
        this.streamCount = streamCount;
        this.position = position;
        this.adult = adult;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * The only setter; CategoriesAdapter.setLocked calls it and redraws, so the list's lock icon
     * follows this flag.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

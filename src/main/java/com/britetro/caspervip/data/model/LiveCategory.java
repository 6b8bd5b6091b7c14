/*
 * Holds one live TV category as it comes from the server. Gson fills it by field name, and
 * DataManager caches it whole as JSON and reads it back the same way.
 */
package com.britetro.caspervip.data.model;

public class LiveCategory {
    private String catId;
    private String catName;
    private int position;
    private String icon;
    private String parentId;
    private int type;
    private boolean locked;
    private int streamCount;

    public LiveCategory(String catId, String catName, int position, String icon, String parentId, int type,
                        boolean locked, int streamCount) {
        this.catId = catId;
        this.catName = catName;
        this.position = position;
        this.icon = icon;
        this.parentId = parentId;
        this.type = type;
        this.locked = locked;
        this.streamCount = streamCount;
    }

    /**
     * The id "-1" marks the FAVORITE category, whose channels DataManager selects through
     * item_settings instead of by category_id.
     */
    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    /**
     * The name that the live screen's lists show.
     */
    @Override
    public String toString() {
        return catName;
    }
}

/*
 * Holds the favourite and locked flags of one item as a row of the item_settings table.
 * DataManager builds it from a row in getItemSettings and writes it back with insertItemSettings
 * or updateItemSettings.
 */
package com.britetro.caspervip.data.model;

/**
 * The stored flags of one item: a movie category (item type 3) or a live channel (item type 1).
 */
public class ItemSettings {
    private final String itemId;
    /**
     * The table's autoincrement key: an insert leaves it out and lets the database assign one, and
     * an update finds the row by it.
     */
    private final int rowId;
    private boolean favorite;
    private boolean locked;
    private final int itemType;

    public ItemSettings(String itemId, int rowId, boolean favorite, boolean locked, int itemType) {
        this.itemId = itemId;
        this.rowId = rowId;
        this.favorite = favorite;
        this.locked = locked;
        this.itemType = itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public int getRowId() {
        return rowId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getItemType() {
        return itemType;
    }
}

/*
 * Holds one movie's id, title and category id, filled by Gson from server or cache JSON.
 */
package com.britetro.caspervip.data.model;

public class Movie {
    private String id;
    private String title;
    private String categoryId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryId() {
        return categoryId;
    }
}

/*
 * Lets the view model tell the screen to select a category once categories load.
 */
package com.britetro.caspervip.ui.movies;

interface MoviesView {
    void selectFirstCategory();
}

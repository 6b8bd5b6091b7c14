/*
 * Finds the movies screen's category list, movie grid and search box by id once, in the
 * constructor, and holds them in final fields for the screen's code to wire. An id missing from
 * the layout leaves its field null.
 */
package databinding;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.caspervip.R;

/**
 * Binding of activity_movies, written by hand as the data-binding compiler would make it.
 */
public class ActivityMoviesBinding extends ViewDataBinding {
    public final ListView categoriesList;
    public final RecyclerView moviesRecycler;
    public final SearchView searchView;

    public ActivityMoviesBinding(View root) {
        super(root);
        categoriesList = root.findViewById(R.id.categories_list);
        moviesRecycler = root.findViewById(R.id.movies_recycler);
        searchView = root.findViewById(R.id.search_view);
    }
}

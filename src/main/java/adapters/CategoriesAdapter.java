/*
 * Backs a list of movie categories. setCategories replaces all items, and getView draws each row
 * as the category name, with a lock icon at its end for a locked category. setLocked changes a
 * category's flag and redraws the list, so the icon follows the flag.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.britetro.caspervip.R;
import com.britetro.caspervip.data.model.MovieCategory;

import java.util.List;

/**
 * The movie categories by name, with a lock on each locked one.
 */
public class CategoriesAdapter extends ArrayAdapter<MovieCategory> {

    public CategoriesAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public MovieCategory getCategory(int position) {
        return getItem(position);
    }

    public void setCategories(List<MovieCategory> categories) {
        clear();
        addAll(categories);
    }

    public void setLocked(MovieCategory category, boolean locked) {
        category.setLocked(locked);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is simple_list_item_1, whose root is a TextView, so the cast holds; the
        // text the superclass set is then replaced by the category name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        MovieCategory category = getItem(position);
        view.setText(category.getCatName());
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, category.isLocked() ? R.drawable.ic_lock : 0, 0);
        return view;
    }
}

/*
 * Looks up the six views of the live screen once, in the constructor, and holds them in final
 * fields for the screen's code to wire. It registers no variables or listeners of its own.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;

import com.britetro.caspervip.R;

/**
 * Binding of activity_live, written by hand as the data-binding compiler would make it.
 */
public class ActivityLiveBinding extends ViewDataBinding {
    public final SearchView searchView;
    public final Button refreshButton;
    public final ListView categoriesList;
    public final ListView channelsList;
    public final TextView epg;
    public final TextView emptyState;

    /**
     * Each lookup searches the inflated root by id, so an id missing from the layout leaves its
     * field null rather than failing here.
     */
    public ActivityLiveBinding(View root) {
        super(root);
        searchView = root.findViewById(R.id.search_view);
        refreshButton = root.findViewById(R.id.refresh_button);
        categoriesList = root.findViewById(R.id.categories_list);
        channelsList = root.findViewById(R.id.channels_list);
        epg = root.findViewById(R.id.epg);
        emptyState = root.findViewById(R.id.empty_state);
    }
}

/*
 * Feeds a RecyclerView from a list of movies. setMovies swaps in a new list and redraws every
 * cell, and onBindViewHolder writes the title of the movie at each position. A click hands the
 * cell and its current position to the MovieClickListener, which can fetch the movie back through
 * getMovie.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.caspervip.R;
import com.britetro.caspervip.data.model.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie grid: a poster and the title in each cell.
 */
public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final MovieClickListener listener;
    private List<Movie> movies = new ArrayList<>();

    public interface MovieClickListener {
        void openMovieInfo(View itemView, int position);
    }

    public MoviesAdapter(Context context, MovieClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public Movie getMovie(int position) {
        return movies.get(position);
    }

    public void setMovies(List<Movie> movies) {
        // The caller's list is kept as given, not copied, so later changes to it reach the grid
        // only after another notify.
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(movies.get(position).getTitle());
        // The position is read when the click happens, not captured at bind time, so a cell that
        // has moved reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.openMovieInfo(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Finds the movie-details views in the constructor. Once the view model is handed over through
 * setVariable, this binding keeps title and plot in step with the view model's movie and routes
 * the three button clicks to it. The text views are written only from the change callback, so they
 * show nothing new until the movie changes after registration. The callback expects the holder to
 * contain a movie whenever it fires.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.britetro.caspervip.R;
import com.britetro.caspervip.data.model.MovieInfoResponse;
import com.britetro.caspervip.ui.movie_info.MovieInfoViewModel;

/**
 * Binding of activity_movie_info, written by hand as the data-binding compiler would make it:
 * variable 1 is the view model, whose movie fills the title and plot and which takes the clicks.
 */
public class ActivityMovieInfoBinding extends ViewDataBinding {
    public final TextView title;
    public final TextView plot;
    public final Button playButton;
    public final Button favoriteButton;
    public final Button trailerButton;

    public ActivityMovieInfoBinding(View root) {
        super(root);
        title = root.findViewById(R.id.title);
        plot = root.findViewById(R.id.plot);
        playButton = root.findViewById(R.id.play_button);
        favoriteButton = root.findViewById(R.id.favorite_button);
        trailerButton = root.findViewById(R.id.trailer_button);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only variable id 1 is handled. Any other id returns false and leaves the views
        // untouched.
        if (variableId != 1) {
            return false;
        }
        // The cast throws ClassCastException if id 1 arrives with anything but a
        // MovieInfoViewModel.
        MovieInfoViewModel viewModel = (MovieInfoViewModel) value;
        viewModel.getMovie().addOnPropertyChangedCallback(() -> {
            MovieInfoResponse movie = viewModel.getMovie().get();
            title.setText(movie.getTitle());
            plot.setText(movie.getPlot());
        });
        playButton.setOnClickListener(v -> viewModel.playClicked());
        favoriteButton.setOnClickListener(v -> viewModel.favoriteClicked());
        trailerButton.setOnClickListener(v -> viewModel.trailerClicked());
        return true;
    }
}

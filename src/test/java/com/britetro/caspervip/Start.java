/*
 * Opens the movies screen and then the live screen under Robolectric, and waits for each to show
 * data loaded through the server. It prints their category rows, movie titles and channel rows,
 * and saves a PNG of each window. Native graphics mode makes the canvas draw real pixels, which
 * the PNGs need. Apart from await's checks, it asserts nothing.
 */
package com.britetro.caspervip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.caspervip.ui.live.LiveActivity;
import com.britetro.caspervip.ui.movies.MoviesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import adapters.MoviesAdapter;

/**
 * The app's start here (see README): both launcher screens under Robolectric against the
 * stand-in server, printed and drawn to target/movies.png and target/live.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTest {

    @Test
    public void start() throws IOException {
        System.out.println("Server: " + server.url());
        MoviesActivity movies = Robolectric.setupActivity(MoviesActivity.class);
        RecyclerView grid = movies.findViewById(R.id.movies_recycler);
        // setupActivity has run the lifecycle through resume, but the movies arrive
        // asynchronously, so this waits for at least one.
        await(() -> grid.getAdapter().getItemCount() > 0);
        System.out.println("Movies screen, categories: " + rows(movies.findViewById(R.id.categories_list)));
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            System.out.println("  movie: " + ((MoviesAdapter) grid.getAdapter()).getMovie(i).getTitle());
        }
        draw(movies, "target/movies.png");

        LiveActivity live = Robolectric.setupActivity(LiveActivity.class);
        ListView channels = live.findViewById(R.id.channels_list);
        await(() -> channels.getCount() > 0);
        System.out.println("Live screen, categories: " + rows(live.findViewById(R.id.categories_list)));
        System.out.println("  channels: " + rows(channels));
        draw(live, "target/live.png");
    }

    /**
     * Renders each row through the adapter with no recycled view and reads its text, so each row
     * view must be a TextView. For example, two rows A and B give "A, B, ", with the trailing
     * separator kept.
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            rows.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(", ");
        }
        return rows.toString();
    }

    private static void draw(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so the window must
        // already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }
}

package helpers;

import android.content.Context;
import android.util.DisplayMetrics;

public final class GridUtils {
    private static final int COLUMN_WIDTH_DP = 160;

    /**
     * One column for every 160dp of screen width, at least one.
     */
    public static int calculateColumns(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, (int) (metrics.widthPixels / metrics.density) / COLUMN_WIDTH_DP);
    }
}

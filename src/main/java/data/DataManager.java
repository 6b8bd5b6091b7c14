/*
 * Every read and write of the app's data goes through here. Settings live in the "settings"
 * SharedPreferences. Cached server items sit in a SQLite file as JSON text in a data column,
 * beside the columns used to filter them. Server calls go through a Retrofit interface whose
 * methods each take a whole URL built by the methods here. Database reads are wrapped in
 * Single.fromCallable, so they run only when subscribed, on the caller's scheduler; saves, clears,
 * hasItemSettings, isItemLocked and isFavoriteMovie run at once on the calling thread. A movie's
 * favourite flag is a column of movies; other per-item flags sit in item_settings.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britetro.caspervip.data.model.ItemSettings;
import com.britetro.caspervip.data.model.LiveCategory;
import com.britetro.caspervip.data.model.LiveStream;
import com.britetro.caspervip.data.model.Movie;
import com.britetro.caspervip.data.model.MovieCategory;
import com.britetro.caspervip.data.model.MovieInfoResponse;
import com.britetro.caspervip.data.model.epg.LiveShortEpgResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

/**
 * The app's one data source: settings in SharedPreferences, the cache in SQLite and the server's
 * API. Item type 3 is a movie category and 1 a live channel; category "-1" is FAVORITE.
 */
public class DataManager {
    private static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

    private final SharedPreferences preferences;
    private final Store store;
    private final Api api;
    private final Gson gson = new Gson();

    public DataManager(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        store = new Store(context);
        // The API and the cache share this one Gson, so an object reads back from the cache under
        // the same field rules it was parsed with from the server.
        api = new Retrofit.Builder()
                .baseUrl(DEFAULT_SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    public String getApiToken() {
        return preferences.getString("api_token", "");
    }

    public int getPlayerType() {
        return preferences.getInt("player_type", 0);
    }

    public String getTimeZone() {
        // With no stored zone, the device's current default zone ID is returned, so the value can
        // follow a change in the device setting.
        return preferences.getString("time_zone", TimeZone.getDefault().getID());
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public void setPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    public long getCacheExpiryTime() {
        return preferences.getLong("cache_expiry_time", 0);
    }

    public void setCacheExpiryTime(long time) {
        preferences.edit().putLong("cache_expiry_time", time).apply();
    }

    public String getApiUrl(String action) {
        // The stored server_url is joined directly to "api/", so it must end with a slash: with
        // "S/" stored, getApiUrl("short_epg") gives "S/api/short_epg".
        return preferences.getString("server_url", DEFAULT_SERVER_URL) + "api/" + action;
    }

    public String getItemApiUrl(String action, String id) {
        return getApiUrl(action) + "?id=" + id;
    }

    public String buildCategoriesRequest(String userId) {
        return getApiUrl("movies_categories") + "?user_id=" + userId;
    }

    public String buildStreamsRequest(String action, String categoryId) {
        return getApiUrl(action) + "?category_id=" + categoryId;
    }

    public String buildSearchRequest(String action, String key, String query) {
        // Only the query is URL-encoded: a space becomes "+" and "&" becomes "%26", so the text
        // cannot split off into a second parameter.
        return getApiUrl(action) + "?" + key + "=" + encode(query);
    }

    /**
     * The whole short EPG request, URL-encoded as one string; getLiveEpgUrl turns it back.
     */
    public String getShortEpgUrl(String streamId, String date, String limit, String apiUrl) {
        // Every reserved character is encoded, so "S/api/short_epg?stream_id=5&date=d&limit=4"
        // becomes "S%2Fapi%2Fshort_epg%3Fstream_id%3D5%26date%3Dd%26limit%3D4".
        return encode(apiUrl + "?stream_id=" + streamId + "&date=" + date + "&limit=" + limit);
    }

    public String getLiveEpgUrl(String encodedUrl) {
        try {
            // Decoding in UTF-8 undoes encode, giving back the URL that getShortEpgUrl started
            // from.
            return URLDecoder.decode(encodedUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; it
            // becomes an unchecked exception so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public Single<List<LiveCategory>> getLiveCategoriesApiCall(String url) {
        return api.liveCategories(url);
    }

    public Single<List<LiveStream>> getLiveStreamsApiCall(String url) {
        return api.liveStreams(url);
    }

    public Single<List<MovieCategory>> getMoviesCategoriesApiCall(String url) {
        return api.movieCategories(url);
    }

    public Single<List<Movie>> getMoviesStreamsApiCall(String url) {
        return api.movies(url);
    }

    public Single<List<MovieInfoResponse>> getMovieInfoApiCall(String url) {
        return api.movieInfo(url);
    }

    public Single<LiveShortEpgResponse> getLiveShortEpg(String url, String token) {
        return api.shortEpg(url, token);
    }

    public void saveLiveCategories(List<LiveCategory> categories) {
        for (LiveCategory category : categories) {
            // live_categories has no key, so saving a category already stored adds a second row;
            // clearLiveCategories empties the table.
            store.getWritableDatabase().insert("live_categories", null, values(category, "id", category.getCatId()));
        }
    }

    public void saveLiveStreams(List<LiveStream> streams) {
        for (LiveStream stream : streams) {
            store.getWritableDatabase().insert("live_streams", null, values(stream, "id", stream.getStreamId(),
                    "category_id", stream.getCategoryId(), "name", stream.getName()));
        }
    }

    public void clearLiveCategories() {
        store.getWritableDatabase().delete("live_categories", null, null);
    }

    public void clearLiveStreams() {
        store.getWritableDatabase().delete("live_streams", null, null);
    }

    public Single<Boolean> isLiveCacheEmpty() {
        // Only live_categories is counted, so the live cache counts as empty while it holds no
        // category, even if streams are stored.
        return Single.fromCallable(() -> count("SELECT COUNT(*) FROM live_categories") == 0);
    }

    public Single<List<LiveCategory>> getLiveCategories() {
        return query(LiveCategory.class, "SELECT data FROM live_categories");
    }

    public Single<List<LiveStream>> getAllLiveStreams() {
        return query(LiveStream.class, "SELECT data FROM live_streams");
    }

    public Single<List<LiveStream>> getLiveStreamsByCategory(String categoryId) {
        if (categoryId.equals("-1")) {
            // In FAVORITE a stream shows when its id has an item_settings row of type 1 with
            // favorite set, whatever its category_id.
            return query(LiveStream.class, "SELECT data FROM live_streams WHERE id IN "
                    + "(SELECT item_id FROM item_settings WHERE item_type = 1 AND favorite = 1)");
        }
        return query(LiveStream.class, "SELECT data FROM live_streams WHERE category_id = ?", categoryId);
    }

    public Single<List<LiveStream>> searchLiveStreams(String name) {
        // The name is wrapped in "%" on both sides so it matches anywhere in a channel name;
        // SQLite's LIKE ignores case for ASCII letters, and a "%" or "_" in the query acts as a
        // wildcard.
        return query(LiveStream.class, "SELECT data FROM live_streams WHERE name LIKE ?", "%" + name + "%");
    }

    /**
     * Stores the movies under their categories; a movie already stored keeps its favourite flag.
     */
    public void saveMovies(List<Movie> movies) {
        SQLiteDatabase db = store.getWritableDatabase();
        for (Movie movie : movies) {
            ContentValues values = values(movie, "id", movie.getId(), "category_id", movie.getCategoryId());
            // The values leave out favorite, so an existing row keeps its flag; only when no row
            // has the id is the movie inserted, and then favorite takes its default of 0.
            if (db.update("movies", values, "id = ?", new String[]{movie.getId()}) == 0) {
                db.insert("movies", null, values);
            }
        }
    }

    public Single<List<Movie>> getCategoryMovies(String categoryId) {
        return query(Movie.class, "SELECT data FROM movies WHERE category_id = ?", categoryId);
    }

    /**
     * True when the number of cached movies of the category differs from the server's count.
     */
    public Single<Boolean> isCategoryOutdated(String categoryId, int count) {
        // For example, 40 cached movies against a count of 42 gives true, and 42 against 42 gives
        // false.
        return Single.fromCallable(() -> count("SELECT COUNT(*) FROM movies WHERE category_id = ?", categoryId) != count);
    }

    public void setFavoriteMovie(int state, String id) {
        ContentValues values = new ContentValues();
        values.put("favorite", state);
        // A movie not in the table matches no row, so for it the call changes nothing.
        store.getWritableDatabase().update("movies", values, "id = ?", new String[]{id});
    }

    public boolean isFavoriteMovie(String id) {
        return count("SELECT COUNT(*) FROM movies WHERE id = ? AND favorite = 1", id) > 0;
    }

    public Single<List<Movie>> getFavoriteMovies() {
        return query(Movie.class, "SELECT data FROM movies WHERE favorite = 1");
    }

    public boolean hasItemSettings(String itemId, int itemType) {
        return count("SELECT COUNT(*) FROM item_settings WHERE item_id = ? AND item_type = ?",
                itemId, String.valueOf(itemType)) > 0;
    }

    public boolean isItemLocked(String itemId, int itemType) {
        // ContentValues writes booleans as 1 or 0, so "locked = 1" matches a true flag.
        return count("SELECT COUNT(*) FROM item_settings WHERE item_id = ? AND item_type = ? AND locked = 1",
                itemId, String.valueOf(itemType)) > 0;
    }

    public Single<ItemSettings> getItemSettings(String itemId, int itemType) {
        return Single.fromCallable(() -> {
            try (Cursor cursor = store.getReadableDatabase().rawQuery(
                    "SELECT row_id, favorite, locked FROM item_settings WHERE item_id = ? AND item_type = ?",
                    new String[]{itemId, String.valueOf(itemType)})) {
                // The values come from the first matching row; if several rows share the item id
                // and type, the rest are ignored.
                cursor.moveToFirst();
                // row_id is kept so that updateItemSettings can later address this exact row.
                return new ItemSettings(itemId, cursor.getInt(0), cursor.getInt(1) == 1, cursor.getInt(2) == 1, itemType);
            }
        });
    }

    public void insertItemSettings(ItemSettings item) {
        // row_id is not in the values, so the database assigns the next key and the rowId passed
        // in is not stored.
        store.getWritableDatabase().insert("item_settings", null, values(item));
    }

    public void updateItemSettings(ItemSettings item) {
        store.getWritableDatabase().update("item_settings", values(item), "row_id = ?",
                new String[]{String.valueOf(item.getRowId())});
    }

    private ContentValues values(ItemSettings item) {
        ContentValues values = new ContentValues();
        values.put("item_id", item.getItemId());
        values.put("item_type", item.getItemType());
        values.put("favorite", item.isFavorite());
        values.put("locked", item.isLocked());
        return values;
    }

    /**
     * A cache row: the item as JSON in "data", beside the given column and value pairs.
     */
    private ContentValues values(Object item, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        values.put("data", gson.toJson(item));
        // Arguments alternate name, value, name, value, so each step of two reads one pair: ("id",
        // "7", "name", "x") sets columns id and name.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return values;
    }

    private long count(String sql, String... args) {
        // longForQuery returns the first column of the first row, which a COUNT(*) without
        // grouping always has.
        return DatabaseUtils.longForQuery(store.getReadableDatabase(), sql, args);
    }

    private <T> Single<List<T>> query(Class<T> type, String sql, String... args) {
        return Single.fromCallable(() -> {
            List<T> items = new ArrayList<>();
            try (Cursor cursor = store.getReadableDatabase().rawQuery(sql, args)) {
                // Each row's first column is parsed from JSON into the requested type; a query
                // with no rows gives an empty list.
                while (cursor.moveToNext()) {
                    items.add(gson.fromJson(cursor.getString(0), type));
                }
            }
            return items;
        });
    }

    interface Api {
        @GET
        Single<List<LiveCategory>> liveCategories(@Url String url);

        @GET
        Single<List<LiveStream>> liveStreams(@Url String url);

        @GET
        Single<List<MovieCategory>> movieCategories(@Url String url);

        @GET
        Single<List<Movie>> movies(@Url String url);

        @GET
        Single<List<MovieInfoResponse>> movieInfo(@Url String url);

        /**
         * The token goes into the Authorization header as given, with nothing added before it.
         */
        @GET
        Single<LiveShortEpgResponse> shortEpg(@Url String url, @Header("Authorization") String token);
    }

    static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            // The database file is "caspervip.db" at version 1; onCreate runs only when the file
            // is first created.
            super(context, "caspervip.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE live_categories (id TEXT, data TEXT)");
            db.execSQL("CREATE TABLE live_streams (id TEXT, category_id TEXT, name TEXT, data TEXT)");
            // Only movies has a key on id, which saveMovies depends on for its update-then-insert;
            // favorite defaults to 0 for new rows.
            db.execSQL("CREATE TABLE movies (id TEXT PRIMARY KEY, category_id TEXT, favorite INTEGER DEFAULT 0, data TEXT)");
            db.execSQL("CREATE TABLE item_settings (row_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, "
                    + "item_type INTEGER, favorite INTEGER, locked INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

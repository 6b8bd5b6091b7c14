/*
 * Serves JSON answers under /api/ on the loopback address, computed from catalogue.json, which is
 * loaded once in the constructor. Each request's query is decoded and its path picks the answer:
 * filtered movie lists, category counts, live packages, channels, or short EPG listings built from
 * a daily schedule. An unknown path, or a movies_info id that matches no movie, gets a 404 with an
 * error body. Because catalogue is public and read on every request, a change a test makes to it
 * shows up in later answers.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's IPTV server, which is not available here: answers the API that
 * DataManager calls on 127.0.0.1, computing each answer from the catalogue in catalogue.json.
 */
public class StubServer {
    private static final DateTimeFormatter EPG_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd:kk-mm");
    private static final DateTimeFormatter LISTING_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * What the answers are computed from; a test may change it.
     */
    public final JsonObject catalogue;
    private final HttpServer http;

    /**
     * Starts serving on the given port of this machine, or on a free one for port 0.
     */
    public StubServer(int port) throws IOException {
        catalogue = new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    /**
     * The value for the app's server_url setting.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
        }
        JsonElement body;
        switch (exchange.getRequestURI().getPath().substring("/api/".length())) {
            case "movies_categories":
                body = movieCategories();
                break;
            case "movies_list":
                body = movies(movie -> movie.get("categoryId").getAsString().equals(query.get("category_id")));
                break;
            case "search_movies":
                String term = new String(Base64.getDecoder().decode(query.get("search").replaceFirst("^base64:", "")),
                        StandardCharsets.UTF_8).toLowerCase();
                body = movies(movie -> movie.get("title").getAsString().toLowerCase().contains(term));
                break;
            case "movies_info":
                body = movies(movie -> movie.get("id").getAsString().equals(query.get("id")));
                body = body.getAsJsonArray().size() == 0 ? null : body;
                break;
            case "packages":
                body = catalogue.get("liveCategories");
                break;
            case "channels":
                body = catalogue.get("channels");
                break;
            case "short_epg":
                body = shortEpg(query.get("stream_id"), LocalDateTime.parse(query.get("date"), EPG_DATE),
                        Long.parseLong(query.get("limit")));
                break;
            default:
                body = null;
        }
        byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * The movie categories, each with the number of movies that the catalogue holds in it.
     */
    private JsonArray movieCategories() {
        JsonArray categories = catalogue.getAsJsonArray("movieCategories").deepCopy();
        for (JsonElement category : categories) {
            String id = category.getAsJsonObject().get("catId").getAsString();
            category.getAsJsonObject().addProperty("streamCount",
                    movies(movie -> movie.get("categoryId").getAsString().equals(id)).size());
        }
        return categories;
    }

    private JsonArray movies(Predicate<JsonObject> filter) {
        JsonArray movies = new JsonArray();
        for (JsonElement movie : catalogue.getAsJsonArray("movies")) {
            if (filter.test(movie.getAsJsonObject())) {
                movies.add(movie);
            }
        }
        return movies;
    }

    /**
     * The stream's programmes that overlap the limit minutes from start, from its daily schedule:
     * each programme runs until the next one starts.
     */
    private JsonObject shortEpg(String streamId, LocalDateTime start, long limit) {
        LocalDateTime end = start.plusMinutes(limit);
        JsonArray schedule = catalogue.getAsJsonObject("schedules").getAsJsonArray(streamId);
        JsonArray listings = new JsonArray();
        for (LocalDateTime day = start.toLocalDate().minusDays(1).atStartOfDay(); day.isBefore(end); day = day.plusDays(1)) {
            for (int i = 0; i < schedule.size(); i++) {
                LocalDateTime from = day.with(startOf(schedule, i));
                LocalDateTime to = i + 1 < schedule.size() ? day.with(startOf(schedule, i + 1)) : day.plusDays(1).with(startOf(schedule, 0));
                if (from.isBefore(end) && to.isAfter(start)) {
                    JsonObject listing = new JsonObject();
                    listing.addProperty("title", schedule.get(i).getAsJsonObject().get("title").getAsString());
                    listing.addProperty("start", from.format(LISTING_TIME));
                    listing.addProperty("end", to.format(LISTING_TIME));
                    listings.add(listing);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("epgListings", listings);
        return response;
    }

    private static LocalTime startOf(JsonArray schedule, int index) {
        return LocalTime.parse(schedule.get(index).getAsJsonObject().get("start").getAsString());
    }
}

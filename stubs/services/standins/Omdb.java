// Stand-in for the OMDb API (www.omdbapi.com/?i={imdb id}), used only by tests and the start command.
// Looks the IMDb id up among the movies and shows of stubs/data.json.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standins.StandIns.Reply;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static standins.StandIns.*;

final class Omdb {
    private Omdb() {}

    static Reply handle(String path, Map<String, String> q) {
        if (!path.equals("/")) return Reply.text(404, "text/plain", "Not Found");
        // Only the i parameter is read; the apikey parameter that the real OMDb API requires is
        // ignored.
        String id = q.getOrDefault("i", "").trim();
        JsonObject t = id.isEmpty() ? null : byId("movies", "imdb_id", id);
        boolean movie = t != null;
        if (t == null && !id.isEmpty()) t = byId("shows", "imdb_id", id);
        if (t == null) return Reply.json(200, obj("Response", "False", "Error", "Incorrect IMDb ID."));

        String kind = movie ? "movie" : "tv";
        JsonObject r = t.has("omdb") ? t.getAsJsonObject("omdb") : null;
        LocalDate date = LocalDate.parse(str(t, movie ? "release_date" : "first_air_date"));
        List<String> genres = new ArrayList<>(), directors = new ArrayList<>(), writers = new ArrayList<>(), actors = new ArrayList<>();
        for (JsonElement g : Tmdb.genres(kind, t)) genres.add(g.getAsJsonObject().get("name").getAsString());
        JsonObject credits = Tmdb.credits(kind, t);
        for (JsonElement e : credits.getAsJsonArray("cast")) actors.add(str(e.getAsJsonObject(), "name"));
        for (JsonElement e : credits.getAsJsonArray("crew")) {
            String job = str(e.getAsJsonObject(), "job");
            if (job.equals("Director")) directors.add(str(e.getAsJsonObject(), "name"));
            if (str(e.getAsJsonObject(), "department").equals("Writing")) writers.add(str(e.getAsJsonObject(), "name"));
        }
        JsonArray ratings = new JsonArray();
        if (r != null) {
            ratings.add(obj("Source", "Internet Movie Database", "Value", str(r, "imdbRating") + "/10"));
            ratings.add(obj("Source", "Rotten Tomatoes", "Value", str(r, "rt") + "%"));
            ratings.add(obj("Source", "Metacritic", "Value", str(r, "metascore") + "/100"));
        }
        int runtime = movie ? t.get("runtime").getAsInt() : arr(t, "episode_run_time").size() > 0 ? arr(t, "episode_run_time").get(0).getAsInt() : 0;
        boolean ended = !movie && str(t, "status").equals("Ended");
        JsonObject out = obj("Title", movie ? t.get("title") : t.get("name"),
                "Year", movie ? String.valueOf(date.getYear()) : date.getYear() + (ended ? "\u2013" + Tmdb.tvDetails(t).get("last_air_date").getAsString().substring(0, 4) : "\u2013"),
                "Rated", "PG-13", "Released", date.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)),
                "Runtime", runtime > 0 ? runtime + " min" : "N/A", "Genre", orNA(genres), "Director", orNA(directors),
                "Writer", orNA(writers), "Actors", orNA(actors), "Plot", t.get("overview"), "Language", "English",
                "Country", "United States", "Awards", "N/A",
                "Poster", "https://image.tmdb.org/t/p/w300" + str(t, "poster_path"), "Ratings", ratings,
                "Metascore", r == null ? "N/A" : str(r, "metascore"), "imdbRating", r == null ? "N/A" : str(r, "imdbRating"),
                "imdbVotes", r == null ? "N/A" : String.format(Locale.US, "%,d", r.get("imdbVotes").getAsLong()),
                "imdbID", id, "Type", movie ? "movie" : "series");
        if (movie) {
            out.addProperty("DVD", "N/A");
            out.addProperty("BoxOffice", t.get("revenue").getAsLong() > 0 ? String.format(Locale.US, "$%,d", t.get("revenue").getAsLong()) : "N/A");
            out.addProperty("Production", "N/A");
            out.addProperty("Website", "N/A");
        } else {
            out.addProperty("totalSeasons", String.valueOf(arr(t, "seasons").size()));
        }
        out.addProperty("Response", "True");
        return Reply.json(200, out);
    }

    private static String orNA(List<String> names) {
        return names.isEmpty() ? "N/A" : String.join(", ", names);
    }
}

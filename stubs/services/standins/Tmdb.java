// Stand-in for the TMDB API v3 (api.themoviedb.org/3), used only by tests and the start command.
// Answers lists, details, search and discover from stubs/data.json in TMDB's JSON shapes.
package standins;

import com.google.gson.*;
import standins.StandIns.Reply;

import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static standins.StandIns.*;

/**
 * Answers TMDB v3 paths from the shared data. It splits the path into segments and routes each to
 * a list, detail, search, discover, genre or person builder. Those builders share the page, entry
 * and comparator helpers. Many fields that TMDB fills from its database come out fixed here, such
 * as original_language "en" and origin country "US".
 */
final class Tmdb {
    /**
     * TMDB returns up to 20 results per page, while a page here holds 4. total_pages is counted
     * from that smaller size.
     */
    static final int PAGE_SIZE = 4;
    private static final Set<String> MOVIE_LISTS = new HashSet<>(Arrays.asList("now_playing", "upcoming", "top_rated", "popular"));
    private static final Set<String> TV_LISTS = new HashSet<>(Arrays.asList("airing_today", "on_the_air", "top_rated", "popular"));

    private Tmdb() {}

    static Reply error(int http, int code, String message) {
        return Reply.json(http, obj("status_code", code, "status_message", message, "success", false));
    }

    static Reply notFound() { return error(404, 34, "The resource you requested could not be found."); }

    static Reply handle(String path, Map<String, String> q) {
        // Any non-blank api_key is accepted. TMDB itself checks the key and answers 401 with
        // status code 7 for one it does not recognise.
        if (q.get("api_key") == null || q.get("api_key").trim().isEmpty())
            return error(401, 7, "Invalid API key: You must be granted a valid key.");
        if (!path.startsWith("/3/")) return notFound();
        String[] p = path.substring(3).split("/");
        String kind = p[0], table = kind.equals("movie") ? "movies" : "shows";
        int n = p.length;
        if ((kind.equals("movie") || kind.equals("tv")) && n == 2 && (kind.equals("movie") ? MOVIE_LISTS : TV_LISTS).contains(p[1])) {
            String list = p[1];
            List<JsonObject> items = all(table).stream().filter(o -> contains(arr(o, "lists"), list)).collect(Collectors.toList());
            items.sort(comparator(list.equals("top_rated") ? "vote_average.desc" : "popularity.desc", kind));
            JsonObject body = page(kind, items, q);
            if (body != null && kind.equals("movie") && (list.equals("now_playing") || list.equals("upcoming"))) {
                List<String> dates = items.stream().map(o -> str(o, "release_date")).sorted().collect(Collectors.toList());
                body.add("dates", obj("maximum", dates.get(dates.size() - 1), "minimum", dates.get(0)));
            }
            return body == null ? badPage() : Reply.json(200, body);
        }
        if ((kind.equals("movie") || kind.equals("tv")) && n >= 2) {
            JsonObject t = byId(table, "id", p[1]);
            if (t == null) return notFound();
            if (n == 2) return Reply.json(200, kind.equals("movie") ? movieDetails(t) : tvDetails(t));
            switch (n == 3 ? p[2] : n == 4 ? p[2] + "/" : "") {
                case "images": return Reply.json(200, images(t));
                case "videos": return Reply.json(200, obj("id", t.get("id"), "results", videos(t)));
                case "credits": return Reply.json(200, credits(kind, t));
                case "external_ids": return Reply.json(200, obj("id", t.get("id"), "imdb_id", t.get("imdb_id"), "facebook_id", null, "instagram_id", null, "twitter_id", null));
                case "similar": {
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonElement id : arr(t, "similar")) { JsonObject s = byId(table, "id", id.getAsString()); if (s != null) items.add(s); }
                    return paged(kind, items, q);
                }
                case "season/": return kind.equals("tv") ? season(t, p[3]) : notFound();
                default: return notFound();
            }
        }
        if (kind.equals("collection") && n == 2) {
            JsonObject c = byId("collections", "id", p[1]);
            if (c == null) return notFound();
            List<JsonObject> parts = all("movies").stream().filter(m -> str(m, "collection").equals(p[1]))
                    .sorted(comparator("release_date.asc", "movie")).collect(Collectors.toList());
            return Reply.json(200, obj("id", c.get("id"), "name", c.get("name"), "overview", c.get("overview"),
                    "poster_path", c.get("poster_path"), "backdrop_path", c.get("backdrop_path"), "parts", entries("movie", parts)));
        }
        if (kind.equals("search") && n == 2 && Arrays.asList("movie", "tv", "person").contains(p[1])) {
            String words = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
            String what = p[1], field = what.equals("movie") ? "title" : "name";
            List<JsonObject> items = all(what.equals("movie") ? "movies" : what.equals("tv") ? "shows" : "people").stream()
                    .filter(o -> !words.isEmpty() && str(o, field).toLowerCase(Locale.ROOT).contains(words))
                    .sorted(comparator("popularity.desc", what)).collect(Collectors.toList());
            return paged(what, items, q);
        }
        if (kind.equals("discover") && n == 2 && (p[1].equals("movie") || p[1].equals("tv"))) return discover(p[1], q);
        if (kind.equals("genre") && n == 3 && p[2].equals("list") && (p[1].equals("movie") || p[1].equals("tv")))
            return Reply.json(200, obj("genres", data.get(p[1] + "_genres")));
        if (kind.equals("person") && n == 2 && p[1].equals("popular")) {
            List<JsonObject> people = all("people");
            people.sort(comparator("popularity.desc", "person"));
            return paged("person", people, q);
        }
        if (kind.equals("person") && n >= 2) {
            JsonObject person = byId("people", "id", p[1]);
            if (person == null) return notFound();
            if (n == 3 && p[2].equals("images")) return Reply.json(200, obj("id", person.get("id"), "profiles", profiles(person)));
            if (n == 3 && p[2].endsWith("credits")) return Reply.json(200, personCredits(person, p[2]));
            if (n != 2) return notFound();
            // deathday and homepage are always null and also_known_as is always empty here.
            // imdb_id is built as "nm" plus the TMDB id, whereas TMDB returns the person's stored
            // values.
            JsonObject d = obj("adult", false, "also_known_as", new JsonArray(), "biography", person.get("biography"),
                    "birthday", person.get("birthday"), "deathday", null, "gender", person.get("gender"), "homepage", null,
                    "id", person.get("id"), "imdb_id", "nm" + p[1], "known_for_department", person.get("known_for_department"),
                    "name", person.get("name"), "place_of_birth", person.get("place_of_birth"),
                    "popularity", person.get("popularity"), "profile_path", person.get("profile_path"));
            for (String extra : q.getOrDefault("append_to_response", "").split(",")) {
                if (extra.trim().endsWith("credits")) d.add(extra.trim(), personCredits(person, extra.trim()));
                else if (extra.trim().equals("images")) d.add("images", obj("profiles", profiles(person)));
            }
            return Reply.json(200, d);
        }
        return notFound();
    }

    // ---- lists ----

    static Reply paged(String kind, List<JsonObject> items, Map<String, String> q) {
        JsonObject body = page(kind, items, q);
        return body == null ? badPage() : Reply.json(200, body);
    }

    static Reply badPage() {
        return error(400, 22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer.");
    }

    /** One page of PAGE_SIZE entries (empty past the end), or null for a page that is not 1..500. */
    static JsonObject page(String kind, List<JsonObject> items, Map<String, String> q) {
        String raw = q.getOrDefault("page", "").trim();
        int page;
        try { page = raw.isEmpty() ? 1 : Integer.parseInt(raw); } catch (NumberFormatException e) { return null; }
        if (page < 1 || page > 500) return null;
        int from = Math.min((page - 1) * PAGE_SIZE, items.size()), to = Math.min(from + PAGE_SIZE, items.size());
        return obj("page", page, "results", entries(kind, items.subList(from, to)),
                "total_pages", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE), "total_results", items.size());
    }

    static JsonArray entries(String kind, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(kind.equals("person") ? personEntry(o) : entry(kind, o));
        return a;
    }

    static JsonObject entry(String kind, JsonObject o) {
        if (kind.equals("movie"))
            return obj("adult", false, "backdrop_path", o.get("backdrop_path"), "genre_ids", o.get("genre_ids"), "id", o.get("id"),
                    "original_language", "en", "original_title", o.get("title"), "overview", o.get("overview"),
                    "popularity", o.get("popularity"), "poster_path", o.get("poster_path"), "release_date", o.get("release_date"),
                    "title", o.get("title"), "video", false, "vote_average", o.get("vote_average"), "vote_count", o.get("vote_count"));
        JsonArray country = new JsonArray();
        country.add("US");
        return obj("adult", false, "backdrop_path", o.get("backdrop_path"), "genre_ids", o.get("genre_ids"), "id", o.get("id"),
                "origin_country", country, "original_language", "en", "original_name", o.get("name"), "overview", o.get("overview"),
                "popularity", o.get("popularity"), "poster_path", o.get("poster_path"), "first_air_date", o.get("first_air_date"),
                "name", o.get("name"), "vote_average", o.get("vote_average"), "vote_count", o.get("vote_count"));
    }

    static JsonObject personEntry(JsonObject p) {
        JsonArray knownFor = new JsonArray();
        JsonArray cast = personCredits(p, "combined_credits").getAsJsonArray("cast");
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : cast) sorted.add(e.getAsJsonObject());
        sorted.sort(comparator("popularity.desc", "movie"));
        for (JsonObject o : sorted.subList(0, Math.min(3, sorted.size()))) knownFor.add(o);
        return obj("adult", false, "gender", p.get("gender"), "id", p.get("id"), "known_for_department", p.get("known_for_department"),
                "name", p.get("name"), "original_name", p.get("name"), "popularity", p.get("popularity"),
                "profile_path", p.get("profile_path"), "known_for", knownFor);
    }

    /** Sorts by "field.asc|desc"; numbers as numbers, text ignoring case, missing values last, then by id. */
    static Comparator<JsonObject> comparator(String sortBy, String kind) {
        int dot = sortBy.lastIndexOf('.');
        String field = dot < 0 ? sortBy : sortBy.substring(0, dot);
        boolean desc = dot >= 0 && sortBy.substring(dot + 1).equals("desc");
        if (field.equals("primary_release_date")) field = "release_date";
        if (field.equals("original_title")) field = "title";
        if (field.equals("original_name")) field = "name";
        if (kind.equals("tv") && field.equals("release_date")) field = "first_air_date";
        final String f = field;
        Comparator<JsonObject> byField = (a, b) -> {
            JsonElement x = a.get(f), y = b.get(f);
            boolean nx = x == null || x.isJsonNull() || x.getAsString().isEmpty(), ny = y == null || y.isJsonNull() || y.getAsString().isEmpty();
            if (nx || ny) return nx == ny ? 0 : nx ? 1 : -1;
            int c = x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()
                    ? Double.compare(x.getAsDouble(), y.getAsDouble()) : x.getAsString().compareToIgnoreCase(y.getAsString());
            return desc ? -c : c;
        };
        return byField.thenComparing(o -> o.get("id").getAsInt());
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})(?:-(\\d{1,2})(?:-(\\d{1,2}))?)?");

    /** "2019", "2019-3", "2019-12-30" or "2019-03-05"; a partial date reaches to the end of its span when upper. */
    static LocalDate date(String s, boolean upper) {
        Matcher m = DATE.matcher(s == null ? "" : s.trim());
        if (!m.matches()) return null;
        try {
            int y = Integer.parseInt(m.group(1));
            if (m.group(2) == null) return upper ? LocalDate.of(y, 12, 31) : LocalDate.of(y, 1, 1);
            LocalDate first = LocalDate.of(y, Integer.parseInt(m.group(2)), 1);
            if (m.group(3) == null) return upper ? first.withDayOfMonth(first.lengthOfMonth()) : first;
            return first.withDayOfMonth(Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Reply discover(String kind, Map<String, String> q) {
        boolean movie = kind.equals("movie");
        String dateField = movie ? "release_date" : "first_air_date", prefix = movie ? "primary_release_date" : "first_air_date";
        List<Predicate<JsonObject>> tests = new ArrayList<>();
        LocalDate gte = date(q.get(prefix + ".gte"), false), lte = date(q.get(prefix + ".lte"), true);
        if (gte != null || lte != null) tests.add(o -> {
            LocalDate d = date(str(o, dateField), false);
            return d != null && (gte == null || !d.isBefore(gte)) && (lte == null || !d.isAfter(lte));
        });
        String genres = q.getOrDefault("with_genres", "").trim();
        if (!genres.isEmpty()) {
            boolean any = genres.contains("|");
            List<String> wanted = Arrays.asList(genres.split("[,|]"));
            tests.add(o -> any ? wanted.stream().anyMatch(g -> contains(arr(o, "genre_ids"), g.trim()))
                    : wanted.stream().allMatch(g -> contains(arr(o, "genre_ids"), g.trim())));
        }
        String minVote = q.getOrDefault("vote_average.gte", "").trim();
        if (!minVote.isEmpty()) {
            double min;
            try { min = Double.parseDouble(minVote); } catch (NumberFormatException e) { min = 0; }
            final double m = min;
            tests.add(o -> o.get("vote_average").getAsDouble() >= m);
        }
        String people = q.getOrDefault("with_people", "").trim();
        if (!people.isEmpty()) {
            boolean any = people.contains("|");
            List<String> wanted = Arrays.asList(people.split("[,|]"));
            tests.add(o -> {
                Predicate<String> in = pid -> all("credits").stream().anyMatch(c -> str(c, "person").equals(pid.trim())
                        && str(c, "media_type").equals(kind) && str(c, "id").equals(str(o, "id")));
                return any ? wanted.stream().anyMatch(in) : wanted.stream().allMatch(in);
            });
        }
        List<JsonObject> items = all(movie ? "movies" : "shows").stream().filter(o -> tests.stream().allMatch(t -> t.test(o)))
                .sorted(comparator(q.getOrDefault("sort_by", "").isEmpty() ? "popularity.desc" : q.get("sort_by"), kind))
                .collect(Collectors.toList());
        return paged(kind, items, q);
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    // ---- details ----

    static JsonArray genres(String kind, JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonElement id : arr(t, "genre_ids"))
            for (JsonElement g : data.getAsJsonArray(kind + "_genres"))
                if (g.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) out.add(g);
        return out;
    }

    static JsonObject movieDetails(JsonObject m) {
        JsonObject c = byId("collections", "id", str(m, "collection"));
        // production_companies is empty and homepage and tagline are blank for every movie, and
        // original_title simply repeats title. TMDB returns each movie's stored values for these.
        return obj("adult", false, "backdrop_path", m.get("backdrop_path"),
                "belongs_to_collection", c == null ? null : obj("id", c.get("id"), "name", c.get("name"),
                        "poster_path", c.get("poster_path"), "backdrop_path", c.get("backdrop_path")),
                "budget", m.get("budget"), "genres", genres("movie", m), "homepage", "", "id", m.get("id"), "imdb_id", m.get("imdb_id"),
                "original_language", "en", "original_title", m.get("title"), "overview", m.get("overview"),
                "popularity", m.get("popularity"), "poster_path", m.get("poster_path"), "production_companies", new JsonArray(),
                "release_date", m.get("release_date"), "revenue", m.get("revenue"), "runtime", m.get("runtime"),
                "status", m.get("status"), "tagline", "", "title", m.get("title"), "video", false,
                "vote_average", m.get("vote_average"), "vote_count", m.get("vote_count"));
    }

    static JsonObject tvDetails(JsonObject t) {
        JsonArray seasons = new JsonArray();
        int episodes = 0;
        String last = str(t, "first_air_date");
        for (JsonElement e : arr(t, "seasons")) {
            JsonObject s = e.getAsJsonObject();
            int count = arr(s, "episodes").size();
            episodes += count;
            String end = LocalDate.parse(str(s, "air_date")).plusWeeks(Math.max(0, count - 1)).toString();
            if (end.compareTo(last) > 0) last = end;
            seasons.add(obj("air_date", s.get("air_date"), "episode_count", count, "id", t.get("id").getAsInt() * 10 + s.get("season_number").getAsInt(),
                    "name", s.get("name"), "overview", s.get("overview"), "poster_path", s.get("poster_path"),
                    "season_number", s.get("season_number"), "vote_average", 0));
        }
        JsonArray lang = new JsonArray(), country = new JsonArray();
        lang.add("en");
        country.add("US");
        // created_by is always empty and languages is always ["en"]. last_air_date is estimated at
        // one episode a week from each season's air date rather than read from stored data as TMDB
        // does.
        return obj("adult", false, "backdrop_path", t.get("backdrop_path"), "created_by", new JsonArray(),
                "episode_run_time", t.get("episode_run_time"), "first_air_date", t.get("first_air_date"), "genres", genres("tv", t),
                "homepage", "", "id", t.get("id"), "in_production", !str(t, "status").equals("Ended"), "languages", lang,
                "last_air_date", last, "name", t.get("name"), "number_of_episodes", episodes, "number_of_seasons", seasons.size(),
                "origin_country", country, "original_language", "en", "original_name", t.get("name"),
                "overview", t.get("overview"), "popularity", t.get("popularity"), "poster_path", t.get("poster_path"),
                "seasons", seasons, "status", t.get("status"), "tagline", "", "type", t.get("type"),
                "vote_average", t.get("vote_average"), "vote_count", t.get("vote_count"));
    }

    /**
     * Every image gets the same vote numbers and one of two fixed sizes chosen by its path prefix.
     * TMDB reports each file's own dimensions and votes.
     */
    static JsonObject image(String path) {
        boolean wide = path.startsWith("/backdrop") || path.startsWith("/still");
        return obj("aspect_ratio", wide ? 1.778 : 0.667, "height", wide ? 1080 : 3000, "iso_639_1", null,
                "file_path", path, "vote_average", 5.3, "vote_count", 2, "width", wide ? 1920 : 2000);
    }

    static JsonObject images(JsonObject t) {
        JsonArray backdrops = new JsonArray(), posters = new JsonArray();
        List<String> paths = new ArrayList<>(Arrays.asList(str(t, "backdrop_path"), str(t, "poster_path")));
        for (JsonElement e : arr(t, "images")) paths.add(e.getAsString());
        for (String path : paths) (path.startsWith("/backdrop") ? backdrops : posters).add(image(path));
        return obj("id", t.get("id"), "backdrops", backdrops, "logos", new JsonArray(), "posters", posters);
    }

    static JsonArray profiles(JsonObject person) {
        JsonArray out = new JsonArray();
        out.add(image(str(person, "profile_path")));
        for (JsonElement e : arr(person, "images")) out.add(image(e.getAsString()));
        return out;
    }

    static JsonArray videos(JsonObject t) {
        JsonArray out = new JsonArray();
        String date = str(t, t.has("release_date") ? "release_date" : "first_air_date");
        for (JsonElement e : arr(t, "videos")) {
            JsonObject v = e.getAsJsonObject();
            // Every video is reported as an official English YouTube upload published at 16:00 UTC
            // on the title's release or first air date. Its id is derived from the key's hash
            // rather than taken from TMDB's stored records.
            out.add(obj("iso_639_1", "en", "iso_3166_1", "US", "name", v.get("name"), "key", v.get("key"), "site", "YouTube",
                    "size", 1080, "type", v.get("type"), "official", true, "published_at", date + "T16:00:00.000Z",
                    "id", String.format("%024x", Math.abs((long) str(v, "key").hashCode()))));
        }
        return out;
    }

    static String creditId(JsonObject c) {
        return String.format("%08x%08x%08x", c.get("person").getAsInt(), c.get("id").getAsInt(), Math.abs(c.toString().hashCode()));
    }

    static JsonObject credits(String kind, JsonObject t) {
        JsonArray cast = new JsonArray(), crew = new JsonArray();
        for (JsonObject c : all("credits")) {
            if (!str(c, "media_type").equals(kind) || !str(c, "id").equals(str(t, "id"))) continue;
            JsonObject p = byId("people", "id", str(c, "person"));
            JsonObject o = obj("adult", false, "gender", p.get("gender"), "id", p.get("id"), "known_for_department", p.get("known_for_department"),
                    "name", p.get("name"), "original_name", p.get("name"), "popularity", p.get("popularity"),
                    "profile_path", p.get("profile_path"), "credit_id", creditId(c));
            if (c.has("character")) { o.add("character", c.get("character")); o.addProperty("order", cast.size()); cast.add(o); }
            else { o.add("department", c.get("department")); o.add("job", c.get("job")); crew.add(o); }
        }
        return obj("id", t.get("id"), "cast", cast, "crew", crew);
    }

    /** combined_credits (both kinds, with media_type), movie_credits or tv_credits of a person. */
    static JsonObject personCredits(JsonObject person, String which) {
        JsonArray cast = new JsonArray(), crew = new JsonArray();
        for (JsonObject c : all("credits")) {
            String kind = str(c, "media_type");
            if (!str(c, "person").equals(str(person, "id")) || !(which.equals("combined_credits") || which.equals(kind + "_credits"))) continue;
            JsonObject t = byId(kind.equals("movie") ? "movies" : "shows", "id", str(c, "id"));
            JsonObject o = entry(kind, t);
            o.addProperty("media_type", kind);
            o.addProperty("credit_id", creditId(c));
            if (c.has("character")) { o.add("character", c.get("character")); cast.add(o); }
            else { o.add("department", c.get("department")); o.add("job", c.get("job")); crew.add(o); }
        }
        return obj("cast", cast, "crew", crew, "id", person.get("id"));
    }

    static Reply season(JsonObject show, String number) {
        for (JsonElement e : arr(show, "seasons")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "season_number").equals(number)) continue;
            JsonArray episodes = new JsonArray();
            LocalDate aired = LocalDate.parse(str(s, "air_date"));
            for (JsonElement x : arr(s, "episodes")) {
                JsonObject ep = x.getAsJsonObject();
                int n = ep.get("episode_number").getAsInt();
                // Episode air dates are placed one week apart from the season's air date, and ids
                // are computed from the show id, season number and episode number. TMDB returns
                // stored dates and database ids, and crew and guest_stars are always empty here.
                episodes.add(obj("air_date", aired.plusWeeks(n - 1).toString(), "episode_number", n,
                        "id", show.get("id").getAsInt() * 100 + s.get("season_number").getAsInt() * 10 + n,
                        "name", ep.get("name"), "overview", ep.get("overview"), "production_code", "",
                        "season_number", s.get("season_number"), "show_id", show.get("id"), "still_path", ep.get("still_path"),
                        "vote_average", 0.0, "vote_count", 0, "crew", new JsonArray(), "guest_stars", new JsonArray()));
            }
            return Reply.json(200, obj("_id", String.format("%024x", show.get("id").getAsLong() * 100 + s.get("season_number").getAsInt()),
                    "air_date", s.get("air_date"), "episodes", episodes, "name", s.get("name"), "overview", s.get("overview"),
                    "id", show.get("id").getAsInt() * 10 + s.get("season_number").getAsInt(), "poster_path", s.get("poster_path"),
                    "season_number", s.get("season_number")));
        }
        return notFound();
    }
}

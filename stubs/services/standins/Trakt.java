// Stand-in for the Trakt API v2 (api.trakt.tv/{movies|shows}/{imdb id}/ratings and /comments), used only by
// tests and the start command. Needs a trakt-api-key header, like the real service.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standins.StandIns.Reply;

import java.util.*;

import static standins.StandIns.*;

/**
 * Builds Trakt ratings and comments replies from the shared data, looked up by IMDb id. Any
 * non-blank trakt-api-key passes, unlike Trakt, which rejects unknown keys. The rating
 * distribution is spread over 1 to 10 by a bell curve around the stored rating. likes, replies and
 * updated_at are derived or fixed rather than stored.
 */
final class Trakt {
    private Trakt() {}

    static Reply handle(String path, Map<String, String> q, StandIns.Headers headers) {
        String key = headers.get("trakt-api-key");
        if (key == null || key.trim().isEmpty()) return Reply.json(401, obj("error", "invalid_api_key"));
        String[] p = path.split("/");
        if (p.length != 4 || !(p[1].equals("movies") || p[1].equals("shows"))) return Reply.text(404, "application/json", "");
        JsonObject t = byId(p[1], "imdb_id", p[2]);
        if (t == null) return Reply.text(404, "application/json", "");
        if (p[3].equals("ratings")) {
            JsonObject r = t.has("trakt") ? t.getAsJsonObject("trakt") : obj("rating", 0, "votes", 0);
            double rating = r.get("rating").getAsDouble();
            int votes = r.get("votes").getAsInt(), left = votes;
            // spread the votes around the rating, largest share at the rounded rating
            JsonObject distribution = new JsonObject();
            double[] weight = new double[11];
            double sum = 0;
            for (int i = 1; i <= 10; i++) sum += weight[i] = Math.exp(-Math.pow(i - rating, 2) / 2);
            for (int i = 1; i <= 10; i++) {
                int share = votes == 0 ? 0 : (int) Math.floor(votes * weight[i] / sum);
                left -= share;
                distribution.addProperty(String.valueOf(i), share);
            }
            String top = String.valueOf(Math.max(1, Math.min(10, (int) Math.round(rating))));
            distribution.addProperty(top, distribution.get(top).getAsInt() + left);
            return Reply.json(200, obj("rating", rating, "votes", votes, "distribution", distribution));
        }
        if (p[3].equals("comments")) {
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement e : arr(t, "comments")) comments.add(e.getAsJsonObject());
            comments.sort(Comparator.comparing((JsonObject c) -> str(c, "created_at")).reversed()); // newest first
            int page = number(q.get("page"), 1), limit = number(q.get("limit"), 10);
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(comments.size(), page * limit); i++) {
                JsonObject c = comments.get(i), u = c.getAsJsonObject("user");
                String text = str(c, "comment");
                out.add(obj("id", c.get("id"), "parent_id", 0, "created_at", c.get("created_at"), "updated_at", c.get("created_at"),
                        "comment", text, "spoiler", c.get("spoiler"), "review", text.split("\\s+").length >= 200,
                        "replies", 0, "likes", text.length() % 7, "user_rating", c.get("user_rating"),
                        "user", obj("username", u.get("username"), "private", false, "name", u.get("name"), "vip", false,
                                "vip_ep", false, "ids", obj("slug", u.get("username")))));
            }
            return Reply.json(200, out);
        }
        return Reply.text(404, "application/json", "");
    }

    private static int number(String s, int fallback) {
        try { return s == null ? fallback : Math.max(1, Integer.parseInt(s.trim())); } catch (NumberFormatException e) { return fallback; }
    }
}

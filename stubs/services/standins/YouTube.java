// Stand-in for the YouTube Data API v3 search (www.googleapis.com/youtube/v3/search?channelId=..), used only by
// tests and the start command: the channel's items from stubs/data.json, newest first.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standins.StandIns.Reply;

import java.util.*;
import java.util.stream.Collectors;

import static standins.StandIns.*;

/**
 * Answers /youtube/v3/search with the items of all("youtube"), kept to the given channelId and cut
 * to maxResults, as a searchListResponse; other paths give 404.
 */
final class YouTube {
    private YouTube() {}

    static Reply handle(String path, Map<String, String> q) {
        if (!path.equals("/youtube/v3/search")) return Reply.text(404, "text/html", "<html><body>Not Found</body></html>");
        if (q.getOrDefault("key", "").trim().isEmpty()) {
            JsonArray errors = new JsonArray();
            errors.add(obj("message", "The request is missing a valid API key.", "domain", "global", "reason", "forbidden"));
            return Reply.json(403, obj("error", obj("code", 403, "message", "The request is missing a valid API key.",
                    "errors", errors, "status", "PERMISSION_DENIED")));
        }
        int max;
        try { max = Math.max(0, Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5").trim()))); } catch (NumberFormatException e) { max = 5; }
        String channel = q.getOrDefault("channelId", "");
        // Any order but "title", including the default relevance, sorts newest first in this stub,
        // whereas YouTube ranks relevance by its own scoring.
        Comparator<JsonObject> order = q.getOrDefault("order", "relevance").equals("title")
                ? Comparator.comparing((JsonObject o) -> str(o, "title"))
                : Comparator.comparing((JsonObject o) -> str(o, "publishedAt")).reversed();
        List<JsonObject> found = all("youtube").stream().filter(o -> channel.isEmpty() || str(o, "channelId").equals(channel))
                .sorted(order).collect(Collectors.toList());
        JsonArray items = new JsonArray();
        for (JsonObject o : found.subList(0, Math.min(max, found.size()))) {
            boolean video = o.has("videoId");
            String id = str(o, video ? "videoId" : "playlistId"), thumb = "https://i.ytimg.com/vi/" + id + "/";
            JsonObject thumbnails = obj("default", obj("url", thumb + "default.jpg", "width", 120, "height", 90),
                    "medium", obj("url", thumb + "mqdefault.jpg", "width", 320, "height", 180),
                    "high", obj("url", thumb + "hqdefault.jpg", "width", 480, "height", 360));
            items.add(obj("kind", "youtube#searchResult", "etag", Integer.toHexString(id.hashCode()),
                    "id", video ? obj("kind", "youtube#video", "videoId", id) : obj("kind", "youtube#playlist", "playlistId", id),
                    "snippet", obj("publishedAt", o.get("publishedAt"), "channelId", o.get("channelId"), "title", o.get("title"),
                            "description", "", "thumbnails", thumbnails, "channelTitle", o.get("channelTitle"),
                            "liveBroadcastContent", "none", "publishTime", o.get("publishedAt"))));
        }
        return Reply.json(200, obj("kind", "youtube#searchListResponse", "etag", Integer.toHexString(channel.hashCode()),
                "regionCode", "US", "pageInfo", obj("totalResults", found.size(), "resultsPerPage", max), "items", items));
    }
}

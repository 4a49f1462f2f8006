// Stand-in for the news site (www.cinemablend.com/rss/topic/news/{topic} RSS 2.0 feeds and article pages), used only
// by tests and the start command. Items come from stubs/data.json, newest first.
package standins;

import com.google.gson.JsonObject;
import standins.StandIns.Reply;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import static standins.StandIns.*;

final class News {
    private static final String SITE = "https://www.cinemablend.com";

    private News() {}

    static Reply handle(String path) {
        if (path.startsWith("/rss/topic/news/")) {
            String topic = path.substring("/rss/topic/news/".length());
            List<JsonObject> items = all("news").stream().filter(o -> str(o, "topic").equals(topic))
                    .sorted(Comparator.comparing((JsonObject o) -> str(o, "pubDate")).reversed()).collect(Collectors.toList());
            if (items.isEmpty()) return Reply.text(404, "text/html", "<html><body>Not Found</body></html>");
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
                    .append("<title>News: ").append(xml(topic)).append("</title>\n<link>").append(SITE).append("/news/").append(xml(topic))
                    .append("</link>\n<description>Latest ").append(xml(topic)).append(" news</description>\n<language>en-us</language>\n")
                    .append("<lastBuildDate>").append(rfc822(str(items.get(0), "pubDate"))).append("</lastBuildDate>\n");
            for (JsonObject o : items) {
                String link = SITE + "/news/" + str(o, "slug");
                x.append("<item>\n<title>").append(xml(str(o, "title"))).append("</title>\n<link>").append(link).append("</link>\n")
                        .append("<guid isPermaLink=\"true\">").append(link).append("</guid>\n")
                        .append("<description>").append(xml(str(o, "description"))).append("</description>\n")
                        .append("<enclosure url=\"https://image.tmdb.org/t/p/w780").append(xml(str(o, "image")))
                        .append("\" length=\"0\" type=\"image/png\"/>\n")
                        .append("<pubDate>").append(rfc822(str(o, "pubDate"))).append("</pubDate>\n</item>\n");
            }
            return Reply.text(200, "application/rss+xml", x.append("</channel>\n</rss>\n").toString());
        }
        if (path.startsWith("/news/")) {
            JsonObject o = byId("news", "slug", path.substring("/news/".length()));
            // Article pages hold only the title and the description, not the real site's full
            // page.
            if (o != null) return Reply.text(200, "text/html", "<!DOCTYPE html><html><head><title>" + xml(str(o, "title"))
                    + "</title></head><body><h1>" + xml(str(o, "title")) + "</h1><div>" + str(o, "description") + "</div></body></html>");
        }
        return Reply.text(404, "text/html", "<html><body>Not Found</body></html>");
    }

    static String rfc822(String iso) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.parse(iso).atOffset(ZoneOffset.UTC));
    }
}

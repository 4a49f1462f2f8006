// Stand-in for the image hosts (image.tmdb.org/t/p/{size}/{file}, img.youtube.com, i.ytimg.com), used only by
// tests and the start command: a plain PNG of one dark colour derived from the path, sized from the request.
package standins;

import standins.StandIns.Reply;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {
    private static final Pattern TMDB = Pattern.compile("/t/p/(w(\\d+)|h(\\d+)|original)(/.+)");

    private Images() {}

    static Reply handle(String host, String path) {
        if (!host.equals("image.tmdb.org")) {
            // YouTube thumbnails: /vi/{id}/{name}.jpg, 480x360
            if (!path.matches("/vi/[^/]+/[^/]+\\.jpg")) return Reply.text(404, "text/plain", "Not Found");
            // Unlike the real hosts, which send the stored picture, every reply here is a
            // solid-colour PNG. Thumbnails are always 480x360.
            return png(480, 360, path);
        }
        Matcher m = TMDB.matcher(path);
        if (!m.matches()) return Reply.text(404, "text/plain", "Not Found");
        String file = m.group(4);
        // backdrops, stills and news pictures are 16:9; posters and profiles 2:3
        boolean wide = file.startsWith("/backdrop") || file.startsWith("/still") || file.startsWith("/news");
        int w, h;
        // Size follows the request and a fixed ratio: a w780 poster gives 780x1170, and an h720
        // backdrop gives 1280x720. The real host keeps the stored picture's own proportions.
        if (m.group(2) != null) { w = Integer.parseInt(m.group(2)); h = wide ? w * 9 / 16 : w * 3 / 2; }
        else if (m.group(3) != null) { h = Integer.parseInt(m.group(3)); w = wide ? h * 16 / 9 : h * 2 / 3; }
        else { w = wide ? 1280 : 780; h = wide ? 720 : 1170; }
        if (w < 1 || h < 1 || w > 4000 || h > 4000) return Reply.text(404, "text/plain", "Not Found");
        return png(w, h, file);
    }

    /** A solid-colour RGB PNG; hue and saturation come from the path, lightness stays dark (HSL 0.2..0.38). */
    static Reply png(int w, int h, String key) {
        int hash = key.hashCode();
        float hue = ((hash & 0xffff) % 360) / 360f, sat = 0.45f + ((hash >>> 16) & 0xff) / 255f * 0.4f;
        float light = 0.2f + ((hash >>> 24) & 0x7f) / 127f * 0.18f;
        int rgb = hsl(hue, sat, light);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w); d.writeInt(h); d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return new Reply(200, "image/png", out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length); d.write(t); d.write(body); d.writeInt((int) crc.getValue());
    }

    private static int hsl(float h, float s, float l) {
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s, p = 2 * l - q;
        return (channel(p, q, h + 1f / 3) << 16) | (channel(p, q, h) << 8) | channel(p, q, h - 1f / 3);
    }

    private static int channel(float p, float q, float t) {
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        float v = t < 1f / 6 ? p + (q - p) * 6 * t : t < 0.5f ? q : t < 2f / 3 ? p + (q - p) * (2f / 3 - t) * 6 : p;
        return Math.round(v * 255);
    }
}

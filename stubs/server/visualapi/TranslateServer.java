// Stand-in for the picture-translation API that app/api/config/ApiService.kt calls at
// https://aip.baidubce.com: POST /oauth/2.0/token (getAccessToken) and POST /file/2.0/mt/pictrans/v1
// (translate, multipart). A plain loopback server (JDK + Gson); it hands out a token derived from the
// client_id and "translates" by mirroring the posted image and describing the request. No text is
// recognised or translated.
package visualapi;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;
import javax.imageio.ImageIO;

public final class TranslateServer {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern NAME = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"");

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    /** Starts on 127.0.0.1 at a free port. */
    public static TranslateServer start() throws IOException {
        TranslateServer s = new TranslateServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/oauth/2.0/token", s::token);
        s.server.createContext("/file/2.0/mt/pictrans/v1", s::translate);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** The access token handed out for a client id. */
    public static String tokenFor(String clientId) {
        return "24." + ImageEffectServer.sha256Hex(clientId.getBytes(StandardCharsets.UTF_8)).substring(0, 32) + ".2592000";
    }

    /** Query (and form body, if any) needs client_id, client_secret and grant_type=client_credentials. */
    private void token(HttpExchange ex) throws IOException {
        Map<String, String> p = ImageEffectServer.form(ex.getRequestURI().getRawQuery());
        p.putAll(ImageEffectServer.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String id = p.getOrDefault("client_id", ""), token = tokenFor(id);
        int status = !"POST".equals(ex.getRequestMethod()) || !"client_credentials".equals(p.get("grant_type")) ? 400
                : id.isEmpty() || p.getOrDefault("client_secret", "").isEmpty() ? 401 : 200;
        // Tokens kept here never expire, although the response announces expires_in 2592000
        // seconds. Baidu's real tokens lapse after that time.
        if (status == 200) tokens.add(token);
        Map<String, Object> out = status == 200 ? Map.of("access_token", token, "expires_in", 2592000)
                : Map.of("error", status == 400 ? "unsupported_grant_type" : "invalid_client", "error_description",
                        status == 400 ? "POST with grant_type=client_credentials expected" : "client_id and client_secret are required");
        ImageEffectServer.send(ex, status, new Gson().toJsonTree(out).getAsJsonObject());
    }

    /** HTTP 200 with {code, message, data}: code 200 and data {from, to, image, text}, or 401/400 and data null. */
    private void translate(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String token = ImageEffectServer.form(ex.getRequestURI().getRawQuery()).get("access_token");
        Map<String, byte[]> parts = parts(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        String from = text(parts, "from"), to = text(parts, "to");
        BufferedImage img = image(parts.containsKey("image") ? parts.get("image") : parts.get(""));
        JsonObject out;
        if (token == null || !tokens.contains(token)) {
            out = ImageEffectServer.envelope(401, "invalid or missing access_token", null);
        } else if (!"POST".equals(ex.getRequestMethod()) || from.isEmpty() || to.isEmpty() || to.equals("auto")) {
            out = ImageEffectServer.envelope(400, "multipart POST needs parts from and to (to not auto)", null);
        } else if (img == null) {
            out = ImageEffectServer.envelope(400, "image part missing or not a PNG/JPEG", null);
        } else {  // the "translated" picture: the input mirrored left to right
            int w = img.getWidth(), h = img.getHeight();
            BufferedImage mirrored = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) mirrored.setRGB(w - 1 - x, y, img.getRGB(x, y));
            }
            out = ImageEffectServer.envelope(200, "", new Gson().toJsonTree(Map.of("from", from, "to", to,
                    "image", ImageEffectServer.png(mirrored), "text", from + "→" + to + " " + w + "x" + h)));
        }
        ImageEffectServer.send(ex, 200, out);
    }

    /** The image part's bytes as PNG/JPEG, or as base64 of one; null when neither. */
    private static BufferedImage image(byte[] raw) {
        if (raw == null) return null;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(raw));
            return img != null ? img : ImageEffectServer.decode(new String(raw, StandardCharsets.ISO_8859_1).trim());
        } catch (IOException | ImageEffectServer.Fail e) {
            return null;
        }
    }

    /** Multipart parts by name; the first part with a filename is also kept under "". */
    private static Map<String, byte[]> parts(byte[] body, String contentType) {
        Map<String, byte[]> map = new HashMap<>();
        Matcher b = BOUNDARY.matcher(contentType);
        if (!contentType.toLowerCase().startsWith("multipart/") || !b.find()) return map;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(end < 0 ? "" : part.substring(0, end));
            if (!n.find()) continue;
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            map.put(n.group(1), bytes);
            if (part.substring(0, end).contains("filename=")) map.putIfAbsent("", bytes);
        }
        return map;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] b = parts.get(name);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }
}

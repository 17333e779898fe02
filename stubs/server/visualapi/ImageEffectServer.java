// Stand-in for the image-effect API that app/visual/api/Gate.java signs and posts to
// (POST https://visual.volcengineapi.com/?Action=<action>&Version=<version>). A plain loopback server
// (JDK + Gson): it checks the signing headers Gate sends (Authorization with an access key, X-Date,
// X-Content-Sha256 = SHA-256 hex of the body) and answers code 10000 with a result computed from the
// posted image. No effect model is run: the image comes back inverted, grey, blended with the
// template, cut out or enlarged, by action. No video encoder exists either: the "video" types get
// base64 of a short text derived from the input ("stand-in video <action> <w>x<h> sha256=<hex>").
package visualapi;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

public final class ImageEffectServer {
    /** Action -> {version, result field in data, effect, req_key (JSON-body actions only)}, as in Gate's type table. */
    private static final Map<String, String[]> ACTIONS = new HashMap<>();
    static {
        String v1 = "2020-08-26", v2 = "2022-08-31";
        put("JPCartoon", v1, "image", "invert");
        put("ConvertPhoto", v1, "image", "invert");
        put("FacePretty", v1, "image", "grey");
        put("AllAgeGeneration", v2, "binary_data_base64", "grey", "all_age_generation");
        put("ImageAnimation", v1, "video", "video");
        put("HumanSegment", v1, "foreground_image", "cutout");
        put("FaceSwap", v1, "image", "blend");
        put("HairStyle", v1, "image", "grey");
        put("DollyZoom", v1, "video", "video");
        put("ImageStyleConversion", v1, "image", "invert");
        put("EnhancePhotoV2", v2, "binary_data_base64", "grey", "lens_lqir");
        put("PotraitEffect", v1, "image", "invert");
        put("ImageScoreV2", v2, "", "score", "lens_vida_single_pic");
        put("OverResolutionV2", v2, "binary_data_base64", "double", "lens_vida_nnsr");
        put("ImageFlow", v1, "video", "video");
    }
    /**
     * Only the shape of the Authorization header is checked here: any hex string passes as the
     * signature, and the access key is never looked up. The real service instead recomputes the
     * HMAC-SHA256 signature with the caller's secret key and rejects a request whose signature
     * does not match.
     */
    private static final Pattern AUTH = Pattern.compile(
            "HMAC-SHA256 Credential=([^/,\\s]+)/\\S+, SignedHeaders=([a-z0-9;-]+), Signature=[0-9a-fA-F]+");

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    private static void put(String... a) { ACTIONS.put(a[0], Arrays.copyOfRange(a, 1, 5)); }

    /** Starts on 127.0.0.1 at a free port. */
    public static ImageEffectServer start() throws IOException {
        ImageEffectServer s = new ImageEffectServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** The Action of every request received, in order (rejected ones too). */
    public List<String> requests() { return new ArrayList<>(requests); }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String action = query.getOrDefault("Action", "");
        requests.add(action);
        try {
            send(ex, 200, envelope(10000, "Success", answer(ex, action, query.get("Version"), body)));
        } catch (Fail f) {
            send(ex, f.code == 50400 ? 401 : 400, envelope(f.code, f.getMessage(), null));
        }
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement answer(HttpExchange ex, String action, String version, byte[] body) throws Fail {
        String[] t = ACTIONS.get(action);
        if (!"POST".equals(ex.getRequestMethod()) || t == null || !t[0].equals(version)) {
            throw new Fail(50411, "unknown Action/Version or not POST: " + action + " " + version);
        }
        Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization"), date = h.getFirst("X-Date"), hash = h.getFirst("X-Content-Sha256");
        Matcher m = AUTH.matcher(auth == null ? "" : auth);
        if (!m.matches() || !m.group(2).contains("x-content-sha256") || !m.group(2).contains("x-date")) {
            throw new Fail(50400, "missing or malformed Authorization (access key, signed headers, signature)");
        }
        if (date == null || date.isEmpty()) throw new Fail(50400, "missing X-Date");
        if (!sha256Hex(body).equalsIgnoreCase(String.valueOf(hash))) {
            throw new Fail(50400, "X-Content-Sha256 does not match the body");
        }
        List<String> b64 = new ArrayList<>();
        if (t[3] != null) {
            try {
                JsonObject j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!t[3].equals(j.get("req_key").getAsString())) throw new Fail(50411, "wrong req_key");
                b64.add(j.getAsJsonArray("binary_data_base64").get(0).getAsString());
            } catch (RuntimeException e) {
                throw new Fail(50411, "JSON body needs req_key and binary_data_base64[0]");
            }
        } else {
            Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
            b64.add(f.get("image_base64"));
            if (action.equals("FaceSwap")) b64.add(f.get("template_base64"));
        }
        BufferedImage img = decode(b64.get(0)), template = b64.size() > 1 ? decode(b64.get(1)) : null;
        switch (t[2]) {
            case "score": {  // mean brightness 0..255 as a score 0..100, with the image size
                double mean = meanBrightness(img);
                return new Gson().toJsonTree(Map.of("score", Math.round(mean / 2.55 * 100) / 100.0,
                        "mean_brightness", Math.round(mean * 100) / 100.0, "width", img.getWidth(), "height", img.getHeight()));
            }
            case "video": {
                String text = "stand-in video " + action + " " + img.getWidth() + "x" + img.getHeight()
                        + " sha256=" + sha256Hex(b64.get(0).getBytes(StandardCharsets.UTF_8));
                return field(t[1], Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
            }
            default:
                return field(t[1], png(effect(t[2], img, template)));
        }
    }

    private static JsonObject field(String name, String value) {
        JsonObject data = new JsonObject();
        data.add(name, name.equals("binary_data_base64") ? new Gson().toJsonTree(List.of(value)) : new JsonPrimitive(value));
        return data;
    }

    /** The visible change per effect: invert, grey, blend (with the template), cutout (darker than mean → transparent), double (2x size). */
    private static BufferedImage effect(String kind, BufferedImage a, BufferedImage b) {
        int w = a.getWidth(), h = a.getHeight(), k = kind.equals("double") ? 2 : 1;
        double mean = kind.equals("cutout") ? meanBrightness(a) : 0;
        BufferedImage out = new BufferedImage(w * k, h * k, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h * k; y++) {
            for (int x = 0; x < w * k; x++) {
                int p = a.getRGB(x / k, y / k), al = p >>> 24, r = p >> 16 & 255, g = p >> 8 & 255, bl = p & 255;
                int grey = (r * 299 + g * 587 + bl * 114) / 1000;
                if (kind.equals("invert")) {
                    r = 255 - r; g = 255 - g; bl = 255 - bl;
                } else if (kind.equals("grey")) {
                    r = g = bl = grey;
                } else if (kind.equals("cutout") && grey < mean) {
                    al = 0;
                } else if (kind.equals("blend")) {
                    int q = b.getRGB(x * b.getWidth() / w, y * b.getHeight() / h);
                    r = (r + (q >> 16 & 255)) / 2; g = (g + (q >> 8 & 255)) / 2; bl = (bl + (q & 255)) / 2;
                }
                out.setRGB(x, y, al << 24 | r << 16 | g << 8 | bl);
            }
        }
        return out;
    }

    static double meanBrightness(BufferedImage img) {
        long sum = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                sum += ((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000;
            }
        }
        return (double) sum / ((long) img.getWidth() * img.getHeight());
    }

    /** Base64 (with or without line breaks; a '+' read back as a space is restored) → PNG/JPEG image. */
    static BufferedImage decode(String b64) throws Fail {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64.replace(' ', '+'))));
            if (img != null) return img;
        } catch (IOException | RuntimeException ignored) { /* reported below */ }
        throw new Fail(50207, "image is missing or not a decodable PNG/JPEG");
    }

    static String png(BufferedImage img) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", bytes); } catch (IOException e) { throw new UncheckedIOException(e); }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** Parses an x-www-form-urlencoded string (a query or a form body). */
    static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String sha256Hex(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Fail extends Exception {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }
}

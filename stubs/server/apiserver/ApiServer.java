// Stand-in for the childcare centre's web server, written only from the Little Grasshoppers app's own calls.
// POST /api/<name> (form-urlencoded or multipart) answers {"statusCode","message","data"}; uploads are served
// at GET /public/<stored path>; GET / is the centre's page. Data lives in memory, seeded from /seed.json.
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every request on a pool of four daemon threads, but reads and changes the in-memory
 * store, the uploaded files and each API call only while holding this server's lock, so calls run
 * one at a time. reset clears the uploads and re-reads the seed, replacing relative dates such as
 * "today-3 09:00:00" with ISO dates counted from the current UTC date, and generating a PNG or PDF
 * for each seed upload path. Errors in handling are answered with HTTP 200 and a statusCode 500
 * envelope.
 */
public class ApiServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern REL_DATE = Pattern.compile("^(today|month)([+-]\\d+)( \\d\\d:\\d\\d:\\d\\d)?$");

    record Upload(String field, String filename, String type, byte[] data) {}

    /** One request: its string fields, its file parts and (after the token check) the requesting user. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        JsonObject me;
        boolean has(String k) { return p.containsKey(k); }
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return 0; } }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Api api = new Api(this);
    JsonObject db;
    private long uploads;

    private ApiServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "apiserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) {
        try { return new ApiServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Reloads the seed, so every test starts from the same data. */
    public synchronized void reset() {
        try (InputStream in = Objects.requireNonNull(ApiServer.class.getResourceAsStream("/seed.json"), "seed.json is not on the classpath")) {
            files.clear();
            fileTypes.clear();
            db = prepare(JsonParser.parseReader(new InputStreamReader(in, UTF_8))).getAsJsonObject();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** A copy of the in-memory store: users, children, stories (posts and events), diaries, learning_stories, likes, ... */
    public synchronized JsonObject db() { return db.deepCopy(); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Stand-in API server on http://127.0.0.1:" + port + "/");
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Req r = parse(ex);
                String out;
                synchronized (this) { out = GSON.toJson(api.call(path.substring(5), r)); }
                send(ex, 200, "application/json; charset=utf-8", out.getBytes(UTF_8));
            } else if (path.startsWith("/public/")) {
                byte[] b; String type;
                synchronized (this) { b = files.get(path.substring(7)); type = fileTypes.get(path.substring(7)); }
                if (b == null) send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                else send(ex, 200, type, b);
            } else if (path.equals("/") || path.equals("/index.html")) {
                String html;
                synchronized (this) { html = centrePage(db.getAsJsonObject("centre")); }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
            } else send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(Api.env(500, "The server could not handle the request.", null)).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private String centrePage(JsonObject c) {
        StringBuilder rooms = new StringBuilder();
        for (JsonElement e : db.getAsJsonArray("rooms")) rooms.append("<li>").append(Api.str(e.getAsJsonObject(), "room_name")).append("</li>");
        String name = Api.str(c, "name");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + name
                + "</title></head><body><h1>" + name + "</h1><p>A warm, play-based early learning centre for children from six weeks to school age.</p>"
                + "<h2>Our rooms</h2><ul>" + rooms + "</ul><h2>Contact</h2><p>" + Api.str(c, "address") + "<br>Phone " + Api.str(c, "phone")
                + "<br>" + Api.str(c, "email") + "</p><p>Open " + Api.str(c, "hours") + ".</p></body></html>";
    }

    // ---- request parsing: query string, form-urlencoded or multipart/form-data ----

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        if (ex.getRequestURI().getRawQuery() != null) parseForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Matcher m = Pattern.compile("(?i)^multipart/.*boundary=\"?([^\";]+)").matcher(ct);
        if (m.find()) parseMultipart(body, ("--" + m.group(1)).getBytes(ISO_8859_1), r);
        else parseForm(new String(body, UTF_8), r);
        return r;
    }

    private static void parseForm(String s, Req r) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            r.p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, byte[] delim, Req r) {
        byte[] sep = "\r\n\r\n".getBytes(ISO_8859_1);
        for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
            int start = pos + delim.length + 2;
            if (start > body.length || body[start - 2] == '-') break;
            if ((next = indexOf(body, delim, start)) < 0) break;
            int hEnd = indexOf(body, sep, start);
            if (hEnd < 0 || hEnd > next) continue;
            String headers = new String(body, start, hEnd - start, UTF_8);
            byte[] data = Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            Matcher t = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)").matcher(headers);
            if (filename == null) r.p.put(name, new String(data, UTF_8));
            else if (data.length > 0) r.files.add(new Upload(name, filename, t.find() ? t.group(1).trim() : "", data));
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an upload and returns its relative path ("/uploads/..."), served at /public/uploads/... */
    String store(Upload u) {
        String path = "/uploads/" + (++uploads) + "_" + u.filename().replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, u.data());
        fileTypes.put(path, mime(u));
        return path;
    }

    static String mime(Upload u) {
        if (!u.type().isEmpty() && !u.type().equals("application/octet-stream")) return u.type();
        return Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(u.filename()), "application/octet-stream");
    }

    // ---- seed: relative dates become dates; each file named under /uploads/seed/ is generated ----

    private JsonElement prepare(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> en.setValue(prepare(en.getValue())));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, prepare(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("/uploads/seed/")) {
                boolean pdf = v.endsWith(".pdf");
                files.put(v, pdf ? pdf(v.substring(14)) : png(48, v.hashCode() & 0xffffff));
                fileTypes.put(v, pdf ? "application/pdf" : "image/png");
            }
            Matcher m = REL_DATE.matcher(v);
            if (m.matches()) {
                LocalDate d = LocalDate.now(ZoneOffset.UTC);
                d = (m.group(1).equals("month") ? d.withDayOfMonth(1) : d).plusDays(Integer.parseInt(m.group(2)));
                return new JsonPrimitive(d + (m.group(3) == null ? "" : m.group(3)));
            }
        }
        return e;
    }

    /** A size x size RGB PNG, a checkerboard of the colour and white. */
    static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        int c = (x / 8 + y / 8) % 2 == 0 ? rgb : 0xffffff;
                        z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
                    }
                }
            }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF showing the text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 16 Tf 24 70 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 144] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(ISO_8859_1);
    }
}

// Stands in for the app's own HTTP backend, which can't be had here: a small server on 127.0.0.1
// (JDK com.sun.net.httpserver) that answers POST/GET /api/Authenticated_API/<name> from state it
// keeps in memory (see Api), serves uploaded photos at /photos/<file> and plain one-colour
// placeholder images at /art/<rrggbb>.png, and loads its catalogue and texts from seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    static final String PREFIX = "/api/Authenticated_API/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Api api;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        api = new Api("127.0.0.1:" + getPort(), loadSeed().replace("{base}", "http://127.0.0.1:" + getPort()));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on the given port (0 = any free port). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's mesyarcom.base_url setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.getBaseUrl());
    }

    private static String loadSeed() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream("stubs/backend/seed.json");
        try (InputStream seed = in) {
            return new String(seed.readAllBytes(), UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/photos/") || path.startsWith("/art/")) {
                body = path.startsWith("/photos/") ? api.photo(path.substring(8)) : art(path.substring(5));
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    type = body.length > 1 && body[1] == 'P' ? "image/png" : "image/jpeg";
                }
            } else {
                String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.substring(1);
                body = api.call(name, parse(ex)).toString().getBytes(UTF_8);
            }
        } catch (Api.Failure f) {
            status = f.status;
            body = f.body().toString().getBytes(UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = new Api.Failure(500, "Server error").body().toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's fields (form, multipart and query string), its files and its headers. */
    static class Request {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        String token = "";
        String lat;
        String lng;

        String get(String key) {
            List<String> values = params.get(key);
            return values == null ? "" : values.get(0);
        }

        /** The values of PHP-style indexed keys: name[0], name[1], ... */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (e.getKey().startsWith(name + "[")) out.addAll(e.getValue());
            }
            return out;
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
        r.lat = ex.getRequestHeaders().getFirst("X-Latitude");
        r.lng = ex.getRequestHeaders().getFirst("X-Longitude");
        parseForm(ex.getRequestURI().getRawQuery(), r);
        byte[] data = ex.getRequestBody().readAllBytes();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null) return r;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (contentType.startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(data, boundary.group(1), r);
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(data, UTF_8), r);
        }
        return r;
    }

    private static void parseForm(String form, Request r) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    private static void parseMultipart(byte[] data, String boundary, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) return;
            start += 2;
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) return;
            String headers = new String(data, start, headersEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) r.files.put(name, content);
                else r.add(name, new String(content, UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A plain square of one colour, for the catalogue's placeholder images: /art/rrggbb.png */
    private static byte[] art(String file) throws IOException {
        Matcher m = Pattern.compile("([0-9a-fA-F]{6})\\.png").matcher(file);
        if (!m.matches()) return null;
        int size = 96;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Integer.parseInt(m.group(1), 16));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

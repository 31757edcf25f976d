/* Part of the stand-in for the app's own backend server, which can't be had: see TrimServer. */
package mobi.lorviro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: method, path parameters, query, headers, body and the
 * session user named by the Cookie header.
 */
final class Call {

    static final String SESSION_COOKIE = "sid";

    final String method;
    final String path;
    final String[] params;
    final Map<String, List<String>> query;
    final Headers headers;
    final byte[] body;
    final Store store;
    String setCookie;

    Call(String method, String path, String[] params, String rawQuery, Headers headers, byte[] body, Store store) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = parseUrlEncoded(rawQuery);
        this.headers = headers;
        this.body = body;
        this.store = store;
    }

    String param(int i) {
        return params[i];
    }

    int intParam(int i) throws HttpError {
        try {
            return Integer.parseInt(params[i]);
        } catch (NumberFormatException e) {
            throw HttpError.notFound(path);
        }
    }

    String q(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    List<String> qAll(String name) {
        List<String> values = query.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    boolean has(String name) {
        return query.containsKey(name);
    }

    Double qDouble(String name) throws HttpError {
        String v = q(name);
        if (v == null || v.isEmpty()) return null;
        try {
            return Double.valueOf(v);
        } catch (NumberFormatException e) {
            throw HttpError.invalid(name, "Not a number");
        }
    }

    Integer qInt(String name) throws HttpError {
        Double v = qDouble(name);
        return v == null ? null : v.intValue();
    }

    int page() throws HttpError {
        Integer page = qInt("page");
        return page == null || page < 1 ? 1 : page;
    }

    int pageSize(int fallback) throws HttpError {
        Integer size = qInt("pageSize");
        return size == null || size < 1 ? fallback : size;
    }

    JsonObject json() throws HttpError {
        JsonElement e = jsonElement();
        if (e.isJsonNull()) return new JsonObject();
        if (!e.isJsonObject()) throw HttpError.invalid("body", "A JSON object is expected");
        return e.getAsJsonObject();
    }

    JsonElement jsonElement() throws HttpError {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return com.google.gson.JsonNull.INSTANCE;
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw HttpError.invalid("body", "Malformed JSON");
        }
    }

    /** Multipart, URL-encoded or JSON-object bodies, as named parts. */
    Map<String, Part> form() throws HttpError {
        String type = contentType();
        Map<String, Part> parts = new LinkedHashMap<>();
        if (isMultipart()) {
            String boundary = null;
            for (String p : type.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
            if (boundary == null) throw HttpError.invalid("body", "Multipart boundary missing");
            for (Part part : Part.parseMultipart(body, boundary)) parts.put(part.name, part);
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, List<String>> e : parseUrlEncoded(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                parts.put(e.getKey(), Part.text(e.getKey(), e.getValue().get(0)));
            }
        } else {
            for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                if (e.getValue().isJsonPrimitive()) parts.put(e.getKey(), Part.text(e.getKey(), e.getValue().getAsString()));
            }
        }
        return parts;
    }

    boolean isMultipart() {
        return contentType().toLowerCase().startsWith("multipart/");
    }

    /** Several Content-Type headers may arrive; a form type wins over application/json. */
    private String contentType() {
        List<String> values = headers.get("Content-Type");
        if (values == null || values.isEmpty()) return "";
        for (String v : values) {
            String lower = v.toLowerCase();
            if (lower.startsWith("multipart/") || lower.startsWith("application/x-www-form-urlencoded")) return v;
        }
        return values.get(0);
    }

    Integer sessionUser() {
        List<String> cookies = headers.get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String piece : header.split("[;,]")) {
                piece = piece.trim();
                if (piece.startsWith(SESSION_COOKIE + "=")) {
                    Integer user = store.sessions.get(piece.substring(SESSION_COOKIE.length() + 1));
                    if (user != null) return user;
                }
            }
        }
        return null;
    }

    String sessionToken() {
        List<String> cookies = headers.get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String piece : header.split("[;,]")) {
                piece = piece.trim();
                if (piece.startsWith(SESSION_COOKIE + "=")) return piece.substring(SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }

    int user() throws HttpError {
        Integer user = sessionUser();
        if (user == null) throw HttpError.unauthorized();
        return user;
    }

    /** The session user, who must be the one named in the path. */
    int self(int pathUser) throws HttpError {
        int user = user();
        if (user != pathUser) throw HttpError.forbidden();
        return user;
    }

    int viewer() {
        Integer user = sessionUser();
        return user == null ? 0 : user;
    }

    static Map<String, List<String>> parseUrlEncoded(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = map.get(key);
            if (values == null) {
                values = new ArrayList<>();
                map.put(key, values);
            }
            values.add(value);
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** A failed request: the status and the list of {field, message} both apps parse. */
    static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonArray errors = new JsonArray();

        HttpError(int status, String field, String message) {
            super(message);
            this.status = status;
            JsonObject error = new JsonObject();
            error.addProperty("field", field);
            error.addProperty("message", message);
            errors.add(error);
        }

        static HttpError invalid(String field, String message) {
            return new HttpError(422, field, message);
        }

        static HttpError unauthorized() {
            return new HttpError(401, "session", "Not signed in");
        }

        static HttpError forbidden() {
            return new HttpError(403, "session", "Not allowed for this user");
        }

        static HttpError notFound(String what) {
            return new HttpError(404, "path", "Not found: " + what);
        }
    }

    /** A reply other than a 200 JSON document. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A form field or an uploaded file. */
    static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        static Part text(String name, String value) {
            return new Part(name, null, value.getBytes(StandardCharsets.UTF_8));
        }

        String text() {
            String s = new String(data, StandardCharsets.UTF_8).trim();
            // Text parts sent as application/json carry quoted strings.
            if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length() - 1);
            return s;
        }

        static List<Part> parseMultipart(byte[] body, String boundary) {
            List<Part> parts = new ArrayList<>();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd >= 0 && headerEnd < end) {
                    String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                    String name = null;
                    String filename = null;
                    for (String line : head.split("\r\n")) {
                        if (!line.toLowerCase().startsWith("content-disposition")) continue;
                        for (String attr : line.split(";")) {
                            attr = attr.trim();
                            if (attr.startsWith("name=")) name = attr.substring(5).replace("\"", "");
                            if (attr.startsWith("filename=")) filename = attr.substring(9).replace("\"", "");
                        }
                    }
                    if (name != null) {
                        parts.add(new Part(name, filename, Arrays.copyOfRange(body, headerEnd + 4, end)));
                    }
                }
                pos = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}

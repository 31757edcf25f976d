/* Part of the stand-in for the app's own backend server, which can't be had: see TrimServer. */
package mobi.lorviro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's whole state, guarded by the server (every handler runs synchronized on it), and
 * the JSON views the apps read: User, UserInfo, DoerInfo, City, Country, SubCategory.
 */
final class Store {

    static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter UTC_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String[] WEEK_KEYS = {"mo", "tu", "we", "th", "fr", "sa", "su"};
    static final String CLIENT_FAVORITE = "clientFavorite";
    static final String DOER_FAVORITE = "doerFavorite";

    final JsonArray categories = new JsonArray();
    final Map<Long, JsonObject> subCategories = new LinkedHashMap<>();
    final Map<String, String> iconColors = new HashMap<>();
    final Map<Integer, JsonObject> countries = new LinkedHashMap<>();
    final Map<Integer, JsonObject> cities = new LinkedHashMap<>();

    final Map<Integer, JsonObject> accounts = new LinkedHashMap<>();
    final Map<Integer, JsonObject> clients = new HashMap<>();
    final Map<Integer, JsonObject> doers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> settings = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, byte[]> media = new HashMap<>();
    final Set<String> favorites = new LinkedHashSet<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> requests = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> portfolio = new ArrayList<>();
    final List<JsonObject> complaints = new ArrayList<>();
    final List<JsonObject> proposals = new ArrayList<>();
    final Map<String, LinkedList<Integer>> recentByDevice = new HashMap<>();
    final Map<String, List<Integer>> premiumTokens = new HashMap<>();
    final Map<Integer, Integer> premiumImpressions = new HashMap<>();
    /** The API generations this deployment serves. */
    final JsonArray apiVersions = new JsonArray();

    private final SecureRandom random = new SecureRandom();
    private int lastId;

    Store() {
        InputStream in = TrimServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json is not on the class path beside TrimServer");
        JsonObject seed;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("countries")) {
            countries.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            cities.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject source = e.getAsJsonObject();
            String icon = "/icons/" + source.get("icon").getAsString() + ".png";
            iconColors.put(source.get("icon").getAsString(), source.get("background").getAsString());
            JsonObject category = new JsonObject();
            category.add("id", source.get("id"));
            category.add("title", source.get("title"));
            category.addProperty("ico", icon);
            category.addProperty("icoPng", icon);
            category.add("background", source.get("background"));
            category.add("statusBarColor", source.get("statusBarColor"));
            JsonArray subs = new JsonArray();
            for (JsonElement s : source.getAsJsonArray("subCategories")) {
                JsonObject sub = new JsonObject();
                sub.add("id", s.getAsJsonObject().get("id"));
                sub.add("parentId", source.get("id"));
                sub.add("title", s.getAsJsonObject().get("title"));
                sub.addProperty("icoPng", icon);
                subCategories.put(sub.get("id").getAsLong(), sub);
                subs.add(sub);
            }
            category.add("subCategories", subs);
            categories.add(category);
        }
        for (JsonElement e : seed.getAsJsonArray("apiVersions")) {
            apiVersions.add(e.deepCopy());
        }
        // Accounts whose owners have not yet followed the verification link of their e-mail.
        for (JsonElement e : seed.getAsJsonArray("unverifiedAccounts")) {
            JsonObject a = e.getAsJsonObject();
            createAccount(a.get("email").getAsString(), a.get("password").getAsString(), null).addProperty("emailVerified", false);
        }
    }

    int newId() {
        return ++lastId;
    }

    String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String now() {
        return UTC_TIME.format(Instant.now());
    }

    // ---- accounts and sessions

    JsonObject accountByEmail(String email) {
        if (email == null) return null;
        for (JsonObject a : accounts.values()) {
            if (a.get("email").getAsString().equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    JsonObject createAccount(String email, String password, String provider) {
        JsonObject a = new JsonObject();
        int id = newId();
        a.addProperty("id", id);
        a.addProperty("email", email.trim());
        a.addProperty("emailVerified", true);
        a.addProperty("termsAccepted", false);
        if (provider != null) a.addProperty("provider", provider);
        if (password != null) setPassword(a, password);
        a.add("socialNetworks", new JsonArray());
        a.addProperty("createdAt", now());
        accounts.put(id, a);
        return a;
    }

    void setPassword(JsonObject account, String password) {
        String salt = token();
        account.addProperty("salt", salt);
        account.addProperty("passwordHash", hash(salt, password));
    }

    boolean passwordMatches(JsonObject account, String password) {
        return password != null && account.has("passwordHash")
                && account.get("passwordHash").getAsString().equals(hash(account.get("salt").getAsString(), password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a session and returns the Set-Cookie value. */
    String openSession(int userId) {
        String token = token();
        sessions.put(token, userId);
        return Call.SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly";
    }

    static void checkEmail(String field, String email) throws Call.HttpError {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Call.HttpError.invalid(field, "E-mail is not valid");
        }
    }

    // ---- media

    String putMedia(byte[] bytes) throws Call.HttpError {
        if (bytes == null || bytes.length == 0) throw Call.HttpError.invalid("photo", "The image is empty");
        int id = newId();
        media.put(id, bytes);
        return "/media/" + id + ".jpg";
    }

    /** Stores a "data:image/jpeg;base64,..." URL and returns its media path. */
    String putDataUrl(String field, String dataUrl) throws Call.HttpError {
        int comma = dataUrl.indexOf(',');
        if (!dataUrl.startsWith("data:") || comma < 0 || !dataUrl.substring(0, comma).endsWith(";base64")) {
            throw Call.HttpError.invalid(field, "A base64 data URL is expected");
        }
        try {
            return putMedia(Base64.getMimeDecoder().decode(dataUrl.substring(comma + 1)));
        } catch (IllegalArgumentException e) {
            throw Call.HttpError.invalid(field, "The image is not valid base64");
        }
    }

    void dropMedia(JsonElement path) {
        if (path == null || !path.isJsonPrimitive()) return;
        String p = path.getAsString();
        if (p.startsWith("/media/") && p.endsWith(".jpg")) {
            try {
                media.remove(Integer.parseInt(p.substring(7, p.length() - 4)));
            } catch (NumberFormatException ignored) {
                // not one of ours
            }
        }
    }

    // ---- JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Integer intOrNull(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.isEmpty()) return null;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && (s.equals("true") || s.equals("1"));
    }

    static JsonObject page(List<? extends JsonElement> all, int page, int size, String listKey) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
        JsonObject pager = new JsonObject();
        pager.addProperty("page", page);
        pager.addProperty("totalPages", Math.max(1, (all.size() + size - 1) / size));
        pager.addProperty("total", all.size());
        JsonObject result = new JsonObject();
        result.add(listKey, items);
        result.add("pager", pager);
        return result;
    }

    // ---- places

    JsonObject countryView(Integer id) {
        JsonObject c = id == null ? null : countries.get(id);
        return c == null ? null : c.deepCopy();
    }

    JsonObject cityView(Integer id) {
        JsonObject c = id == null ? null : cities.get(id);
        if (c == null) return null;
        JsonObject v = new JsonObject();
        v.add("id", c.get("id"));
        v.add("title", c.get("title"));
        v.add("lat", c.get("lat"));
        v.add("lng", c.get("lng"));
        v.add("countryId", c.get("countryId"));
        v.add("country", countryView(c.get("countryId").getAsInt()));
        return v;
    }

    JsonObject nearestCity(double lat, double lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject c : cities.values()) {
            double d = distance(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    /** Replaces city/country with the seeded ones named by cityId/countryId (or by their ids). */
    private void resolvePlace(JsonObject v) {
        Integer cityId = intOrNull(v, "cityId");
        if (cityId == null && v.has("city") && v.get("city").isJsonObject()) cityId = intOrNull(v.getAsJsonObject("city"), "id");
        if (cityId != null && cities.containsKey(cityId)) {
            JsonObject city = cityView(cityId);
            v.add("city", city);
            v.addProperty("cityId", cityId);
            if (intOrNull(v, "countryId") == null) v.add("countryId", city.get("countryId"));
        }
        Integer countryId = intOrNull(v, "countryId");
        if (countryId == null && v.has("country") && v.get("country").isJsonObject()) countryId = intOrNull(v.getAsJsonObject("country"), "id");
        if (countryId != null && countries.containsKey(countryId)) {
            v.add("country", countryView(countryId));
            v.addProperty("countryId", countryId);
        }
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean hasLocation(JsonObject profile) {
        return num(profile, "lat") != 0 || num(profile, "lng") != 0;
    }

    // ---- profiles

    String displayName(int userId) {
        String name = str(accounts.get(userId), "name");
        if (name == null) name = str(clients.get(userId), "name");
        if (name == null) name = str(doers.get(userId), "name");
        return name;
    }

    String photoOf(int userId) {
        String photo = str(clients.get(userId), "photo");
        return photo != null ? photo : str(doers.get(userId), "photo");
    }

    String roleName(int userId, boolean asDoer) {
        String name = str(asDoer ? doers.get(userId) : clients.get(userId), "name");
        return name != null ? name : displayName(userId);
    }

    String rolePhoto(int userId, boolean asDoer) {
        String photo = str(asDoer ? doers.get(userId) : clients.get(userId), "photo");
        return photo != null ? photo : photoOf(userId);
    }

    boolean isFavorite(int owner, int other, String type) {
        return owner != 0 && favorites.contains(owner + "/" + other + "/" + type);
    }

    JsonObject userView(int userId, int viewer) {
        JsonObject a = accounts.get(userId);
        JsonObject v = new JsonObject();
        v.addProperty("id", userId);
        v.add("email", a.get("email"));
        v.addProperty("name", displayName(userId));
        v.addProperty("photo", photoOf(userId));
        v.add("isEmailVerified", a.get("emailVerified"));
        v.add("isTermsAccepted", a.get("termsAccepted"));
        v.add("clientInfo", clientView(userId, viewer));
        v.add("doerInfo", doerView(userId, viewer, null, null));
        if (viewer == userId && settings.containsKey(userId)) v.add("userSettings", settings.get(userId).deepCopy());
        v.add("socialNetworks", a.get("socialNetworks").deepCopy());
        v.addProperty("isFavorite", isFavorite(viewer, userId, CLIENT_FAVORITE) || isFavorite(viewer, userId, DOER_FAVORITE));
        return v;
    }

    JsonObject clientView(int userId, int viewer) {
        JsonObject c = clients.get(userId);
        if (c == null) return null;
        JsonObject v = c.deepCopy();
        v.addProperty("id", userId);
        v.addProperty("userId", userId);
        if (!v.has("email")) v.add("email", accounts.get(userId).get("email"));
        if (!v.has("additionalPhones")) v.add("additionalPhones", new JsonArray());
        resolvePlace(v);
        v.addProperty("isFavorite", isFavorite(viewer, userId, DOER_FAVORITE));
        return v;
    }

    JsonObject doerView(int userId, int viewer, Double lat, Double lng) {
        JsonObject d = doers.get(userId);
        if (d == null) return null;
        JsonObject v = d.deepCopy();
        v.addProperty("id", userId);
        v.addProperty("userId", userId);
        if (!v.has("email")) v.add("email", accounts.get(userId).get("email"));
        for (String list : new String[]{"additionalPhones", "tags", "services", "socialNetworks"}) {
            if (!v.has(list)) v.add(list, new JsonArray());
        }
        resolvePlace(v);
        JsonElement ids = v.remove("categoryIds");
        JsonArray categories = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids.getAsJsonArray()) categories.add(subCategories.get(id.getAsLong()).deepCopy());
        }
        v.add("categories", categories);
        v.addProperty("categoryId", categories.size() > 0 ? categories.get(0).getAsJsonObject().get("id").getAsLong() : 0L);
        Integer price = priceOf(d);
        if (price != null) v.addProperty("price", price);
        List<JsonObject> doerReviews = reviewsOf(userId);
        JsonObject ratingInfo = new JsonObject();
        int[] buckets = new int[5];
        for (JsonObject r : doerReviews) {
            double rating = r.get("rating").getAsDouble();
            buckets[rating >= 4.5 ? 0 : rating >= 3.5 ? 1 : rating >= 2.5 ? 2 : rating >= 1.5 ? 3 : 4]++;
        }
        ratingInfo.addProperty("excellent", buckets[0]);
        ratingInfo.addProperty("veryGood", buckets[1]);
        ratingInfo.addProperty("notBad", buckets[2]);
        ratingInfo.addProperty("bad", buckets[3]);
        ratingInfo.addProperty("awful", buckets[4]);
        v.add("ratingInfo", ratingInfo);
        v.addProperty("rating", ratingOf(userId));
        v.addProperty("reviewsCount", doerReviews.size());
        v.addProperty("isPremium", false);
        v.addProperty("isProfessional", false);
        v.addProperty("premiumLeft", 0);
        if (lat != null && lng != null && hasLocation(d)) {
            v.addProperty("distance", (int) Math.round(distance(lat, lng, num(d, "lat"), num(d, "lng"))));
        }
        v.addProperty("isFavorite", isFavorite(viewer, userId, CLIENT_FAVORITE));
        return v;
    }

    /** The lowest price among the doer's services, or null without priced services. */
    static Integer priceOf(JsonObject doer) {
        Integer min = null;
        for (int p : prices(doer)) if (min == null || p < min) min = p;
        return min;
    }

    static List<Integer> prices(JsonObject doer) {
        List<Integer> prices = new ArrayList<>();
        if (doer.has("services")) {
            for (JsonElement s : doer.getAsJsonArray("services")) {
                String price = str(s.getAsJsonObject(), "price");
                try {
                    prices.add((int) Math.round(Double.parseDouble(price)));
                } catch (NumberFormatException | NullPointerException ignored) {
                    // an unpriced service
                }
            }
        }
        return prices;
    }

    List<JsonObject> reviewsOf(int doerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : reviews) if (r.get("doerId").getAsInt() == doerId) list.add(r);
        return list;
    }

    float ratingOf(int doerId) {
        double sum = 0;
        List<JsonObject> list = reviewsOf(doerId);
        for (JsonObject r : list) sum += r.get("rating").getAsDouble();
        return list.isEmpty() ? 0f : Math.round(sum / list.size() * 10) / 10f;
    }

    /** Copies body fields into a stored profile; server-owned fields are skipped, nulls remove. */
    void mergeProfile(int userId, JsonObject stored, JsonObject body, boolean doer) throws Call.HttpError {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = e.getKey();
            JsonElement value = e.getValue();
            switch (key) {
                case "id": case "userId": case "photo": case "coverPhoto": case "rating": case "ratingInfo":
                case "reviewsCount": case "price": case "distance": case "isPremium": case "isProfessional":
                case "premiumLeft": case "professionalExpiration": case "isFavorite": case "categoryId":
                    continue;
                default:
                    break;
            }
            if (doer && key.equals("categories")) {
                stored.add("categoryIds", categoryIds(value));
            } else if (doer && key.equals("services")) {
                stored.add("services", services(userId, stored, value));
            } else if (value.isJsonNull()) {
                stored.remove(key);
            } else {
                stored.add(key, value.deepCopy());
            }
        }
    }

    /** Accepts ids or SubCategory objects; every id must be a seeded sub-category. */
    private JsonArray categoryIds(JsonElement value) throws Call.HttpError {
        JsonArray ids = new JsonArray();
        if (value.isJsonNull()) return ids;
        if (!value.isJsonArray()) throw Call.HttpError.invalid("categories", "A list is expected");
        for (JsonElement e : value.getAsJsonArray()) {
            if (e.isJsonNull()) continue;
            JsonElement idElement = e.isJsonObject() ? e.getAsJsonObject().get("id") : e;
            long id;
            try {
                id = idElement.getAsLong();
            } catch (RuntimeException ex) {
                throw Call.HttpError.invalid("categories", "Not a category id: " + e);
            }
            if (!subCategories.containsKey(id)) throw Call.HttpError.invalid("categories", "Unknown category " + id);
            if (!ids.contains(new JsonPrimitive(id))) ids.add(id);
        }
        return ids;
    }

    /** Keeps the ids of the doer's existing services and numbers new ones. */
    private JsonArray services(int userId, JsonObject stored, JsonElement value) throws Call.HttpError {
        JsonArray result = new JsonArray();
        if (value.isJsonNull()) return result;
        if (!value.isJsonArray()) throw Call.HttpError.invalid("services", "A list is expected");
        Map<Integer, JsonObject> existing = new HashMap<>();
        if (stored.has("services")) {
            for (JsonElement s : stored.getAsJsonArray("services")) existing.put(s.getAsJsonObject().get("id").getAsInt(), s.getAsJsonObject());
        }
        for (JsonElement e : value.getAsJsonArray()) {
            if (!e.isJsonObject()) throw Call.HttpError.invalid("services", "A service object is expected");
            JsonObject s = e.getAsJsonObject().deepCopy();
            String title = str(s, "title");
            if (title == null || title.trim().isEmpty()) throw Call.HttpError.invalid("services", "A service needs a title");
            Integer id = intOrNull(s, "id");
            JsonObject old = id == null ? null : existing.get(id);
            s.addProperty("id", old != null ? id : newId());
            s.addProperty("doerInfoId", userId);
            if (str(s, "price") != null) s.addProperty("price", str(s, "price"));
            if (!s.has("len")) s.addProperty("len", 0);
            s.addProperty("createdAt", old != null && old.has("createdAt") ? old.get("createdAt").getAsString() : now());
            result.add(s);
        }
        return result;
    }

    JsonObject serviceById(int serviceId) {
        for (Map.Entry<Integer, JsonObject> d : doers.entrySet()) {
            if (!d.getValue().has("services")) continue;
            for (JsonElement s : d.getValue().getAsJsonArray("services")) {
                if (s.getAsJsonObject().get("id").getAsInt() == serviceId) return s.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- schedule

    static LocalDateTime parseTime(String text) {
        if (text == null) return null;
        String s = text.trim().replace('T', ' ');
        try {
            if (s.length() >= 19) return LocalDateTime.parse(s.substring(0, 19), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (s.length() == 16) return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (DateTimeParseException ignored) {
            // not a time
        }
        return null;
    }

    /** "2016-3-5", "2016-03-05" or an ISO date-time; null when it is none of these. */
    static LocalDate parseDay(String text) {
        if (text == null || text.length() < 8) return null;
        String[] parts = (text.length() > 10 ? text.substring(0, 10) : text).split("-");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "09:30" as 570, or -1. */
    static int minutes(String hhmm) {
        if (hhmm == null) return -1;
        String[] parts = hhmm.trim().split(":");
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim().substring(0, 2));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    boolean onVacation(JsonObject doer, LocalDate day) {
        LocalDate from = parseDay(str(doer, "vacationDateFrom"));
        LocalDate to = parseDay(str(doer, "vacationDateTo"));
        return from != null && to != null && !day.isBefore(from) && !day.isAfter(to);
    }

    /** Working minutes of the day from workDays ("09:00=18:00" per weekday, or even/odd days) less the rest time. */
    List<int[]> workIntervals(JsonObject doer, LocalDate day) {
        List<int[]> result = new ArrayList<>();
        if (onVacation(doer, day) || !doer.has("workDays") || !doer.get("workDays").isJsonObject()) return result;
        JsonObject workDays = doer.getAsJsonObject("workDays");
        int[] range = range(str(workDays, WEEK_KEYS[day.getDayOfWeek().getValue() - 1]));
        if (range == null) range = range(str(workDays, day.getDayOfMonth() % 2 == 0 ? "even" : "odd"));
        if (range == null) return result;
        result.add(range);
        int restFrom = minutes(str(doer, "restTimeFrom"));
        int restTo = minutes(str(doer, "restTimeTo"));
        List<int[]> rest = new ArrayList<>();
        if (restFrom >= 0 && restTo > restFrom) rest.add(new int[]{restFrom, restTo});
        return subtract(result, rest);
    }

    private static int[] range(String value) {
        if (value == null || !value.contains("=")) return null;
        String[] parts = value.split("=");
        int from = minutes(parts[0]);
        int to = parts.length > 1 ? minutes(parts[1]) : -1;
        return from >= 0 && to > from ? new int[]{from, to} : null;
    }

    /** Minutes taken on that day by live bookings and manual orders of the doer. */
    List<int[]> busy(int doerId, LocalDate day) {
        List<int[]> result = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(requests);
        all.addAll(orders);
        for (JsonObject r : all) {
            if (r.get("doerId").getAsInt() != doerId || bool(r, "isRejected")) continue;
            LocalDateTime start = parseTime(str(r, "time"));
            if (start == null || !start.toLocalDate().equals(day)) continue;
            int from = start.getHour() * 60 + start.getMinute();
            result.add(new int[]{from, from + Math.max(1, r.get("len").getAsInt())});
        }
        return result;
    }

    List<int[]> freeIntervals(int doerId, LocalDate day) {
        JsonObject doer = doers.get(doerId);
        return doer == null ? new ArrayList<int[]>() : subtract(workIntervals(doer, day), busy(doerId, day));
    }

    static List<int[]> subtract(List<int[]> base, List<int[]> cuts) {
        List<int[]> result = new ArrayList<>(base);
        for (int[] cut : cuts) {
            List<int[]> next = new ArrayList<>();
            for (int[] r : result) {
                if (cut[1] <= r[0] || cut[0] >= r[1]) {
                    next.add(r);
                    continue;
                }
                if (cut[0] > r[0]) next.add(new int[]{r[0], cut[0]});
                if (cut[1] < r[1]) next.add(new int[]{cut[1], r[1]});
            }
            result = next;
        }
        return result;
    }

    // ---- counters

    int unreadMessages(int userId, String role) {
        int count = 0;
        for (JsonObject m : messages) {
            if (m.get("toUserId").getAsInt() != userId || bool(m, "isRead")) continue;
            boolean toDoer = m.get("doerId").getAsInt() == userId;
            if (role == null || role.equals("doer") == toDoer) count++;
        }
        return count;
    }

    int newRequests(int userId, boolean asDoer) {
        int count = 0;
        for (JsonObject r : requests) {
            if (asDoer ? r.get("doerId").getAsInt() == userId && !bool(r, "isDoerViewed")
                    : r.get("clientId").getAsInt() == userId && !bool(r, "isClientViewed")) count++;
        }
        return count;
    }
}

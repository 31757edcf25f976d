/* Part of the stand-in for the app's own backend server, which can't be had: see TrimServer. */
package mobi.lorviro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Seeded categories, countries and cities, the geocoder, category icons, and the master
 * listings: search, pre-search count, price range, top, recent and similar masters, and premium
 * impressions.
 */
final class CatalogApi {

    private CatalogApi() {
    }

    static void register(TrimServer s) {
        s.route("GET", "/api/v3/category/rest", c -> c.store.categories.deepCopy());
        s.route("GET", "/api/v3/country/rest", c -> {
            JsonArray list = new JsonArray();
            for (Integer id : c.store.countries.keySet()) list.add(c.store.countryView(id));
            return list;
        });
        s.route("GET", "/api/v3/city/country/{id}", CatalogApi::cities);
        s.route("GET", "/api/v3/geocoder/fromLatLng", CatalogApi::geocode);
        s.route("GET", "/icons/{name}", CatalogApi::icon);
        s.route("GET", "/api/v3/search", CatalogApi::search);
        s.route("GET", "/api/v3/presearch", c -> new JsonPrimitive(new Filter(c).matches().size()));
        s.route("GET", "/api/v3/search-params", CatalogApi::searchParams);
        s.route("GET", "/api/v3/topDoers", CatalogApi::topDoers);
        s.route("GET", "/api/v3/recentDoers", CatalogApi::recentDoers);
        s.route("GET", "/api/v3/similar-masters/{id}", CatalogApi::similar);
        s.route("POST", "/api/v3/premium/doers", CatalogApi::premiumShown);
    }

    private static Object cities(Call c) throws Call.HttpError {
        int countryId = c.intParam(0);
        if (!c.store.countries.containsKey(countryId)) throw Call.HttpError.notFound("country " + countryId);
        JsonArray list = new JsonArray();
        for (JsonObject city : c.store.cities.values()) {
            if (city.get("countryId").getAsInt() == countryId) list.add(c.store.cityView(city.get("id").getAsInt()));
        }
        return list;
    }

    private static Object geocode(Call c) throws Call.HttpError {
        Double lat = c.qDouble("lat");
        Double lng = c.qDouble("lng");
        if (lat == null || lng == null) throw Call.HttpError.invalid("lat", "lat and lng are required");
        JsonObject city = c.store.cityView(c.store.nearestCity(lat, lng).get("id").getAsInt());
        JsonObject result = new JsonObject();
        result.add("country", city.get("country"));
        result.add("city", city);
        return result;
    }

    /** A plain square in the category's colour. */
    private static Object icon(Call c) throws Call.HttpError {
        String name = c.param(0);
        String color = name.endsWith(".png") ? c.store.iconColors.get(name.substring(0, name.length() - 4)) : null;
        if (color == null) throw Call.HttpError.notFound(c.path);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Call.Reply(200, "image/png", out.toByteArray());
    }

    /** The pro client gets SearchResponseModel; the ua client (no pageSize/ratingMin) gets a list of users. */
    private static Object search(Call c) throws Call.HttpError {
        Filter filter = new Filter(c);
        List<Integer> ids = filter.matches();
        boolean pro = c.has("ratingMin") || c.has("pageSize") || c.has("categoryIds[]");
        if (!pro) {
            int from = c.has("page") ? (c.page() - 1) * 20 : 0;
            int to = c.has("page") ? Math.min(ids.size(), from + 20) : ids.size();
            JsonArray users = new JsonArray();
            for (int i = from; i < to; i++) {
                JsonObject user = c.store.userView(ids.get(i), c.viewer());
                user.add("doerInfo", c.store.doerView(ids.get(i), c.viewer(), filter.viewLat, filter.viewLng));
                users.add(user);
            }
            return users;
        }
        List<JsonElement> doers = new ArrayList<>();
        for (Integer id : ids) doers.add(c.store.doerView(id, c.viewer(), filter.viewLat, filter.viewLng));
        JsonObject result = Store.page(doers, c.page(), c.pageSize(20), "doerInfos");
        List<Integer> shown = new ArrayList<>();
        for (JsonElement d : result.getAsJsonArray("doerInfos")) shown.add(d.getAsJsonObject().get("id").getAsInt());
        result.addProperty("token", premiumToken(c.store, shown));
        return result;
    }

    private static String premiumToken(Store store, List<Integer> shown) {
        String token = store.token();
        store.premiumTokens.put(token, shown);
        return token;
    }

    private static Object searchParams(Call c) {
        Integer min = null;
        Integer max = null;
        for (JsonObject d : c.store.doers.values()) {
            for (int price : Store.prices(d)) {
                if (min == null || price < min) min = price;
                if (max == null || price > max) max = price;
            }
        }
        JsonObject range = new JsonObject();
        range.addProperty("minPrice", min == null ? 0 : min);
        range.addProperty("maxPrice", max == null ? 0 : max);
        JsonObject result = new JsonObject();
        result.add("price_range", range);
        return result;
    }

    private static Comparator<Integer> byRating(Store store) {
        return (a, b) -> {
            int r = Float.compare(store.ratingOf(b), store.ratingOf(a));
            return r != 0 ? r : Integer.compare(store.reviewsOf(b).size(), store.reviewsOf(a).size());
        };
    }

    private static Comparator<Integer> byDistance(Store store, double lat, double lng) {
        return Comparator.comparingDouble(id -> {
            JsonObject d = store.doers.get(id);
            return Store.hasLocation(d) ? Store.distance(lat, lng, Store.num(d, "lat"), Store.num(d, "lng")) : Double.MAX_VALUE;
        });
    }

    private static Object topDoers(Call c) throws Call.HttpError {
        Double lat = c.qDouble("lat");
        Double lng = c.qDouble("lng");
        List<Integer> ids = new ArrayList<>(c.store.doers.keySet());
        Comparator<Integer> order = byRating(c.store);
        if (lat != null && lng != null) order = order.thenComparing(byDistance(c.store, lat, lng));
        ids.sort(order);
        ids = ids.subList(0, Math.min(10, ids.size()));
        JsonArray doers = new JsonArray();
        for (Integer id : ids) doers.add(c.store.doerView(id, c.viewer(), lat, lng));
        JsonObject result = new JsonObject();
        result.addProperty("token", premiumToken(c.store, new ArrayList<>(ids)));
        result.add("topDoers", doers);
        return result;
    }

    private static Object recentDoers(Call c) {
        JsonArray doers = new JsonArray();
        List<Integer> recent = c.store.recentByDevice.get(c.q("uuid"));
        if (recent != null) {
            for (Integer id : recent) {
                if (c.store.doers.containsKey(id) && doers.size() < 10) doers.add(c.store.doerView(id, c.viewer(), null, null));
            }
        }
        return doers;
    }

    private static Set<Long> parentCategories(Store store, JsonObject doer) {
        Set<Long> parents = new HashSet<>();
        if (doer.has("categoryIds")) {
            for (JsonElement id : doer.getAsJsonArray("categoryIds")) {
                parents.add(store.subCategories.get(id.getAsLong()).get("parentId").getAsLong());
            }
        }
        return parents;
    }

    private static Object similar(Call c) throws Call.HttpError {
        int id = c.intParam(0);
        JsonObject doer = c.store.doers.get(id);
        if (doer == null) throw Call.HttpError.notFound("doer profile " + id);
        Double lat = c.qDouble("lat");
        Double lng = c.qDouble("lng");
        boolean located = lat != null && lng != null && (lat != 0 || lng != 0);
        Set<Long> parents = parentCategories(c.store, doer);
        List<Integer> ids = new ArrayList<>();
        for (Integer other : c.store.doers.keySet()) {
            if (other == id) continue;
            Set<Long> common = parentCategories(c.store, c.store.doers.get(other));
            common.retainAll(parents);
            if (!common.isEmpty()) ids.add(other);
        }
        ids.sort(located ? byDistance(c.store, lat, lng) : byRating(c.store));
        JsonArray doers = new JsonArray();
        for (Integer other : ids.subList(0, Math.min(10, ids.size()))) {
            doers.add(c.store.doerView(other, c.viewer(), located ? lat : null, located ? lng : null));
        }
        return doers;
    }

    private static Object premiumShown(Call c) throws Call.HttpError {
        JsonObject body = c.json();
        List<Integer> listed = c.store.premiumTokens.get(Store.str(body, "token"));
        if (listed == null) throw Call.HttpError.invalid("token", "Unknown listing token");
        if (body.has("doerIds") && body.get("doerIds").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("doerIds")) {
                int id = e.getAsInt();
                if (listed.contains(id)) {
                    Integer count = c.store.premiumImpressions.get(id);
                    c.store.premiumImpressions.put(id, count == null ? 1 : count + 1);
                }
            }
        }
        return new JsonObject();
    }

    /** The search filters of both clients, read from the query. */
    private static final class Filter {
        final Store store;
        final String text;
        final Set<Long> categories = new HashSet<>();
        final Integer cityId;
        final Double pointLat;
        final Double pointLng;
        final Double viewLat;
        final Double viewLng;
        final Double radiusKm;
        final Double south;
        final Double north;
        final Double west;
        final Double east;
        final Integer priceMin;
        final Integer priceMax;
        final Double ratingMin;
        final Double ratingMax;
        final LocalDate dateFrom;
        final LocalDate dateTo;
        final int time;
        final String sort;

        Filter(Call c) throws Call.HttpError {
            store = c.store;
            String q = c.q("query") != null ? c.q("query") : c.q("q");
            text = q == null || q.trim().isEmpty() ? null : q.trim().toLowerCase(Locale.ROOT);
            for (String id : c.qAll("categoryIds[]")) {
                try {
                    categories.add(Long.parseLong(id));
                } catch (NumberFormatException e) {
                    throw Call.HttpError.invalid("categoryIds", "Not a category id: " + id);
                }
            }
            Integer categoryId = c.qInt("categoryId");
            if (categoryId != null && categoryId > 0) categories.add(categoryId.longValue());
            Integer city = c.qInt("cityId");
            cityId = city != null && city > 0 ? city : null;
            Double lat = c.qDouble("searchLat");
            Double lng = c.qDouble("searchLng");
            if (lat == null || lng == null) {
                lat = c.qDouble("lat");
                lng = c.qDouble("lng");
            }
            if (lat == null || lng == null) {
                lat = c.qDouble("currentLat");
                lng = c.qDouble("currentLng");
            }
            pointLat = lat;
            pointLng = lng;
            boolean current = c.qDouble("currentLat") != null && c.qDouble("currentLng") != null;
            viewLat = current ? c.qDouble("currentLat") : pointLat;
            viewLng = current ? c.qDouble("currentLng") : pointLng;
            Double radius = c.qDouble("radius");
            radiusKm = radius != null && radius > 0 ? radius : null;
            south = c.qDouble("bounds_southwest_lat");
            west = c.qDouble("bounds_southwest_lng");
            north = c.qDouble("bounds_northeast_lat");
            east = c.qDouble("bounds_northeast_lng");
            priceMin = c.qInt("priceMin");
            priceMax = c.qInt("priceMax");
            ratingMin = c.qDouble("ratingMin");
            ratingMax = c.qDouble("ratingMax");
            LocalDate from = Store.parseDay(c.q("dateFrom") != null ? c.q("dateFrom") : c.q("date"));
            LocalDate to = Store.parseDay(c.q("dateTo"));
            dateFrom = from;
            dateTo = from == null ? null : to == null || to.isBefore(from) ? from : to;
            time = Store.minutes(c.q("time"));
            sort = c.q("sortType");
        }

        List<Integer> matches() {
            List<Integer> ids = new ArrayList<>();
            for (Integer id : store.doers.keySet()) if (accepts(id, store.doers.get(id))) ids.add(id);
            Comparator<Integer> order = null;
            boolean located = pointLat != null && pointLng != null;
            if ("rating".equals(sort)) {
                order = byRating(store);
            } else if ("topnear".equals(sort)) {
                order = located ? byRating(store).thenComparing(byDistance(store, pointLat, pointLng)) : byRating(store);
            } else if (located) {
                order = byDistance(store, pointLat, pointLng);
            }
            if (order != null) ids.sort(order);
            return ids;
        }

        private boolean accepts(int id, JsonObject d) {
            if (!categories.isEmpty()) {
                boolean any = false;
                if (d.has("categoryIds")) {
                    for (JsonElement e : d.getAsJsonArray("categoryIds")) {
                        long sub = e.getAsLong();
                        if (categories.contains(sub) || categories.contains(store.subCategories.get(sub).get("parentId").getAsLong())) any = true;
                    }
                }
                if (!any) return false;
            }
            if (text != null && !haystack(d).contains(text)) return false;
            if (cityId != null && !cityId.equals(Store.intOrNull(d, "cityId"))
                    && !(d.has("city") && d.get("city").isJsonObject() && cityId.equals(Store.intOrNull(d.getAsJsonObject("city"), "id")))) {
                return false;
            }
            double lat = Store.num(d, "lat");
            double lng = Store.num(d, "lng");
            if (radiusKm != null && pointLat != null && pointLng != null
                    && (!Store.hasLocation(d) || Store.distance(pointLat, pointLng, lat, lng) > radiusKm * 1000)) {
                return false;
            }
            if (south != null && north != null && west != null && east != null
                    && (!Store.hasLocation(d) || lat < south || lat > north || lng < west || lng > east)) {
                return false;
            }
            if (priceMin != null || priceMax != null) {
                boolean any = false;
                for (int price : Store.prices(d)) {
                    if ((priceMin == null || price >= priceMin) && (priceMax == null || price <= priceMax)) any = true;
                }
                if (!any) return false;
            }
            float rating = store.ratingOf(id);
            if ((ratingMin != null && rating < ratingMin - 1e-6) || (ratingMax != null && rating > ratingMax + 1e-6)) return false;
            if (dateFrom != null) {
                boolean free = false;
                for (LocalDate day = dateFrom; !day.isAfter(dateTo) && !free; day = day.plusDays(1)) {
                    for (int[] interval : store.freeIntervals(id, day)) {
                        if (time < 0 || (interval[0] <= time && time < interval[1])) free = true;
                    }
                }
                if (!free) return false;
            }
            return true;
        }

        private String haystack(JsonObject d) {
            StringBuilder sb = new StringBuilder();
            for (String key : new String[]{"name", "comment", "cityText", "address"}) sb.append(' ').append(Store.str(d, key));
            for (String list : new String[]{"tags", "services"}) {
                if (!d.has(list)) continue;
                for (JsonElement e : d.getAsJsonArray(list)) {
                    sb.append(' ').append(e.isJsonObject() ? Store.str(e.getAsJsonObject(), "title") : e.getAsString());
                }
            }
            if (d.has("categoryIds")) {
                for (JsonElement e : d.getAsJsonArray("categoryIds")) {
                    JsonObject sub = store.subCategories.get(e.getAsLong());
                    sb.append(' ').append(Store.str(sub, "title"));
                    for (JsonElement category : store.categories) {
                        if (category.getAsJsonObject().get("id").getAsLong() == sub.get("parentId").getAsLong()) {
                            sb.append(' ').append(Store.str(category.getAsJsonObject(), "title"));
                        }
                    }
                }
            }
            return sb.toString().toLowerCase(Locale.ROOT);
        }
    }
}

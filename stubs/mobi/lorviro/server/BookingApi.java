/* Part of the stand-in for the app's own backend server, which can't be had: see TrimServer. */
package mobi.lorviro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Bookings of a doer's services (requests), the doer's manual orders, and the doer's schedule
 * computed from the work days, vacation, rest time and what is already booked.
 */
final class BookingApi {

    private static final int SCHEDULE_DAYS = 60;

    private BookingApi() {
    }

    static void register(TrimServer s) {
        s.route("POST", "/api/v3/request/rest", BookingApi::book);
        s.route("GET", "/api/v3/request/rest/{id}", c -> notification(c.store, request(c, c.intParam(0)), c.user()));
        s.route("PATCH", "/api/v3/request/rest/{id}", BookingApi::patch);
        s.route("PUT", "/api/v3/request/viewAll", BookingApi::viewAll);
        s.route("GET", "/api/v3/request/asDoer/{day}", BookingApi::day);
        s.route("GET", "/api/v3/request/{role}", BookingApi::list);
        s.route("POST", "/api/v3/manualRequest/rest", BookingApi::addOrder);
        s.route("GET", "/api/v3/manualRequest/rest/{id}", BookingApi::getOrder);
        s.route("DELETE", "/api/v3/manualRequest/rest/{id}", BookingApi::deleteOrder);
        s.route("GET", "/api/v3/doerTime/full/{id}", BookingApi::schedule);
    }

    private static boolean isActual(JsonObject r) {
        LocalDateTime start = Store.parseTime(Store.str(r, "time"));
        return !Store.bool(r, "isRejected") && start != null && start.plusMinutes(r.get("len").getAsInt()).isAfter(LocalDateTime.now());
    }

    private static String hhmm(int minutes, boolean pad) {
        return String.format(pad ? "%02d:%02d" : "%d:%02d", minutes / 60, minutes % 60);
    }

    /** Checks that [start, start + len) fits in one free interval of the doer's day. */
    private static void checkFree(Store store, int doerId, LocalDateTime start, int len, boolean workingHours) throws Call.HttpError {
        int from = start.getHour() * 60 + start.getMinute();
        List<int[]> free = workingHours ? store.freeIntervals(doerId, start.toLocalDate())
                : Store.subtract(java.util.Collections.singletonList(new int[]{0, 24 * 60}), store.busy(doerId, start.toLocalDate()));
        for (int[] interval : free) {
            if (interval[0] <= from && from + len <= interval[1]) return;
        }
        throw Call.HttpError.invalid("time", "The master is not free at this time");
    }

    private static Object book(Call c) throws Call.HttpError {
        int clientId = c.user();
        JsonObject body = c.json();
        JsonArray services = new JsonArray();
        Integer doerId = null;
        int len = 0;
        if (body.has("services") && body.get("services").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("services")) {
                Integer id = e.isJsonObject() ? Store.intOrNull(e.getAsJsonObject(), "id") : Integer.valueOf(e.getAsInt());
                JsonObject service = id == null ? null : c.store.serviceById(id);
                if (service == null) throw Call.HttpError.invalid("services", "Unknown service " + e);
                int owner = service.get("doerInfoId").getAsInt();
                if (doerId != null && doerId != owner) throw Call.HttpError.invalid("services", "The services belong to different masters");
                doerId = owner;
                len += service.get("len").getAsInt();
                services.add(service.deepCopy());
            }
        }
        if (doerId == null) throw Call.HttpError.invalid("services", "Choose at least one service");
        if (doerId == clientId) throw Call.HttpError.invalid("services", "You cannot book your own services");
        LocalDateTime start = Store.parseTime(Store.str(body, "time"));
        if (start == null) throw Call.HttpError.invalid("time", "The time is not valid");
        if (start.isBefore(LocalDateTime.now())) throw Call.HttpError.invalid("time", "The time is in the past");
        checkFree(c.store, doerId, start, Math.max(1, len), true);
        JsonObject r = new JsonObject();
        r.addProperty("id", c.store.newId());
        r.addProperty("clientId", clientId);
        r.addProperty("doerId", doerId);
        r.add("services", services);
        r.addProperty("len", len);
        r.addProperty("time", start.format(Store.LOCAL_TIME));
        r.addProperty("isArrivalNeed", Store.bool(body, "isArrivalNeed"));
        for (String key : new String[]{"address", "addressComment", "comment"}) r.addProperty(key, Store.str(body, key));
        r.addProperty("lat", Store.num(body, "lat"));
        r.addProperty("lng", Store.num(body, "lng"));
        r.addProperty("isRejected", false);
        r.addProperty("isClientViewed", true);
        r.addProperty("isDoerViewed", false);
        r.addProperty("createdAt", Store.now());
        c.store.requests.add(r);

        JsonObject response = new JsonObject();
        response.add("id", r.get("id"));
        response.addProperty("userId", clientId);
        JsonArray ids = new JsonArray();
        for (JsonElement s : services) {
            JsonObject data = new JsonObject();
            data.add("id", s.getAsJsonObject().get("id"));
            ids.add(data);
        }
        response.add("services", ids);
        for (String key : new String[]{"isArrivalNeed", "address", "addressComment", "comment", "time", "lat", "lng"}) response.add(key, r.get(key));
        return response;
    }

    private static JsonObject request(Call c, int id) throws Call.HttpError {
        int userId = c.user();
        for (JsonObject r : c.store.requests) {
            if (r.get("id").getAsInt() != id) continue;
            if (r.get("clientId").getAsInt() != userId && r.get("doerId").getAsInt() != userId) throw Call.HttpError.forbidden();
            return r;
        }
        throw Call.HttpError.notFound("request " + id);
    }

    private static JsonArray serviceSummaries(JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            for (String key : new String[]{"id", "title", "comment", "price", "len"}) if (s.has(key)) v.add(key, s.get(key));
            list.add(v);
        }
        return list;
    }

    /** The NotificationUser view of a booking. */
    static JsonObject notification(Store store, JsonObject r, int viewer) {
        int clientId = r.get("clientId").getAsInt();
        int doerId = r.get("doerId").getAsInt();
        JsonObject v = new JsonObject();
        v.add("id", r.get("id"));
        v.addProperty("userId", clientId);
        v.addProperty("name", store.roleName(clientId, false));
        JsonObject client = store.clients.get(clientId);
        if (client != null && client.has("additionalPhones") && client.getAsJsonArray("additionalPhones").size() > 0) {
            v.add("phone", client.getAsJsonArray("additionalPhones").get(0));
        }
        for (String key : new String[]{"len", "time", "comment", "address", "addressComment", "lat", "lng", "isRejected",
                "isArrivalNeed", "isClientViewed", "isDoerViewed"}) {
            if (r.has(key) && !r.get(key).isJsonNull()) v.add(key, r.get(key));
        }
        v.addProperty("isActual", isActual(r));
        JsonObject user = new JsonObject();
        user.addProperty("id", clientId);
        user.add("clientInfo", store.clientView(clientId, viewer));
        v.add("user", user);
        JsonObject doerUser = new JsonObject();
        doerUser.addProperty("id", doerId);
        doerUser.add("doerInfo", store.doerView(doerId, viewer, null, null));
        v.add("doerUser", doerUser);
        v.add("services", serviceSummaries(r));
        return v;
    }

    private static Object patch(Call c) throws Call.HttpError {
        JsonObject r = request(c, c.intParam(0));
        int userId = c.user();
        boolean isDoer = r.get("doerId").getAsInt() == userId;
        JsonObject body = c.json();
        if (body.has("isRejected")) {
            if (!Store.bool(body, "isRejected")) {
                if (Store.bool(r, "isRejected")) throw Call.HttpError.invalid("isRejected", "A rejected booking cannot be restored");
            } else if (!Store.bool(r, "isRejected")) {
                r.addProperty("isRejected", true);
                r.addProperty(isDoer ? "isClientViewed" : "isDoerViewed", false);
            }
        }
        if (body.has("isDoerViewed")) {
            if (!isDoer) throw Call.HttpError.forbidden();
            r.addProperty("isDoerViewed", Store.bool(body, "isDoerViewed"));
        }
        if (body.has("isClientViewed")) {
            if (isDoer) throw Call.HttpError.forbidden();
            r.addProperty("isClientViewed", Store.bool(body, "isClientViewed"));
        }
        return notification(c.store, r, userId);
    }

    private static List<JsonObject> requestsOf(Store store, int userId, boolean asDoer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : store.requests) {
            if (r.get(asDoer ? "doerId" : "clientId").getAsInt() == userId) list.add(r);
        }
        list.sort((a, b) -> Store.str(b, "time").compareTo(Store.str(a, "time")));
        return list;
    }

    private static Object viewAll(Call c) throws Call.HttpError {
        int userId = c.user();
        boolean asDoer = Store.bool(c.json(), "viewAsDoer");
        JsonArray rows = new JsonArray();
        for (JsonObject r : requestsOf(c.store, userId, asDoer)) {
            r.addProperty(asDoer ? "isDoerViewed" : "isClientViewed", true);
            rows.add(notification(c.store, r, userId));
        }
        return rows;
    }

    /** Pages here count from 0, as both clients ask; pageSize 0 means the default of 10. */
    private static Object list(Call c) throws Call.HttpError {
        int userId = c.user();
        String role = c.param(0);
        if (!role.equals("asDoer") && !role.equals("asClient")) throw Call.HttpError.notFound(c.path);
        List<JsonObject> all = requestsOf(c.store, userId, role.equals("asDoer"));
        Integer page = c.qInt("page");
        int from = (page == null || page < 0 ? 0 : page) * c.pageSize(10);
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + c.pageSize(10)); i++) rows.add(notification(c.store, all.get(i), userId));
        JsonObject result = new JsonObject();
        result.addProperty("total_entries", all.size());
        result.addProperty("newDoerNotificationAmount", c.store.newRequests(userId, true));
        result.addProperty("newClientNotificationAmount", c.store.newRequests(userId, false));
        result.add("rows", rows);
        return result;
    }

    private static JsonObject orderView(JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("id", o.get("id").getAsString());
        for (String key : new String[]{"name", "phone", "len", "time", "comment"}) if (o.has(key)) v.add(key, o.get(key));
        LocalDateTime start = Store.parseTime(Store.str(o, "time"));
        int from = start.getHour() * 60 + start.getMinute();
        v.addProperty("timeFrom", hhmm(from, true));
        v.addProperty("timeTo", hhmm(from + o.get("len").getAsInt(), false));
        v.addProperty("isActual", isActual(o));
        return v;
    }

    /** One day of a doer's bookings and manual orders (OrderObject). */
    private static Object day(Call c) throws Call.HttpError {
        int userId = c.user();
        LocalDate day = Store.parseDay(c.param(0));
        if (day == null) throw Call.HttpError.invalid("day", "The day is not valid");
        JsonArray requests = new JsonArray();
        for (JsonObject r : requestsOf(c.store, userId, true)) {
            LocalDateTime start = Store.parseTime(Store.str(r, "time"));
            if (Store.bool(r, "isRejected") || !start.toLocalDate().equals(day)) continue;
            int from = start.getHour() * 60 + start.getMinute();
            JsonObject v = new JsonObject();
            for (String key : new String[]{"id", "len", "time", "isArrivalNeed", "address", "addressComment", "comment", "lat", "lng", "services"}) {
                if (r.has(key) && !r.get(key).isJsonNull()) v.add(key, r.get(key).deepCopy());
            }
            v.addProperty("timeFrom", hhmm(from, true));
            v.addProperty("timeTo", hhmm(from + r.get("len").getAsInt(), false));
            v.add("user", c.store.userView(r.get("clientId").getAsInt(), userId));
            requests.add(v);
        }
        JsonArray manual = new JsonArray();
        for (JsonObject o : c.store.orders) {
            if (o.get("doerId").getAsInt() == userId && Store.parseTime(Store.str(o, "time")).toLocalDate().equals(day)) manual.add(orderView(o));
        }
        JsonObject result = new JsonObject();
        result.add("manualRequests", manual);
        result.add("requests", requests);
        return result;
    }

    private static Object addOrder(Call c) throws Call.HttpError {
        int userId = c.user();
        if (!c.store.doers.containsKey(userId)) throw Call.HttpError.invalid("doer", "Create a master profile first");
        JsonObject body = c.json();
        LocalDateTime start = Store.parseTime(Store.str(body, "time"));
        if (start == null) throw Call.HttpError.invalid("time", "The time is not valid");
        Integer len = Store.intOrNull(body, "len");
        if (len == null || len <= 0) throw Call.HttpError.invalid("len", "The duration is not valid");
        checkFree(c.store, userId, start, len, false);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.store.newId());
        o.addProperty("doerId", userId);
        o.addProperty("name", Store.str(body, "name"));
        o.addProperty("phone", Store.str(body, "phone"));
        o.addProperty("len", len);
        o.addProperty("time", start.format(Store.LOCAL_TIME));
        o.addProperty("comment", Store.str(body, "comment"));
        o.addProperty("createdAt", Store.now());
        c.store.orders.add(o);
        return orderView(o);
    }

    private static JsonObject order(Call c, int id) throws Call.HttpError {
        int userId = c.user();
        for (JsonObject o : c.store.orders) {
            if (o.get("id").getAsInt() != id) continue;
            if (o.get("doerId").getAsInt() != userId) throw Call.HttpError.forbidden();
            return o;
        }
        throw Call.HttpError.notFound("manual request " + id);
    }

    private static Object getOrder(Call c) throws Call.HttpError {
        JsonObject o = order(c, c.intParam(0));
        JsonObject v = orderView(o);
        v.addProperty("id", o.get("id").getAsInt());
        v.remove("timeFrom");
        v.remove("timeTo");
        JsonObject doerUser = new JsonObject();
        doerUser.add("id", o.get("doerId"));
        doerUser.add("doerInfo", c.store.doerView(o.get("doerId").getAsInt(), c.user(), null, null));
        v.add("doerUser", doerUser);
        v.add("services", new JsonArray());
        return v;
    }

    private static Object deleteOrder(Call c) throws Call.HttpError {
        c.store.orders.remove(order(c, c.intParam(0)));
        return new JsonObject();
    }

    /**
     * The next days' free intervals (minutes since midnight); isFree is false on days that have
     * bookings, and a fully booked day gets an empty interval.
     */
    private static Object schedule(Call c) throws Call.HttpError {
        int doerId = c.intParam(0);
        JsonObject doer = c.store.doers.get(doerId);
        if (doer == null) throw Call.HttpError.notFound("doer profile " + doerId);
        JsonArray items = new JsonArray();
        JsonArray cantDates = new JsonArray();
        boolean canWork = false;
        LocalDate today = LocalDate.now();
        for (int i = 0; i < SCHEDULE_DAYS; i++) {
            LocalDate day = today.plusDays(i);
            String date = day.toString();
            if (c.store.onVacation(doer, day)) cantDates.add(date);
            List<int[]> work = c.store.workIntervals(doer, day);
            List<int[]> busy = c.store.busy(doerId, day);
            canWork |= !work.isEmpty();
            if (work.isEmpty() && busy.isEmpty()) continue;
            List<int[]> free = Store.subtract(work, busy);
            if (free.isEmpty()) {
                int at = work.isEmpty() ? 0 : work.get(0)[0];
                free.add(new int[]{at, at});
            }
            for (int[] interval : free) {
                JsonObject item = new JsonObject();
                item.addProperty("date", date);
                item.addProperty("from", interval[0]);
                item.addProperty("to", interval[1]);
                item.addProperty("isFree", busy.isEmpty());
                items.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("canWork", canWork);
        result.add("schedule", items);
        result.add("cantDates", cantDates);
        return result;
    }
}

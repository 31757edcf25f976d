/* Part of the stand-in for the app's own backend server, which can't be had: see TrimServer. */
package mobi.lorviro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reviews of doers with their comments, and chat messages between a client and a doer.
 */
final class SocialApi {

    private SocialApi() {
    }

    static void register(TrimServer s) {
        s.route("GET", "/api/v3/review", SocialApi::reviewsOfDoer);
        s.route("GET", "/api/v3/review/me", SocialApi::ownReviews);
        s.route("GET", "/api/v3/review/{id}/can-add-review", c -> {
            JsonObject result = new JsonObject();
            result.addProperty("isClientCanAddReview", canReview(c.store, c.viewer(), c.intParam(0)));
            return result;
        });
        s.route("POST", "/api/v3/review/{id}", SocialApi::giveReview);
        s.route("POST", "/api/v3/review/{id}/best", SocialApi::best);
        s.route("POST", "/api/v3/review/{id}/comment", SocialApi::comment);
        s.route("POST", "/api/v3/message", SocialApi::send);
        s.route("GET", "/api/v3/message", SocialApi::messages);
        s.route("GET", "/api/v3/conversations", SocialApi::conversations);
    }

    // ---- reviews

    /**
     * One review per live (not rejected) booking of the doer by this client. A guest may start one:
     * the app asks a guest who rates to sign up first.
     */
    private static boolean canReview(Store store, int clientId, int doerId) {
        if (clientId == 0) return store.doers.containsKey(doerId);
        if (clientId == doerId || !store.doers.containsKey(doerId)) return false;
        int bookings = 0;
        for (JsonObject r : store.requests) {
            if (r.get("clientId").getAsInt() == clientId && r.get("doerId").getAsInt() == doerId && !Store.bool(r, "isRejected")) bookings++;
        }
        int written = 0;
        for (JsonObject r : store.reviewsOf(doerId)) if (r.get("clientId").getAsInt() == clientId) written++;
        return bookings > written;
    }

    private static JsonObject reviewView(Store store, JsonObject r) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "title", "message", "rating", "visitedAt", "isBest"}) if (r.has(key)) v.add(key, r.get(key));
        v.addProperty("clientPhotoURL", store.rolePhoto(r.get("clientId").getAsInt(), false));
        v.addProperty("doerPhotoURL", store.rolePhoto(r.get("doerId").getAsInt(), true));
        JsonArray comments = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("comments")) {
            JsonObject comment = new JsonObject();
            comment.add("text", e.getAsJsonObject().get("text"));
            comment.add("createdAt", e.getAsJsonObject().get("createdAt"));
            comments.add(comment);
        }
        v.add("comments", comments);
        return v;
    }

    private static Object reviewPage(Call c, List<JsonObject> reviews) throws Call.HttpError {
        List<JsonElement> views = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) views.add(reviewView(c.store, reviews.get(i)));
        return Store.page(views, c.page(), c.pageSize(10), "reviews");
    }

    private static Object reviewsOfDoer(Call c) throws Call.HttpError {
        Integer doerId = c.qInt("userId");
        if (doerId == null) throw Call.HttpError.invalid("userId", "userId is required");
        return reviewPage(c, c.store.reviewsOf(doerId));
    }

    /** asDoer: the reviews the user received; otherwise the ones the user wrote. */
    private static Object ownReviews(Call c) throws Call.HttpError {
        int userId = c.user();
        boolean asDoer = "true".equals(c.q("asDoer"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : c.store.reviews) {
            if (r.get(asDoer ? "doerId" : "clientId").getAsInt() == userId) list.add(r);
        }
        return reviewPage(c, list);
    }

    private static Object giveReview(Call c) throws Call.HttpError {
        int clientId = c.user();
        int doerId = c.intParam(0);
        if (!c.store.doers.containsKey(doerId)) throw Call.HttpError.notFound("doer profile " + doerId);
        if (!canReview(c.store, clientId, doerId)) throw Call.HttpError.invalid("review", "A review needs a booking with this master");
        JsonObject body = c.json();
        double sum = 0;
        for (String key : new String[]{"qualityRating", "priceRating", "hospitalityRating"}) {
            double value = Store.num(body, key);
            if (value < 1 || value > 5) throw Call.HttpError.invalid(key, "A rating from 1 to 5 is expected");
            sum += value;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", c.store.newId());
        r.addProperty("doerId", doerId);
        r.addProperty("clientId", clientId);
        r.addProperty("title", Store.str(body, "title"));
        r.addProperty("message", Store.str(body, "message"));
        for (String key : new String[]{"qualityRating", "priceRating", "hospitalityRating"}) r.addProperty(key, Store.num(body, key));
        r.addProperty("rating", Math.round(sum / 3 * 10) / 10f);
        r.addProperty("visitedAt", Store.str(body, "visitedAt") != null ? Store.str(body, "visitedAt") : Store.now());
        r.addProperty("isBest", false);
        r.add("comments", new JsonArray());
        r.addProperty("createdAt", Store.now());
        c.store.reviews.add(r);
        return reviewView(c.store, r);
    }

    private static JsonObject review(Store store, int id) throws Call.HttpError {
        for (JsonObject r : store.reviews) if (r.get("id").getAsInt() == id) return r;
        throw Call.HttpError.notFound("review " + id);
    }

    /** The reviewed doer marks or unmarks a review as best. */
    private static Object best(Call c) throws Call.HttpError {
        int userId = c.user();
        JsonObject r = review(c.store, c.intParam(0));
        if (r.get("doerId").getAsInt() != userId) throw Call.HttpError.forbidden();
        r.addProperty("isBest", !Store.bool(r, "isBest"));
        return new JsonObject();
    }

    private static Object comment(Call c) throws Call.HttpError {
        int userId = c.user();
        JsonObject r = review(c.store, c.intParam(0));
        if (r.get("doerId").getAsInt() != userId && r.get("clientId").getAsInt() != userId) throw Call.HttpError.forbidden();
        String text = Store.str(c.json(), "text");
        if (text == null || text.trim().isEmpty()) throw Call.HttpError.invalid("text", "The comment is empty");
        JsonObject comment = new JsonObject();
        comment.addProperty("userId", userId);
        comment.addProperty("text", text);
        comment.addProperty("createdAt", Store.now());
        r.getAsJsonArray("comments").add(comment);
        JsonObject v = new JsonObject();
        v.add("text", comment.get("text"));
        v.add("createdAt", comment.get("createdAt"));
        return v;
    }

    // ---- chat

    private static String role(Call c) throws Call.HttpError {
        String role = c.q("role");
        if (role == null) role = "doer";
        if (!role.equals("client") && !role.equals("doer")) throw Call.HttpError.invalid("role", "The role is client or doer");
        return role;
    }

    private static JsonObject messageView(Store store, JsonObject m) {
        int from = m.get("fromUserId").getAsInt();
        JsonObject v = new JsonObject();
        v.add("id", m.get("id"));
        v.addProperty("fromUserId", from);
        v.add("content", m.get("content"));
        v.addProperty("fromPhoto", store.rolePhoto(from, from == m.get("doerId").getAsInt()));
        v.add("fileNames", m.get("fileNames").deepCopy());
        v.add("createdAt", m.get("createdAt"));
        v.addProperty("isDelivered", true);
        return v;
    }

    /** The sender's role says which side of the client-doer pair the sender is on. */
    private static Object send(Call c) throws Call.HttpError {
        int from = c.user();
        JsonObject body = c.json();
        String role = Store.str(body, "role");
        if (!"client".equals(role) && !"doer".equals(role)) throw Call.HttpError.invalid("role", "The role is client or doer");
        Integer to = Store.intOrNull(body, "toUserId");
        if (to == null || !c.store.accounts.containsKey(to) || to == from) throw Call.HttpError.invalid("toUserId", "Unknown recipient");
        boolean asClient = role.equals("client");
        if (!(asClient ? c.store.doers : c.store.clients).containsKey(to)) {
            throw Call.HttpError.invalid("toUserId", asClient ? "The recipient has no master profile" : "The recipient has no client profile");
        }
        String content = Store.str(body, "content");
        JsonArray files = new JsonArray();
        if (body.has("images") && body.get("images").isJsonArray()) {
            for (JsonElement image : body.getAsJsonArray("images")) files.add(c.store.putDataUrl("images", image.getAsString()));
        }
        if ((content == null || content.trim().isEmpty()) && files.size() == 0) throw Call.HttpError.invalid("content", "The message is empty");
        JsonObject m = new JsonObject();
        m.addProperty("id", c.store.newId());
        m.addProperty("fromUserId", from);
        m.addProperty("toUserId", to);
        m.addProperty("clientId", asClient ? from : to);
        m.addProperty("doerId", asClient ? to : from);
        m.addProperty("content", content == null ? "" : content);
        m.add("fileNames", files);
        m.addProperty("createdAt", Store.now());
        m.addProperty("isRead", false);
        c.store.messages.add(m);
        return messageView(c.store, m);
    }

    /** Newest first; reading marks the messages sent to the reader as read. */
    private static Object messages(Call c) throws Call.HttpError {
        int userId = c.user();
        Integer other = c.qInt("toUserId");
        if (other == null) throw Call.HttpError.invalid("toUserId", "toUserId is required");
        boolean asClient = role(c).equals("client");
        List<JsonElement> views = new ArrayList<>();
        for (int i = c.store.messages.size() - 1; i >= 0; i--) {
            JsonObject m = c.store.messages.get(i);
            if (m.get("clientId").getAsInt() != (asClient ? userId : other) || m.get("doerId").getAsInt() != (asClient ? other : userId)) continue;
            if (m.get("toUserId").getAsInt() == userId) m.addProperty("isRead", true);
            views.add(messageView(c.store, m));
        }
        return Store.page(views, c.page(), c.pageSize(20), "messages");
    }

    private static Object conversations(Call c) throws Call.HttpError {
        int userId = c.user();
        String role = role(c);
        boolean asClient = role.equals("client");
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        for (int i = c.store.messages.size() - 1; i >= 0; i--) {
            JsonObject m = c.store.messages.get(i);
            if (m.get(asClient ? "clientId" : "doerId").getAsInt() != userId) continue;
            int other = m.get(asClient ? "doerId" : "clientId").getAsInt();
            if (!latest.containsKey(other)) latest.put(other, m);
        }
        List<JsonElement> dialogs = new ArrayList<>();
        for (JsonObject m : latest.values()) {
            int from = m.get("fromUserId").getAsInt();
            int to = m.get("toUserId").getAsInt();
            int doerId = m.get("doerId").getAsInt();
            JsonObject v = new JsonObject();
            v.addProperty("fromUserId", from);
            v.addProperty("toUserId", to);
            v.addProperty("fromName", c.store.roleName(from, from == doerId));
            v.addProperty("toName", c.store.roleName(to, to == doerId));
            v.addProperty("fromPhoto", c.store.rolePhoto(from, from == doerId));
            v.addProperty("toPhoto", c.store.rolePhoto(to, to == doerId));
            v.add("content", m.get("content"));
            v.add("createdAt", m.get("createdAt"));
            v.add("isRead", m.get("isRead"));
            dialogs.add(v);
        }
        JsonObject result = Store.page(dialogs, c.page(), c.pageSize(20), "conversations");
        result.addProperty("unreadMessagesAmount", c.store.unreadMessages(userId, role));
        return result;
    }
}

/* Part of the stand-in for the app's own backend server, which can't be had: see TrimServer. */
package mobi.lorviro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A doer's portfolio of folders and photos, and the stored images themselves, served at
 * /media/{n}.jpg and, for the ua thumbnails, /cache/{n}-{size}-{size}.jpg.
 */
final class PortfolioApi {

    private PortfolioApi() {
    }

    static void register(TrimServer s) {
        s.route("GET", "/api/v3/doerInfo/{id}/portfolio", PortfolioApi::flat);
        s.route("GET", "/api/v3/doerInfo/{id}/portfolio/full", PortfolioApi::full);
        s.route("POST", "/api/v3/doerInfo/{id}/portfolio/photo", PortfolioApi::uploadPhoto);
        s.route("POST", "/api/v3/doerInfo/{id}/portfolio/folder", PortfolioApi::createFolder);
        s.route("POST", "/api/v3/doerInfo/{id}/portfolio/batchDelete", PortfolioApi::batchDelete);
        s.route("PATCH", "/api/v3/doerInfo/{id}/portfolio/{itemId}", PortfolioApi::update);
        s.route("DELETE", "/api/v3/doerInfo/{id}/portfolio/{itemId}", PortfolioApi::delete);
        s.route("GET", "/media/{file}", c -> image(c, c.param(0), ".jpg"));
        s.route("GET", "/cache/{file}", c -> image(c, c.param(0), "-"));
    }

    private static Object image(Call c, String file, String end) throws Call.HttpError {
        int cut = file.indexOf(end);
        byte[] bytes = null;
        try {
            bytes = cut > 0 ? c.store.media.get(Integer.parseInt(file.substring(0, cut))) : null;
        } catch (NumberFormatException ignored) {
            // not one of ours
        }
        if (bytes == null) throw Call.HttpError.notFound(c.path);
        return new Call.Reply(200, "image/jpeg", bytes);
    }

    private static List<JsonObject> itemsOf(Store store, int doerId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : store.portfolio) if (item.get("doerId").getAsInt() == doerId) items.add(item);
        return items;
    }

    private static int doer(Call c) throws Call.HttpError {
        int doerId = c.intParam(0);
        if (!c.store.doers.containsKey(doerId)) throw Call.HttpError.notFound("doer profile " + doerId);
        return doerId;
    }

    private static int owner(Call c) throws Call.HttpError {
        int doerId = c.self(c.intParam(0));
        if (!c.store.doers.containsKey(doerId)) throw Call.HttpError.invalid("doer", "Create a master profile first");
        return doerId;
    }

    private static String coverOf(Store store, JsonObject folder) {
        String cover = Store.str(folder, "image");
        if (cover != null) return cover;
        for (JsonObject item : itemsOf(store, folder.get("doerId").getAsInt())) {
            if (item.get("parentId").getAsInt() == folder.get("id").getAsInt() && "photo".equals(Store.str(item, "type"))) return Store.str(item, "image");
        }
        return null;
    }

    /** PortfolioImageModel list: every folder and photo of the doer. */
    private static Object flat(Call c) throws Call.HttpError {
        JsonArray list = new JsonArray();
        for (JsonObject item : itemsOf(c.store, doer(c))) {
            JsonObject v = new JsonObject();
            v.add("id", item.get("id"));
            v.add("parentId", item.get("parentId"));
            v.add("type", item.get("type"));
            v.add("name", item.get("name"));
            v.addProperty("url", "folder".equals(Store.str(item, "type")) ? coverOf(c.store, item) : Store.str(item, "image"));
            list.add(v);
        }
        return list;
    }

    private static JsonObject fullView(Store store, JsonObject item) {
        JsonObject v = new JsonObject();
        v.add("id", item.get("id"));
        if (item.get("parentId").getAsInt() != 0) v.add("parentId", item.get("parentId"));
        v.add("doerInfoId", item.get("doerId"));
        for (String key : new String[]{"type", "name", "image", "createdAt"}) if (item.has(key)) v.add(key, item.get(key));
        if ("folder".equals(Store.str(item, "type"))) {
            JsonArray children = new JsonArray();
            for (JsonObject child : itemsOf(store, item.get("doerId").getAsInt())) {
                if (child.get("parentId").getAsInt() == item.get("id").getAsInt()) children.add(fullView(store, child));
            }
            v.add("children", children);
        }
        return v;
    }

    /** PortfolioDoerFull: the root items, folders holding their photos. */
    private static Object full(Call c) throws Call.HttpError {
        JsonArray list = new JsonArray();
        for (JsonObject item : itemsOf(c.store, doer(c))) {
            if (item.get("parentId").getAsInt() == 0) list.add(fullView(c.store, item));
        }
        return list;
    }

    private static JsonObject item(Call c, int doerId, int itemId) throws Call.HttpError {
        for (JsonObject item : itemsOf(c.store, doerId)) if (item.get("id").getAsInt() == itemId) return item;
        throw Call.HttpError.notFound("portfolio item " + itemId);
    }

    private static Call.Part file(Map<String, Call.Part> form) {
        for (Call.Part part : form.values()) if (part.filename != null) return part;
        return null;
    }

    private static JsonObject newItem(Call c, int doerId, String type, String name, int parentId, String image) {
        JsonObject item = new JsonObject();
        item.addProperty("id", c.store.newId());
        item.addProperty("doerId", doerId);
        item.addProperty("type", type);
        item.addProperty("name", name);
        item.addProperty("parentId", parentId);
        item.addProperty("image", image);
        item.addProperty("createdAt", Store.now());
        c.store.portfolio.add(item);
        return item;
    }

    private static Object uploadPhoto(Call c) throws Call.HttpError {
        int doerId = owner(c);
        Map<String, Call.Part> form = c.form();
        Call.Part file = file(form);
        if (file == null) throw Call.HttpError.invalid("photo", "No image in the upload");
        int parentId = 0;
        String parent = form.containsKey("parentId") ? form.get("parentId").text() : null;
        if (parent != null && !parent.isEmpty() && !parent.equals("null") && !parent.equals("-1") && !parent.equals("101011") && !parent.equals("0")) {
            try {
                parentId = Integer.parseInt(parent);
            } catch (NumberFormatException e) {
                throw Call.HttpError.invalid("parentId", "Not a folder id");
            }
            JsonObject folder = null;
            for (JsonObject item : itemsOf(c.store, doerId)) if (item.get("id").getAsInt() == parentId) folder = item;
            if (folder == null || !"folder".equals(Store.str(folder, "type"))) throw Call.HttpError.invalid("parentId", "Not a folder of this master");
        }
        JsonObject item = newItem(c, doerId, "photo", null, parentId, c.store.putMedia(file.data));
        JsonObject v = new JsonObject();
        v.add("id", item.get("id"));
        if (parentId != 0) v.addProperty("parentId", parentId);
        v.add("image", item.get("image"));
        v.add("createdAt", item.get("createdAt"));
        return v;
    }

    /** CreateGalleryFolder view. */
    private static JsonObject folderView(Call c, JsonObject item) {
        JsonObject v = new JsonObject();
        v.add("id", item.get("id"));
        v.add("doerInfoId", item.get("doerId"));
        v.add("name", item.get("name"));
        v.addProperty("image", "folder".equals(Store.str(item, "type")) ? coverOf(c.store, item) : Store.str(item, "image"));
        return v;
    }

    private static Object createFolder(Call c) throws Call.HttpError {
        int doerId = owner(c);
        Map<String, Call.Part> form = c.form();
        String name = form.containsKey("name") ? form.get("name").text() : null;
        if (name == null || name.isEmpty()) throw Call.HttpError.invalid("name", "The folder needs a name");
        Call.Part file = file(form);
        return folderView(c, newItem(c, doerId, "folder", name, 0, file == null ? null : c.store.putMedia(file.data)));
    }

    private static Object update(Call c) throws Call.HttpError {
        int doerId = owner(c);
        JsonObject item = item(c, doerId, c.intParam(1));
        Map<String, Call.Part> form = c.form();
        if (form.containsKey("name")) {
            String name = form.get("name").text();
            if (name.isEmpty()) throw Call.HttpError.invalid("name", "The name is empty");
            item.addProperty("name", name);
        }
        Call.Part file = file(form);
        if (file != null) {
            c.store.dropMedia(item.get("image"));
            item.addProperty("image", c.store.putMedia(file.data));
        }
        return folderView(c, item);
    }

    private static void remove(Store store, JsonObject item) {
        for (JsonObject child : itemsOf(store, item.get("doerId").getAsInt())) {
            if (child.get("parentId").getAsInt() == item.get("id").getAsInt()) remove(store, child);
        }
        store.dropMedia(item.get("image"));
        store.portfolio.remove(item);
    }

    private static Object delete(Call c) throws Call.HttpError {
        int doerId = owner(c);
        remove(c.store, item(c, doerId, c.intParam(1)));
        return new JsonPrimitive("Deleted");
    }

    private static Object batchDelete(Call c) throws Call.HttpError {
        int doerId = owner(c);
        JsonObject body = c.json();
        if (!body.has("ids") || !body.get("ids").isJsonArray()) throw Call.HttpError.invalid("ids", "A list of ids is expected");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("ids")) {
            try {
                items.add(item(c, doerId, id.getAsInt()));
            } catch (Call.HttpError e) {
                throw Call.HttpError.invalid("ids", "Unknown portfolio item " + id);
            }
        }
        for (JsonObject item : items) if (c.store.portfolio.contains(item)) remove(c.store, item);
        return new JsonPrimitive("Deleted");
    }
}

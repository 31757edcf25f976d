/* Part of the stand-in for the app's own backend server, which can't be had: see TrimServer. */
package mobi.lorviro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Accounts, sessions, settings, client and doer profiles with their photos, favourites,
 * complaints, proposals, the badge, API versions and the refused purchases.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(TrimServer s) {
        s.route("POST", "/login", AccountApi::login);
        s.route("POST", "/logout", AccountApi::logout);
        s.route("POST", "/api/v3/social/signup", AccountApi::socialSignup);
        s.route("POST", "/api/v3/user/rest", AccountApi::registration);
        s.route("GET", "/api/v3/user/me", c -> c.store.userView(c.user(), c.user()));
        s.route("POST", "/api/v3/user/recoverPassword", AccountApi::recoverPassword);
        s.route("POST", "/api/v3/user/sendVerifyEmail", AccountApi::resendVerification);
        s.route("POST", "/api/v3/user/changeEmail", AccountApi::changeEmail);
        s.route("GET", "/api/v3/user/rest/{id}", AccountApi::getUser);
        s.route("PUT", "/api/v3/user/rest/{id}", AccountApi::updateUser);
        s.route("POST", "/api/v3/userSettings/rest", c -> saveSettings(c, c.user()));
        s.route("GET", "/api/v3/userSettings/rest/{id}", c -> settings(c.store, c.self(c.intParam(0))).deepCopy());
        s.route("PUT", "/api/v3/userSettings/rest/{id}", c -> saveSettings(c, c.self(c.intParam(0))));
        s.route("GET", "/api/v3/clientInfo/rest/{id}", AccountApi::getClient);
        s.route("POST", "/api/v3/clientInfo/rest/{id}", c -> saveProfile(c, false));
        s.route("PUT", "/api/v3/clientInfo/rest/{id}", c -> saveProfile(c, false));
        s.route("POST", "/api/v3/clientInfo/{id}/photo", c -> uploadPhoto(c, false));
        s.route("GET", "/api/v3/doerInfo/rest/{id}", AccountApi::getDoer);
        s.route("POST", "/api/v3/doerInfo/rest/{id}", c -> saveProfile(c, true));
        s.route("PUT", "/api/v3/doerInfo/rest/{id}", c -> saveProfile(c, true));
        s.route("POST", "/api/v3/doerInfo/{id}/photo", c -> uploadPhoto(c, true));
        s.route("GET", "/api/v3/favorite/{id}", AccountApi::favorites);
        s.route("POST", "/api/v3/favorite/{userId}/{otherId}/{role}", c -> favorite(c, true));
        s.route("DELETE", "/api/v3/favorite/{userId}/{otherId}/{role}", c -> favorite(c, false));
        s.route("POST", "/api/v3/complaint", AccountApi::complaint);
        s.route("POST", "/api/v3/propose/rest", AccountApi::propose);
        s.route("POST", "/api/v3/purchase", AccountApi::purchase);
        s.route("GET", "/api/v3/badge", AccountApi::badge);
        s.route("GET", "/api/versions", c -> c.store.apiVersions.deepCopy());
    }

    /** The pro client reads a User, the ua client a UserLoginResponse{success, user}: both fit. */
    private static JsonObject signedIn(Call c, int userId) {
        c.setCookie = c.store.openSession(userId);
        JsonObject user = c.store.userView(userId, userId);
        JsonObject response = user.deepCopy();
        response.add("user", user);
        response.addProperty("success", true);
        response.addProperty("status", 200);
        return response;
    }

    private static Object login(Call c) throws Call.HttpError {
        JsonObject body = c.json();
        String email = Store.str(body, "login") != null ? Store.str(body, "login") : Store.str(body, "email");
        JsonObject account = c.store.accountByEmail(email);
        if (account == null || !c.store.passwordMatches(account, Store.str(body, "password"))) {
            throw Call.HttpError.invalid("password", "Wrong e-mail or password");
        }
        int id = account.get("id").getAsInt();
        // The ua client says which profile it signs in to; an account holding only the other one
        // is refused with the number of the role it has (1 master, 2 client) as the field.
        if (body.has("loginAsDoer") && !body.get("loginAsDoer").isJsonNull()) {
            boolean asDoer = body.get("loginAsDoer").getAsBoolean();
            boolean doer = c.store.doers.containsKey(id);
            boolean client = c.store.clients.containsKey(id);
            if (asDoer ? client && !doer : doer && !client) {
                throw new Call.HttpError(422, doer ? "1" : "2", "This account is registered as a " + (doer ? "master" : "client"));
            }
        }
        return signedIn(c, id);
    }

    private static Object logout(Call c) throws Call.HttpError {
        String token = c.sessionToken();
        Integer userId = token == null ? null : c.store.sessions.remove(token);
        c.setCookie = Call.SESSION_COOKIE + "=; Path=/; Max-Age=0";
        if (userId == null || !c.store.settings.containsKey(userId)) return new JsonObject();
        JsonObject settings = c.store.settings.get(userId);
        String gcm = Store.str(c.json(), "gcmClientAuthorizationToken");
        if (gcm != null && settings.has("gcmClientAuthorizationTokens")) {
            settings.getAsJsonArray("gcmClientAuthorizationTokens").remove(new JsonPrimitive(gcm));
        }
        return settings.deepCopy();
    }

    private static Object registration(Call c) throws Call.HttpError {
        JsonObject body = c.json();
        String email = Store.str(body, "email");
        String password = Store.str(body, "password") != null ? Store.str(body, "password") : Store.str(body, "newPassword");
        Store.checkEmail("email", email);
        if (c.store.accountByEmail(email) != null) throw Call.HttpError.invalid("email", "This e-mail is already registered");
        return signedIn(c, c.store.createAccount(email, password, null).get("id").getAsInt());
    }

    /** Provider tokens cannot be checked here; an e-mail stays bound to the provider that first used it. */
    private static Object socialSignup(Call c) throws Call.HttpError {
        JsonObject body = c.json();
        String provider = Store.str(body, "provider");
        String email = Store.str(body, "email");
        if (provider == null || !(provider.equals("vk") || provider.equals("google") || provider.equals("fb"))) {
            throw Call.HttpError.invalid("provider", "Unknown sign-in provider");
        }
        String token = Store.str(body, "token");
        if (token == null || token.isEmpty()) throw Call.HttpError.invalid("token", "The sign-in token is missing");
        if (email == null || email.trim().isEmpty()) {
            throw Call.HttpError.invalid("email", "The e-mail could not be obtained from " + provider);
        }
        Store.checkEmail("email", email);
        JsonObject account = c.store.accountByEmail(email);
        if (account == null) {
            account = c.store.createAccount(email, null, provider);
        } else if (!provider.equals(Store.str(account, "provider"))) {
            throw Call.HttpError.invalid("email", "This e-mail is registered with another sign-in method");
        }
        return signedIn(c, account.get("id").getAsInt());
    }

    private static JsonObject account(Call c, String email) throws Call.HttpError {
        JsonObject account = c.store.accountByEmail(email);
        if (account == null) throw Call.HttpError.invalid("email", "No account has this e-mail");
        return account;
    }

    private static Object recoverPassword(Call c) throws Call.HttpError {
        JsonObject account = account(c, Store.str(c.json(), "email"));
        account.addProperty("passwordResetToken", c.store.token());
        account.addProperty("passwordResetAt", Store.now());
        JsonObject result = new JsonObject();
        result.addProperty("status", 200);
        result.addProperty("success", true);
        result.addProperty("message", "Password recovery was requested for " + account.get("email").getAsString());
        JsonArray list = new JsonArray();
        list.add(result);
        return list;
    }

    private static Object resendVerification(Call c) throws Call.HttpError {
        JsonObject account = account(c, Store.str(c.json(), "email"));
        account.addProperty("verifyMailsSent", Store.intOrNull(account, "verifyMailsSent") == null ? 1 : Store.intOrNull(account, "verifyMailsSent") + 1);
        return new JsonObject();
    }

    private static void checkCurrentPassword(Call c, JsonObject account, String password) throws Call.HttpError {
        if (account.has("passwordHash") && !c.store.passwordMatches(account, password)) {
            throw Call.HttpError.invalid("currentPassword", "The current password is wrong");
        }
    }

    private static void changeEmailTo(Call c, JsonObject account, String field, String email) throws Call.HttpError {
        if (email == null || email.trim().equalsIgnoreCase(account.get("email").getAsString())) return;
        Store.checkEmail(field, email);
        if (c.store.accountByEmail(email) != null) throw Call.HttpError.invalid(field, "This e-mail is already registered");
        account.addProperty("email", email.trim());
    }

    private static Object changeEmail(Call c) throws Call.HttpError {
        int userId = c.user();
        JsonObject body = c.json();
        JsonObject account = c.store.accounts.get(userId);
        checkCurrentPassword(c, account, Store.str(body, "currentPassword"));
        String email = Store.str(body, "newEmail");
        Store.checkEmail("newEmail", email);
        changeEmailTo(c, account, "newEmail", email);
        return c.store.userView(userId, userId);
    }

    private static Object getUser(Call c) throws Call.HttpError {
        int viewer = c.user();
        int id = c.intParam(0);
        if (!c.store.accounts.containsKey(id)) throw Call.HttpError.notFound("user " + id);
        return c.store.userView(id, viewer);
    }

    /** Terms acceptance (pro) or name, e-mail and password changes (ua). */
    private static Object updateUser(Call c) throws Call.HttpError {
        int userId = c.self(c.intParam(0));
        JsonObject body = c.json();
        JsonObject account = c.store.accounts.get(userId);
        String newPassword = Store.str(body, "newPassword");
        if (newPassword != null) {
            checkCurrentPassword(c, account, Store.str(body, "currentPassword"));
        }
        changeEmailTo(c, account, "email", Store.str(body, "email"));
        if (newPassword != null) c.store.setPassword(account, newPassword);
        if (body.has("isTermsAccepted")) account.addProperty("termsAccepted", Store.bool(body, "isTermsAccepted"));
        String name = Store.str(body, "name");
        if (name != null && !name.trim().isEmpty()) account.addProperty("name", name.trim());
        return c.store.userView(userId, userId);
    }

    private static JsonObject settings(Store store, int userId) {
        JsonObject settings = store.settings.get(userId);
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("id", userId);
            settings.addProperty("userId", userId);
            settings.addProperty("remindRequestAsClient", 30);
            settings.addProperty("remindRequestAsDoer", 30);
            settings.addProperty("currentRoleClient", true);
            settings.addProperty("adByEmail", false);
            settings.add("gcmClientAuthorizationTokens", new JsonArray());
            settings.addProperty("apiVersion", "v3");
            store.settings.put(userId, settings);
        }
        return settings;
    }

    private static Object saveSettings(Call c, int userId) throws Call.HttpError {
        JsonObject settings = settings(c.store, userId);
        for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
            if (e.getKey().equals("id") || e.getKey().equals("userId") || e.getValue().isJsonNull()) continue;
            settings.add(e.getKey(), e.getValue().deepCopy());
        }
        return settings.deepCopy();
    }

    private static Object getClient(Call c) throws Call.HttpError {
        int viewer = c.user();
        int id = c.intParam(0);
        JsonObject view = c.store.clientView(id, viewer);
        if (view == null) throw Call.HttpError.notFound("client profile " + id);
        return view;
    }

    private static Object getDoer(Call c) throws Call.HttpError {
        int id = c.intParam(0);
        JsonObject view = c.store.doerView(id, c.viewer(), null, null);
        if (view == null) throw Call.HttpError.notFound("doer profile " + id);
        String device = c.q("uuid");
        if (device != null && !device.isEmpty() && c.viewer() != id) {
            java.util.LinkedList<Integer> recent = c.store.recentByDevice.get(device);
            if (recent == null) {
                recent = new java.util.LinkedList<>();
                c.store.recentByDevice.put(device, recent);
            }
            recent.remove(Integer.valueOf(id));
            recent.addFirst(id);
        }
        return view;
    }

    private static Object saveProfile(Call c, boolean doer) throws Call.HttpError {
        int userId = c.self(c.intParam(0));
        JsonObject body = c.json();
        JsonObject stored = (doer ? c.store.doers : c.store.clients).get(userId);
        JsonObject profile = stored == null ? new JsonObject() : stored.deepCopy();
        c.store.mergeProfile(userId, profile, body, doer);
        (doer ? c.store.doers : c.store.clients).put(userId, profile);
        return doer ? c.store.doerView(userId, userId, null, null) : c.store.clientView(userId, userId);
    }

    /** A PhotoModel{photo | coverPhoto} of data URLs, or a multipart image file. */
    private static Object uploadPhoto(Call c, boolean doer) throws Call.HttpError {
        int userId = c.self(c.intParam(0));
        JsonObject profile = (doer ? c.store.doers : c.store.clients).get(userId);
        if (profile == null) throw Call.HttpError.invalid("photo", doer ? "Create the master profile first" : "Create the client profile first");
        if (c.isMultipart()) {
            Call.Part file = null;
            for (Call.Part part : c.form().values()) if (part.filename != null) file = part;
            if (file == null) throw Call.HttpError.invalid("file", "No image in the upload");
            replacePhoto(c.store, profile, "photo", c.store.putMedia(file.data));
        } else {
            JsonObject body = c.json();
            String photo = Store.str(body, "photo");
            String cover = Store.str(body, "coverPhoto");
            if (photo == null && cover == null) throw Call.HttpError.invalid("photo", "No image in the request");
            if (photo != null) replacePhoto(c.store, profile, "photo", c.store.putDataUrl("photo", photo));
            if (cover != null && doer) replacePhoto(c.store, profile, "coverPhoto", c.store.putDataUrl("coverPhoto", cover));
        }
        return doer ? c.store.doerView(userId, userId, null, null) : c.store.clientView(userId, userId);
    }

    private static void replacePhoto(Store store, JsonObject profile, String key, String path) {
        store.dropMedia(profile.get(key));
        profile.addProperty(key, path);
    }

    private static Object favorites(Call c) throws Call.HttpError {
        int userId = c.self(c.intParam(0));
        String type = "1".equals(c.q("doer")) ? Store.DOER_FAVORITE : Store.CLIENT_FAVORITE;
        JsonArray list = new JsonArray();
        for (String key : c.store.favorites) {
            String[] parts = key.split("/");
            if (Integer.parseInt(parts[0]) == userId && parts[2].equals(type)) {
                list.add(c.store.userView(Integer.parseInt(parts[1]), userId));
            }
        }
        return list;
    }

    /** clientFavorite: a client keeps a doer; doerFavorite: a doer keeps a client. */
    private static Object favorite(Call c, boolean add) throws Call.HttpError {
        int userId = c.self(c.intParam(0));
        int other = c.intParam(1);
        String type = c.param(2);
        if (!type.equals(Store.CLIENT_FAVORITE) && !type.equals(Store.DOER_FAVORITE)) throw Call.HttpError.notFound(c.path);
        if (!c.store.accounts.containsKey(other)) throw Call.HttpError.notFound("user " + other);
        if (add) {
            boolean doerWanted = type.equals(Store.CLIENT_FAVORITE);
            if (!(doerWanted ? c.store.doers : c.store.clients).containsKey(other)) {
                throw Call.HttpError.invalid("favoriteUserId", doerWanted ? "This user has no master profile" : "This user has no client profile");
            }
            c.store.favorites.add(userId + "/" + other + "/" + type);
        } else {
            c.store.favorites.remove(userId + "/" + other + "/" + type);
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", 200);
        response.addProperty("success", true);
        response.addProperty("message", add ? "Added to favourites" : "Removed from favourites");
        return response;
    }

    private static Object complaint(Call c) throws Call.HttpError {
        int userId = c.user();
        JsonObject body = c.json();
        Integer related = Store.intOrNull(body, "related_id");
        if (related == null || !c.store.accounts.containsKey(related)) throw Call.HttpError.invalid("related_id", "Unknown user");
        String reason = Store.str(body, "reason");
        if (reason == null || reason.trim().isEmpty()) throw Call.HttpError.invalid("reason", "The reason is empty");
        JsonObject complaint = new JsonObject();
        complaint.addProperty("id", c.store.newId());
        complaint.addProperty("fromUserId", userId);
        complaint.addProperty("related_id", related);
        complaint.addProperty("reason", reason);
        complaint.addProperty("role", Store.str(body, "role"));
        complaint.addProperty("createdAt", Store.now());
        c.store.complaints.add(complaint);
        return complaint.deepCopy();
    }

    private static Object propose(Call c) throws Call.HttpError {
        int userId = c.user();
        JsonObject body = c.json();
        String message = Store.str(body, "message");
        if (message == null || message.trim().isEmpty()) throw Call.HttpError.invalid("message", "The message is empty");
        JsonObject proposal = new JsonObject();
        proposal.addProperty("id", c.store.newId());
        proposal.addProperty("userId", userId);
        proposal.addProperty("message", message);
        proposal.addProperty("type", Store.str(body, "type"));
        proposal.addProperty("createdAt", Store.now());
        c.store.proposals.add(proposal);
        return proposal.deepCopy();
    }

    /** No store receipt is ever accepted as paid. */
    private static Object purchase(Call c) throws Call.HttpError {
        c.user();
        throw Call.HttpError.invalid("receipt", "The purchase receipt is not accepted: no payment could be confirmed");
    }

    private static Object badge(Call c) throws Call.HttpError {
        int userId = c.user();
        JsonObject badge = new JsonObject();
        badge.addProperty("badge", c.store.unreadMessages(userId, null)
                + c.store.newRequests(userId, true) + c.store.newRequests(userId, false));
        return badge;
    }
}

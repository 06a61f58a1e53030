// Stands in for the app's own backend: the endpoints ServerManager calls, answered from state kept
// in memory (users, profiles, passwords and photos, sessions, likes and dislikes, matches, rings,
// blocks and reports, conversations, search preferences, recorded purchases) and seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

class Api {

    static class Failure extends RuntimeException {
        final int status;
        final JsonObject extra = new JsonObject();

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }

        Failure with(String key, Object value) {
            put(extra, key, value);
            return this;
        }

        JsonObject body() {
            JsonObject o = obj("success", false, "code", status, "message", getMessage());
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) o.add(e.getKey(), e.getValue());
            return o;
        }
    }

    static class User {
        int id;
        final Map<String, String> f = new HashMap<>();
        final List<String> photos = new ArrayList<>();
        final Map<String, String> search = new HashMap<>();
        String password = "";
        String socialKey;
        String pkg;
        long pkgEnd;
        long boostUntil;
        int rings;
        Double lat;
        Double lng;
        String popupAction;
    }

    static class Interest {
        int type;
        long time;
    }

    static class Message {
        int id;
        int sender;
        int receiver;
        String text;
        long date;
    }

    static class Conv {
        int id;
        int a;
        int b;
        final List<Message> msgs = new ArrayList<>();
        final Map<Integer, Integer> cleared = new HashMap<>();
        final Map<Integer, Integer> read = new HashMap<>();
        final Map<Integer, String> mute = new HashMap<>();
    }

    private static final String[] PROFILE = {"username", "email", "d_o_b", "nationality", "marital_status", "have_kids",
            "body_type", "body_height", "hair_color", "eyes_color", "country", "city", "about_me", "wife_specifications",
            "notification_match", "notification_chat"};
    private static final String[] PUBLIC = {"username", "gender", "d_o_b", "nationality", "country", "city",
            "marital_status", "have_kids", "body_type", "body_height", "hair_color", "eyes_color", "about_me",
            "wife_specifications", "active_privacy"};
    private static final String[] OWN = {"email", "notification_match", "notification_chat", "access_token", "preferences"};
    private static final String[] SEARCH = {"age_min", "age_max", "distance_min", "distance_max", "body_height_min",
            "body_height_max", "marital_status", "have_kids", "body_type", "search_country", "search_city"};
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final String host;
    private final JsonObject seed;
    private final JsonObject config;
    private final String free;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Interest> interests = new HashMap<>();
    private final Set<String> blocks = new HashSet<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<Integer, Conv> convs = new LinkedHashMap<>();
    private final Map<String, Integer> purchaseTokens = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private int nextUser = 1;
    private int nextConv = 1;
    private int nextMessage = 1;
    private int nextPhoto = 1;

    Api(String host, String seedJson) {
        this.host = host;
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        free = config.get("free_package_id").getAsString();
    }

    synchronized byte[] photo(String file) {
        return photos.get(file);
    }

    synchronized JsonObject call(String name, Backend.Request r) {
        switch (name) {
            case "login": return "".equals(r.get("regestration_type")) || "1".equals(r.get("regestration_type")) ? login(r) : socialLogin(r);
            case "register": return register(r);
            case "check_email_exist": return checkFree("email", r.get("email"));
            case "check_username_exist": return checkFree("username", r.get("username"));
            case "forget_password": return forgetPassword(r);
            case "force_update":
                return obj("status", toInt(r.get("version_code"), 0) >= config.get("min_version_code").getAsInt() ? "1" : "0");
            case "countries": return countries();
            case "cities": return cities(r.get("country_id"));
            case "get_terms_and_conditions": return obj("terms_and_conditions", obj("desc", seed.get("terms").getAsString()));
            case "get_privacy_policy": return obj("privacy_policy", obj("desc", seed.get("privacy").getAsString()));
            default:
        }
        User me = session(r);
        switch (name) {
            case "logout":
                sessions.remove(r.token);
                me.f.put("device_token", "");
                return obj("message", "Logged out");
            case "delete_account_new": return deleteAccount(me);
            case "check_login":
                me.f.put("last_login", String.valueOf(System.currentTimeMillis()));
                for (String k : new String[]{"device_model", "udid", "app_version"}) me.f.put(k, r.get(k));
                return obj("message", "OK");
            case "send_verification_code":
                boolean sent = !me.f.get("email").isEmpty();
                if (sent) System.out.println("backend: verification code " + (100000 + new java.util.Random().nextInt(900000)) + " for " + me.f.get("email"));
                return obj("success", sent);
            case "check_subscription_status": return obj("user_data", userJson(me, true));
            case "get_profile_details": return profile(me, r.get("user_id"));
            case "update_profile": return updateProfile(me, r);
            case "update_user_privacy":
                if (!r.get("active_privacy").matches("[12]")) throw new Failure(400, "Invalid privacy value");
                me.f.put("active_privacy", r.get("active_privacy"));
                return obj("message", "Saved");
            case "get_user_search_preferences": return obj("result", arr(searchJson(me)));
            case "update_user_search_preferences":
                for (String k : SEARCH) if (!r.get(k).isEmpty()) me.search.put(k, r.get(k));
                return obj("message", "Saved");
            case "get_random_matches_v3": return deck(me, r);
            case "interest_all": return interestAll(me, r);
            case "interest": return interest(me, r);
            case "liked_me": return likedMe(me);
            case "get_matches_list_new": return matches(me, toInt(r.get("page_number"), 1));
            case "get_chat_sessions": return chatSessions(me, null, toInt(r.get("page_number"), 1));
            case "search_conversations": return chatSessions(me, r, 1);
            case "get_chat_details": return chatDetails(me, r);
            case "save_chat_message": return saveMessage(me, r);
            case "get_chat_message": return chatMessage(me, r.get("chat_id"));
            case "clear_chat_conversation": return clearConversation(me, r.get("conv_id"));
            case "mute_chat_conversation": return mute(me, r);
            case "un_match_user": return unMatch(me, r);
            case "report_user": return report(me, r);
            case "blocked_users": return blockedUsers(me);
            case "un_report_user":
                blocks.remove(me.id + ">" + r.get("reported_user_id"));
                return obj("message", "Unblocked");
            case "get_all_packages": return obj("result", shownPackages());
            case "get_all_rings_offers": return obj("result", seed.getAsJsonArray("rings_offers").deepCopy());
            case "get_custom_popup_content": return popup(me);
            case "user_popup_action":
                me.popupAction = r.get("action");
                return obj("message", "Recorded");
            case "set_package_for_user": return setPackage(me, r);
            case "set_ring_offer_to_user": return setRings(me, r);
            case "boost_profile":
                me.boostUntil = System.currentTimeMillis() + config.get("boost_minutes").getAsLong() * 60000L;
                return obj("message", "Boosted", "boost_until", String.valueOf(me.boostUntil));
            case "check_store_packages": return checkStorePackages(me, r.get("purchases"));
            default:
                throw new Failure(404, "Unknown endpoint " + name);
        }
    }

    // ---- accounts

    private JsonObject login(Backend.Request r) {
        User u = findByLogin(r.get("login"));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.get("password")))
            throw new Failure(400, "Wrong username or password");
        device(u, r);
        return obj("result", obj("token", newSession(u), "user_data", userJson(u, true)));
    }

    private JsonObject socialLogin(Backend.Request r) {
        String socialId = r.get("social_user_id");
        if (socialId.isEmpty()) throw new Failure(400, "Missing social account");
        String key = r.get("regestration_type") + ":" + socialId;
        String email = r.get("login");
        User u = null;
        for (User x : users.values()) if (key.equals(x.socialKey)) u = x;
        if (u == null && !email.isEmpty()) u = find("email", email);
        boolean exist = u != null;
        if (u == null) {
            u = newUser();
            u.f.put("email", email);
            String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : "";
            u.f.put("username", name.isEmpty() || find("username", name) != null ? "user" + u.id : name);
        }
        u.socialKey = key;
        u.f.put("access_token", r.get("social_token_id"));
        device(u, r);
        return obj("exist", exist ? "1" : "0", "result", obj("token", newSession(u), "user_data", userJson(u, true)));
    }

    private JsonObject register(Backend.Request r) {
        for (String k : new String[]{"email", "username", "password"})
            if (r.get(k).isEmpty()) throw new Failure(400, "Missing " + k);
        checkFree("username", r.get("username"));
        checkFree("email", r.get("email"));
        User u = newUser();
        u.f.put("username", r.get("username"));
        u.f.put("email", r.get("email"));
        u.password = r.get("password");
        device(u, r);
        return obj("result", obj("token", newSession(u), "user_id", u.id));
    }

    private JsonObject checkFree(String key, String value) {
        if (value.isEmpty()) throw new Failure(400, "Missing " + key);
        if (find(key, value) != null) throw new Failure(409, key + " already used");
        return obj("message", key + " available");
    }

    private JsonObject forgetPassword(Backend.Request r) {
        User u = findByLogin(r.get("login"));
        if (u == null) throw new Failure(404, "No account for " + r.get("login"));
        System.out.println("backend: password reset mail for " + u.f.get("email"));
        return obj("message", "Reset mail sent");
    }

    private JsonObject deleteAccount(User me) {
        users.remove(me.id);
        sessions.values().removeIf(id -> id == me.id);
        interests.keySet().removeIf(k -> involves(k, me.id));
        blocks.removeIf(k -> involves(k, me.id));
        convs.values().removeIf(c -> c.a == me.id || c.b == me.id);
        for (String p : me.photos) photos.remove(p);
        return obj("message", "Account deleted");
    }

    private User newUser() {
        User u = new User();
        u.id = nextUser++;
        for (String k : new String[]{"marital_status", "have_kids", "body_type", "body_height", "hair_color", "eyes_color"})
            u.f.put(k, "-1");
        for (String k : new String[]{"username", "email", "gender", "d_o_b", "nationality", "country", "city", "about_me",
                "wife_specifications", "preferences", "access_token"}) u.f.put(k, "");
        u.f.put("notification_match", "1");
        u.f.put("notification_chat", "1");
        u.f.put("active_privacy", "2");
        u.pkg = free;
        users.put(u.id, u);
        return u;
    }

    private String newSession(User u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.id);
        return token;
    }

    private User session(Backend.Request r) {
        Integer id = sessions.get(r.token);
        User u = id == null ? null : users.get(id);
        if (u == null) throw new Failure(403, "Session expired, please log in again");
        try {
            if (r.lat != null && r.lng != null) {
                u.lat = Double.parseDouble(r.lat);
                u.lng = Double.parseDouble(r.lng);
            }
        } catch (NumberFormatException ignored) {
        }
        return u;
    }

    private void device(User u, Backend.Request r) {
        u.f.put("device_token", r.get("device_token"));
        u.f.put("device_model", r.get("device_model"));
    }

    // ---- profile

    private JsonObject profile(User me, String userId) {
        User u = user(userId);
        if (u == null || blocked(me, u)) throw new Failure(404, "User not found");
        return obj("result", obj("user_data", userJson(u, u == me), "user_images", images(u, "link")));
    }

    private JsonObject updateProfile(User me, Backend.Request r) {
        for (String k : new String[]{"username", "email"}) {
            User other = r.get(k).isEmpty() ? null : find(k, r.get(k));
            if (other != null && other != me) throw new Failure(409, k + " already used");
        }
        for (String k : PROFILE) if (!r.get(k).isEmpty()) me.f.put(k, r.get(k));
        if (r.get("gender").equals("m") || r.get("gender").equals("f")) me.f.put("gender", r.get("gender"));
        if (!r.get("password").isEmpty()) me.password = r.get("password");
        List<String> names = new ArrayList<>();
        for (String k : r.files.keySet()) if (k.matches("name\\d+")) names.add(k);
        names.sort(Comparator.comparingInt(k -> Integer.parseInt(k.substring(4))));
        if ("1".equals(r.get("deleted_images"))) {
            for (String p : me.photos) photos.remove(p);
            me.photos.clear();
        }
        for (String k : names) {
            if (me.photos.size() >= 6) break;
            String file = me.id + "_" + nextPhoto++ + ".jpg";
            photos.put(file, r.files.get(k));
            me.photos.add(file);
        }
        return obj("message", "Profile updated", "data", userJson(me, true));
    }

    private JsonObject userJson(User u, boolean own) {
        JsonObject o = obj("id", String.valueOf(u.id), "user_id", String.valueOf(u.id));
        for (String k : PUBLIC) o.addProperty(k, u.f.get(k));
        o.addProperty("age", age(u) < 0 ? "" : String.valueOf(age(u)));
        o.addProperty("main_image", u.photos.isEmpty() ? "" : link(u.photos.get(0)));
        o.addProperty("has_crown", pkg(u).get("has_crown").getAsString());
        if (own) {
            for (String k : OWN) o.addProperty(k, u.f.get(k));
            o.addProperty("packages_type", pkg(u).get("id").getAsString());
        }
        return o;
    }

    /** The user's photos; key is "link" (profile) or "img_name" (cards and lists). */
    private JsonArray images(User u, String key) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < u.photos.size(); i++) {
            String link = link(u.photos.get(i));
            a.add(obj("id", String.valueOf(i + 1), "user_id", String.valueOf(u.id), key, link, "img_name", link,
                    "main_image", i == 0 ? "1" : "0"));
        }
        return a;
    }

    private String link(String file) {
        return host + "/photos/" + file;
    }

    private static int age(User u) {
        try {
            return Period.between(LocalDate.parse(u.f.get("d_o_b"), DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                    LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private JsonObject countries() {
        JsonArray a = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("countries"))
            a.add(obj("id", c.getAsJsonObject().get("id").getAsString(), "name", c.getAsJsonObject().get("name").getAsString()));
        return obj("countries", a);
    }

    private JsonObject cities(String countryId) {
        JsonArray a = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("countries")) {
            if (!c.getAsJsonObject().get("id").getAsString().equals(countryId)) continue;
            JsonArray names = c.getAsJsonObject().getAsJsonArray("cities");
            for (int i = 0; i < names.size(); i++)
                a.add(obj("id", countryId + "-" + (i + 1), "name", names.get(i).getAsString()));
        }
        return obj("cities", a);
    }

    private String countryId(String name) {
        for (JsonElement c : seed.getAsJsonArray("countries"))
            if (c.getAsJsonObject().get("name").getAsString().equals(name)) return c.getAsJsonObject().get("id").getAsString();
        return "";
    }

    private Map<String, String> search(User u) {
        Map<String, String> s = new HashMap<>();
        String[] defaults = {"18", "100", "0", "100", "120", "230", "-1", "-1", "-1", u.f.get("country"), u.f.get("city")};
        for (int i = 0; i < SEARCH.length; i++) s.put(SEARCH[i], u.search.getOrDefault(SEARCH[i], defaults[i]));
        return s;
    }

    private JsonObject searchJson(User u) {
        JsonObject o = new JsonObject();
        Map<String, String> s = search(u);
        for (String k : SEARCH) o.addProperty(k, s.get(k));
        o.addProperty("country_id", countryId(s.get("search_country")));
        return o;
    }

    // ---- deck, likes, matches

    private JsonObject deck(User me, Backend.Request r) {
        Set<String> skip = new HashSet<>(r.list("remaining_matches"));
        Map<String, String> s = search(me);
        List<User> found = new ArrayList<>();
        for (User c : users.values()) if (!skip.contains(String.valueOf(c.id)) && fits(me, c, s)) found.add(c);
        long now = System.currentTimeMillis();
        found.sort(Comparator.comparing((User c) -> c.boostUntil <= now));
        JsonArray a = new JsonArray();
        for (User c : found.subList(0, Math.min(10, found.size())))
            a.add(obj("user_data", userJson(c, false), "mian_image", images(c, "img_name")));
        return obj("response", a, "unread_conv", unreadConversations(me), "max_cards", config.get("max_cards").getAsInt(),
                "delay_time", config.get("delay_time").getAsInt());
    }

    private boolean fits(User me, User c, Map<String, String> s) {
        String gender = c.f.get("gender");
        if (c == me || !gender.matches("[mf]") || gender.equals(me.f.get("gender")) || !me.f.get("gender").matches("[mf]"))
            return false;
        if (c.f.get("d_o_b").isEmpty() || c.f.get("country").isEmpty() || "1".equals(c.f.get("active_privacy"))) return false;
        if (blocked(me, c) || interests.containsKey(me.id + ">" + c.id)) return false;
        int age = age(c);
        if (age >= 0 && (age < toDouble(s.get("age_min"), 0) || age > toDouble(s.get("age_max"), 999))) return false;
        double height = toDouble(c.f.get("body_height"), 0);
        if (height > 0 && (height < toDouble(s.get("body_height_min"), 0) || height > toDouble(s.get("body_height_max"), 999)))
            return false;
        for (String k : new String[]{"marital_status", "have_kids", "body_type"})
            if (!s.get(k).equals("-1") && !s.get(k).isEmpty() && !s.get(k).equals(c.f.get(k))) return false;
        if (!s.get("search_country").isEmpty() && !s.get("search_country").equals(c.f.get("country"))) return false;
        if (!s.get("search_city").isEmpty() && !s.get("search_city").equals(c.f.get("city"))) return false;
        if (me.lat != null && c.lat != null) {
            double km = distance(me.lat, me.lng, c.lat, c.lng);
            return km >= toDouble(s.get("distance_min"), 0) && km <= toDouble(s.get("distance_max"), 1e9);
        }
        return true;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private JsonObject interestAll(User me, Backend.Request r) {
        List<String> likes = r.list("likes");
        boolean amw = "true".equals(r.get("amw"));
        boolean sam = false;
        JsonArray matched = new JsonArray();
        for (String id : r.list("dislikes")) {
            User t = user(id);
            if (t != null && t != me && !likes.contains(id)) setInterest(me, t, 2);
        }
        int limit = toInt(pkg(me).get("daily_likes").getAsString(), -1);
        for (String id : likes) {
            User t = user(id);
            Interest old = interests.get(me.id + ">" + id);
            if (t == null || t == me || blocked(me, t) || (old != null && old.type != 2)) continue;
            if (!amw && limit >= 0 && count(me, "likes") >= limit) {
                sam = true;
                continue;
            }
            bump(me, "likes");
            if (like(me, t, 1)) matched.add(obj("id", String.valueOf(t.id), "username", t.f.get("username"),
                    "main_image", t.photos.isEmpty() ? "" : link(t.photos.get(0))));
        }
        return obj("message", sam ? "Daily likes used up" : "OK", "sam", sam,
                "result", obj("match", matched.size() > 0 ? "1" : "0", "user_data", matched));
    }

    private JsonObject interest(User me, Backend.Request r) {
        User t = user(r.get("interest_user_id"));
        if (t == null || t == me || blocked(me, t)) throw new Failure(404, "User not found");
        String type = r.get("interest_type");
        String match = "0";
        if (type.equals("2")) {
            setInterest(me, t, 2);
        } else if (type.equals("1")) {
            if (like(me, t, 1)) match = "1";
        } else if (type.equals("3")) {
            Interest old = interests.get(me.id + ">" + t.id);
            if (old == null || old.type != 3) spendRing(me);
            if (like(me, t, 3)) match = "3";
        } else {
            throw new Failure(400, "Invalid interest type");
        }
        return obj("result", obj("match", match), "match", match);
    }

    private void spendRing(User me) {
        int daily = toInt(pkg(me).get("daily_super_rings").getAsString(), 0);
        if (daily < 0 || count(me, "rings") < daily) {
            bump(me, "rings");
        } else if (me.rings > 0) {
            me.rings--;
        } else {
            long midnight = ZonedDateTime.now().toLocalDate().plusDays(1).atStartOfDay(ZonedDateTime.now().getZone())
                    .toInstant().toEpochMilli();
            throw new Failure(429, "No rings left today").with("time", midnight - System.currentTimeMillis());
        }
    }

    /** Records a like or super like; true when the other user likes back, i.e. a match. */
    private boolean like(User me, User t, int type) {
        setInterest(me, t, type);
        return liked(t, me);
    }

    private void setInterest(User from, User to, int type) {
        Interest i = new Interest();
        i.type = type;
        i.time = System.currentTimeMillis();
        interests.put(from.id + ">" + to.id, i);
    }

    private boolean liked(User from, User to) {
        Interest i = interests.get(from.id + ">" + to.id);
        return i != null && i.type != 2;
    }

    private boolean matched(User a, User b) {
        return liked(a, b) && liked(b, a) && !blocked(a, b);
    }

    private String interestType(User a, User b) {
        Interest x = interests.get(a.id + ">" + b.id), y = interests.get(b.id + ">" + a.id);
        return (x != null && x.type == 3) || (y != null && y.type == 3) ? "3" : "1";
    }

    private JsonObject likedMe(User me) {
        if (!"1".equals(pkg(me).get("see_who_liked_me").getAsString()))
            throw new Failure(402, "Upgrade your package to see who liked you");
        List<User> likers = new ArrayList<>();
        for (User u : users.values())
            if (u != me && liked(u, me) && !interests.containsKey(me.id + ">" + u.id) && !blocked(me, u)) likers.add(u);
        likers.sort(Comparator.comparingLong((User u) -> -interests.get(u.id + ">" + me.id).time));
        JsonArray a = new JsonArray();
        for (User u : likers) {
            Interest i = interests.get(u.id + ">" + me.id);
            JsonObject data = userJson(u, false);
            data.addProperty("interest_type", String.valueOf(i.type));
            data.addProperty("interest_time", String.valueOf(i.time));
            a.add(obj("user_data", data, "mian_image", images(u, "img_name")));
        }
        return obj("response", a);
    }

    private JsonObject matches(User me, int page) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            Conv c = conv(me, u);
            if (u != me && matched(me, u) && (c == null || visible(c, me).isEmpty())) list.add(u);
        }
        list.sort(Comparator.comparingLong((User u) -> -Math.max(interests.get(u.id + ">" + me.id).time,
                interests.get(me.id + ">" + u.id).time)));
        JsonArray a = new JsonArray();
        for (User u : page(list, page, 20)) {
            Conv c = conv(me, u);
            String convId = c == null ? "" : String.valueOf(c.id);
            a.add(obj("id", String.valueOf(u.id), "user_id", String.valueOf(u.id), "username", u.f.get("username"),
                    "main_image", u.photos.isEmpty() ? "" : link(u.photos.get(0)), "conv_id", convId,
                    "conversation_id", convId, "interest_type", interestType(me, u)));
        }
        return obj("response", a);
    }

    // ---- chat

    private Conv conv(User x, User y) {
        for (Conv c : convs.values())
            if ((c.a == x.id && c.b == y.id) || (c.a == y.id && c.b == x.id)) return c;
        return null;
    }

    private Conv memberConv(User me, String convId) {
        Conv c = convs.get(toInt(convId, -1));
        if (c == null || (c.a != me.id && c.b != me.id)) throw new Failure(404, "Conversation not found");
        return c;
    }

    private User partner(Conv c, User me) {
        return users.get(c.a == me.id ? c.b : c.a);
    }

    private List<Message> visible(Conv c, User me) {
        List<Message> out = new ArrayList<>();
        int cleared = c.cleared.getOrDefault(me.id, 0);
        for (Message m : c.msgs) if (m.id > cleared) out.add(m);
        return out;
    }

    private int unread(Conv c, User me) {
        int n = 0;
        for (Message m : visible(c, me)) if (m.sender != me.id && m.id > c.read.getOrDefault(me.id, 0)) n++;
        return n;
    }

    private int unreadConversations(User me) {
        int n = 0;
        for (Conv c : convs.values()) {
            User p = (c.a == me.id || c.b == me.id) ? partner(c, me) : null;
            if (p != null && !blocked(me, p) && unread(c, me) > 0) n++;
        }
        return n;
    }

    /** The caller's conversations, newest first; with a search request, only those that match it. */
    private JsonObject chatSessions(User me, Backend.Request search, int page) {
        List<Conv> list = new ArrayList<>();
        for (Conv c : convs.values()) {
            if (c.a != me.id && c.b != me.id) continue;
            User p = partner(c, me);
            if (p != null && !blocked(me, p) && !visible(c, me).isEmpty() && (search == null || found(c, me, p, search)))
                list.add(c);
        }
        list.sort(Comparator.comparingInt((Conv c) -> -c.msgs.get(c.msgs.size() - 1).id));
        JsonArray a = new JsonArray();
        for (Conv c : page(list, page, search == null ? 20 : list.size())) {
            User p = partner(c, me);
            List<Message> vis = visible(c, me);
            Message last = vis.get(vis.size() - 1);
            JsonObject row = obj("user_id", String.valueOf(p.id), "id", String.valueOf(p.id),
                    "conversation_id", String.valueOf(c.id), "username", p.f.get("username"),
                    "main_image", p.photos.isEmpty() ? "" : link(p.photos.get(0)), "last_message", last.text,
                    "is_me", last.sender == me.id ? "1" : "0", "badge", unread(c, me), "interest_type", interestType(me, p),
                    "date", String.valueOf(last.date), "mute_conv", c.mute.getOrDefault(me.id, "1"));
            for (String k : new String[]{"country", "city"}) row.addProperty(k, p.f.get(k));
            row.addProperty("age", age(p) < 0 ? "" : String.valueOf(age(p)));
            a.add(row);
        }
        return obj("message", a);
    }

    private boolean found(Conv c, User me, User p, Backend.Request r) {
        String key = r.get("search_key").toLowerCase(), encoded = r.get("search_key_encoded");
        if (p.f.get("username").toLowerCase().contains(key)) return true;
        for (Message m : visible(c, me)) {
            if (!encoded.isEmpty() && m.text.contains(encoded)) return true;
            if (!key.isEmpty() && decode(m.text).toLowerCase().contains(key)) return true;
        }
        return false;
    }

    /** Chat text arrives as URL-safe Base64 of UTF-8; plain text is taken as it is. */
    private static String decode(String text) {
        try {
            return new String(Base64.getUrlDecoder().decode(text), UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private JsonObject chatDetails(User me, Backend.Request r) {
        if (r.get("conv_id").isEmpty()) return obj("response", new JsonArray());
        Conv c = memberConv(me, r.get("conv_id"));
        if (!c.msgs.isEmpty()) c.read.put(me.id, c.msgs.get(c.msgs.size() - 1).id);
        List<Message> vis = visible(c, me);
        Collections.reverse(vis);
        JsonArray a = new JsonArray();
        for (Message m : page(vis, toInt(r.get("page_number"), 1), 10)) a.add(messageJson(m, c, me));
        return obj("response", a);
    }

    private JsonObject messageJson(Message m, Conv c, User me) {
        return obj("id", String.valueOf(m.id), "chat_id", String.valueOf(m.id), "message", m.text,
                "is_me", m.sender == me.id ? "1" : "0", "conv_id", String.valueOf(c.id), "date", String.valueOf(m.date),
                "sender_id", String.valueOf(m.sender), "receiver_id", String.valueOf(m.receiver));
    }

    private JsonObject saveMessage(User me, Backend.Request r) {
        User to = user(r.get("receiver_id"));
        if (to == null) throw new Failure(404, "User not found");
        if (!matched(me, to)) throw new Failure(409, "You can only write to your matches");
        if (r.get("message").isEmpty()) throw new Failure(400, "Empty message");
        String quota = me.f.get("gender").equals("f") ? "daily_messages_female" : "daily_messages_male";
        int limit = toInt(pkg(me).get(quota).getAsString(), -1);
        if (limit >= 0 && count(me, "messages") >= limit)
            throw new Failure(429, "You have used today's messages").with("type", "messages");
        Conv c = conv(me, to);
        if (c == null) {
            c = new Conv();
            c.id = nextConv++;
            c.a = me.id;
            c.b = to.id;
            convs.put(c.id, c);
        }
        Message m = new Message();
        m.id = nextMessage++;
        m.sender = me.id;
        m.receiver = to.id;
        m.text = r.get("message");
        m.date = System.currentTimeMillis();
        c.msgs.add(m);
        c.read.put(me.id, m.id);
        bump(me, "messages");
        return obj("message", "Sent", "result", obj("conv_id", String.valueOf(c.id), "chat_id", String.valueOf(m.id)));
    }

    private JsonObject chatMessage(User me, String chatId) {
        for (Conv c : convs.values()) {
            if (c.a != me.id && c.b != me.id) continue;
            for (Message m : visible(c, me)) if (String.valueOf(m.id).equals(chatId)) return obj("message", messageJson(m, c, me));
        }
        throw new Failure(404, "Message not found");
    }

    private JsonObject clearConversation(User me, String convId) {
        if (!convId.isEmpty()) {
            Conv c = memberConv(me, convId);
            if (!c.msgs.isEmpty()) c.cleared.put(me.id, c.msgs.get(c.msgs.size() - 1).id);
        }
        return obj("message", "Conversation cleared");
    }

    private JsonObject mute(User me, Backend.Request r) {
        String mute = r.get("mute_conv");
        if (!mute.matches("[12]")) throw new Failure(400, "Invalid mute value");
        memberConv(me, r.get("conv_id")).mute.put(me.id, mute);
        return obj("message", mute.equals("2") ? "Conversation muted" : "Conversation unmuted");
    }

    private JsonObject unMatch(User me, Backend.Request r) {
        User t = user(r.get("interest_user_id"));
        if (t == null) throw new Failure(404, "User not found");
        setInterest(me, t, 2);
        setInterest(t, me, 2);
        Conv c = conv(me, t);
        if (c != null) convs.remove(c.id);
        return obj("message", "Unmatched");
    }

    private JsonObject report(User me, Backend.Request r) {
        User t = user(r.get("reported_user_id"));
        if (t == null || t == me) throw new Failure(404, "User not found");
        blocks.add(me.id + ">" + t.id);
        reports.add(obj("user_id", me.id, "reported_user_id", t.id, "conv_id", r.get("conv_id"),
                "report_message", r.get("report_message"), "report_type", r.get("report_type"),
                "date", System.currentTimeMillis()));
        return obj("message", "Reported");
    }

    private JsonObject blockedUsers(User me) {
        JsonArray a = new JsonArray();
        for (String b : blocks) {
            User u = b.startsWith(me.id + ">") ? user(b.substring(b.indexOf('>') + 1)) : null;
            if (u != null) a.add(obj("reported_user_id", String.valueOf(u.id), "username", u.f.get("username"),
                    "main_image", u.photos.isEmpty() ? "" : link(u.photos.get(0))));
        }
        return obj("data", a);
    }

    private boolean blocked(User a, User b) {
        return blocks.contains(a.id + ">" + b.id) || blocks.contains(b.id + ">" + a.id);
    }

    // ---- packages, rings, offers

    /** The user's package; one past its end date falls back to the free package. */
    private JsonObject pkg(User u) {
        if (!u.pkg.equals(free) && u.pkgEnd < System.currentTimeMillis()) u.pkg = free;
        JsonObject p = find(seed.getAsJsonArray("packages"), "id", u.pkg);
        return p != null ? p : find(seed.getAsJsonArray("packages"), "id", free);
    }

    private JsonArray shownPackages() {
        JsonArray a = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("packages"))
            if ("1".equals(p.getAsJsonObject().get("show").getAsString())) a.add(p.deepCopy());
        return a;
    }

    private JsonObject popup(User me) {
        JsonObject o = seed.getAsJsonObject("popup").deepCopy();
        o.addProperty("showDialog", pkg(me).get("id").getAsString().equals(free) && me.popupAction == null);
        return o;
    }

    private void activate(User me, JsonObject p) {
        me.pkg = p.get("id").getAsString();
        me.pkgEnd = System.currentTimeMillis() + toInt(p.get("days_validity").getAsString(), 30) * DAY;
    }

    /** Records a store purchase token for the user; false when it was already recorded for them. */
    private boolean record(User me, String token) {
        Integer owner = purchaseTokens.get(token);
        if (owner != null && owner != me.id) throw new Failure(409, "Purchase belongs to another account");
        purchaseTokens.put(token, me.id);
        return owner == null;
    }

    private JsonObject setPackage(User me, Backend.Request r) {
        JsonObject p = find(seed.getAsJsonArray("packages"), "id", r.get("package_id"));
        if (p == null) throw new Failure(404, "Package not found");
        if (r.get("token").isEmpty()) throw new Failure(400, "Missing purchase token");
        if (record(me, r.get("token"))) activate(me, p);
        return obj("message", "Package set", "user_data", userJson(me, true));
    }

    private JsonObject setRings(User me, Backend.Request r) {
        JsonObject o = find(seed.getAsJsonArray("rings_offers"), "offer_id", r.get("offer_id"));
        if (o == null) throw new Failure(404, "Offer not found");
        boolean paid = !o.get("android_inapp_purchase_id").getAsString().isEmpty();
        if (paid && r.get("token").isEmpty()) throw new Failure(400, "Missing purchase token");
        if (!paid || record(me, r.get("token"))) me.rings += toInt(o.get("number_of_rings").getAsString(), 0);
        return obj("message", "Rings added", "user_data", userJson(me, true));
    }

    private JsonObject checkStorePackages(User me, String purchases) {
        JsonArray list;
        try {
            list = JsonParser.parseString(purchases).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Failure(400, "Invalid purchases");
        }
        for (JsonElement e : list) {
            JsonObject purchase = e.getAsJsonObject();
            String sku = purchase.has("sku") ? purchase.get("sku").getAsString() : "";
            String token = purchase.has("token") ? purchase.get("token").getAsString() : "";
            JsonObject p = find(seed.getAsJsonArray("packages"), "android_inapp_purchase_id", sku);
            Integer owner = purchaseTokens.get(token);
            if (p == null || token.isEmpty() || (owner != null && owner != me.id)) continue;
            purchaseTokens.put(token, me.id);
            activate(me, p);
        }
        return obj("user_data", userJson(me, true));
    }

    // ---- helpers

    private User user(String id) {
        return users.get(toInt(id, -1));
    }

    private User find(String key, String value) {
        for (User u : users.values()) if (u.f.get(key).equalsIgnoreCase(value)) return u;
        return null;
    }

    private User findByLogin(String login) {
        if (login.isEmpty()) return null;
        User u = find("username", login);
        return u != null ? u : find("email", login);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array)
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static boolean involves(String pairKey, int id) {
        return pairKey.startsWith(id + ">") || pairKey.endsWith(">" + id);
    }

    private int count(User u, String kind) {
        return counters.getOrDefault(LocalDate.now() + "|" + u.id + "|" + kind, 0);
    }

    private void bump(User u, String kind) {
        counters.merge(LocalDate.now() + "|" + u.id + "|" + kind, 1, Integer::sum);
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double toDouble(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static void put(JsonObject o, String key, Object value) {
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
        else o.addProperty(key, (String) value);
    }
}

// Stand-in for the app's API server, account area: sign-in, registration, profile, interests, collections, messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Raw;
import stubserver.ApiServer.Request;

class AccountEndpoints {
    private final Endpoints endpoints;
    private final JsonObject seed;
    /** user_id -> profile (gender, personal_status, avatar, interests, collects), seeded from "account_profiles". */
    private final JsonObject profiles;
    private int uploads;
    /** phone -> the latest code GET_CAPTCH sent to it, until a reset uses it. */
    private final Map<String, String> captchs = new java.util.HashMap<>();

    AccountEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
        this.seed = endpoints.seed;
        this.profiles = seed.getAsJsonObject("account_profiles");
        for (JsonElement element : seed.getAsJsonArray("account_users")) {
            JsonObject user = element.getAsJsonObject();
            seed.getAsJsonArray("users").add(user);
            endpoints.sessions.put(user.get("session_id").getAsString(), user.get("user_id").getAsLong());
        }
        for (Map.Entry<String, JsonElement> image : seed.getAsJsonObject("account_images").entrySet()) {
            seed.getAsJsonObject("images").add(image.getKey(), image.getValue());
        }
    }

    // ---- sign-in ----

    /** USER_LOGIN (phone, passwd): binds the request's session to the user and answers the profile. */
    synchronized Object login(Request request) throws ApiError {
        JsonObject user = userBy("phone", request.param("phone"));
        if (user == null) {
            throw new ApiError(201, "该手机号尚未注册");
        }
        if (!user.get("passwd").getAsString().equals(request.param("passwd"))) {
            throw new ApiError(202, "密码错误，请重新输入");
        }
        return signIn(request, user);
    }

    /** REGISTER (phone, passwd): a new user signed in on the request's session; a taken phone answers 206. */
    synchronized Object register(Request request) throws ApiError {
        String phone = request.param("phone"), passwd = request.param("passwd");
        if (phone == null || passwd == null) {
            throw new ApiError(400, "请填写手机号和密码");
        }
        if (userBy("phone", phone) != null) {
            throw new ApiError(206, "该手机号已被注册");
        }
        JsonObject user = newUser(phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.addProperty("passwd", passwd);
        return signIn(request, user);
    }

    /** THIRDPARTY_LOGIN: auth_type 5 (WeChat, code) or 1 (Weibo, token + openid); an unbound account becomes a new user. */
    synchronized Object thirdPartyLogin(Request request) throws ApiError {
        String type = request.param("auth_type"), openid;
        if ("5".equals(type)) {
            JsonObject codes = seed.getAsJsonObject("account_wechat_codes");
            String code = request.param("code");
            if (code == null || !codes.has(code)) {
                throw new ApiError(203, "微信授权已失效，请重试");
            }
            openid = codes.get(code).getAsString();
        } else if ("1".equals(type)) {
            JsonObject tokens = seed.getAsJsonObject("account_weibo_tokens");
            String token = request.param("token");
            openid = request.param("openid");
            if (token == null || !tokens.has(token) || !tokens.get(token).getAsString().equals(openid)) {
                throw new ApiError(203, "微博授权已失效，请重试");
            }
        } else {
            throw new ApiError(400, "不支持的登录方式");
        }
        JsonObject bindings = seed.getAsJsonObject("account_bindings");
        String key = type + ":" + openid;
        JsonObject user = bindings.has(key) ? userBy("user_id", bindings.get(key).getAsString()) : null;
        if (user == null) {
            user = newUser("", ("5".equals(type) ? "微信用户" : "微博用户") + openid.substring(Math.max(0, openid.length() - 4)));
            bindings.addProperty(key, user.get("user_id").getAsLong());
        }
        return signIn(request, user);
    }

    /** USER_LOGOUT: the session stays, signed out. */
    Object logout(Request request) throws ApiError {
        endpoints.sessions.put(sessionOf(request, true), 0L);
        return new JsonObject();
    }

    /** GET_CAPTCH (phone, ctype=modify): "sends" a new random code to a registered phone: kept as the phone's latest
     *  code and written to the server's log (logger "stubserver") as the text message would carry it. */
    synchronized Object captch(Request request) throws ApiError {
        if (userBy("phone", request.param("phone")) == null) {
            throw new ApiError(201, "该手机号尚未注册");
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        captchs.put(request.param("phone"), code);
        java.util.logging.Logger.getLogger("stubserver").info("SMS to " + request.param("phone") + ": 【懒人周末】您的验证码是" + code + "，用于重置密码，请勿泄露。");
        JsonObject sent = new JsonObject();
        sent.addProperty("code", 1);
        return sent;
    }

    /** MODIFY_PASSWORD (phone, captch, password): result {"status": true|false, "msg"}. */
    synchronized Object modifyPassword(Request request) {
        JsonObject user = userBy("phone", request.param("phone"));
        JsonObject result = new JsonObject();
        String password = request.param("password");
        if (user == null) {
            result.addProperty("msg", "该手机号尚未注册");
        } else if (!captchs.containsKey(request.param("phone")) || !captchs.get(request.param("phone")).equals(request.param("captch"))) {
            result.addProperty("msg", "验证码错误");
        } else if (password == null || password.length() < 6) {
            result.addProperty("msg", "密码至少6位");
        } else {
            user.addProperty("passwd", password);
            captchs.remove(request.param("phone"));
        }
        result.addProperty("status", !result.has("msg"));
        if (!result.has("msg")) {
            result.addProperty("msg", "修改成功");
        }
        return result;
    }

    // ---- profile ----

    /** UPDATE_USER_INFO (multipart: avatar file, gender, personal_status, nickname): answers avatar and avatar_prefix. */
    synchronized Object updateInfo(Request request) throws ApiError {
        JsonObject user = currentUser(request), profile = profile(user);
        if (request.param("nickname") != null) {
            user.addProperty("nickname", request.param("nickname"));
        }
        for (String key : new String[]{"gender", "personal_status"}) {
            if (request.param(key) != null) {
                profile.addProperty(key, Integer.parseInt(request.param(key)));
            }
        }
        byte[] avatar = request.files.get("avatar");
        if (avatar != null) {
            String name = "upload_" + user.get("user_id").getAsString() + "_" + (++uploads) + ".png";
            boolean png = avatar.length > 3 && avatar[1] == 'P' && avatar[2] == 'N' && avatar[3] == 'G';
            endpoints.images.put(name, new Raw(png ? "image/png" : "image/jpeg", avatar));
            seed.getAsJsonObject("images").addProperty(name, "FFFFFF");
            profile.addProperty("avatar", name);
        }
        JsonObject result = new JsonObject();
        result.addProperty("avatar", profile.get("avatar").getAsString());
        result.addProperty("avatar_prefix", avatarPrefix());
        return result;
    }

    /** GET_INTEREST: the user's interest tags. */
    synchronized Object interests(Request request) throws ApiError {
        return tags(profile(currentUser(request)).getAsJsonArray("interests"));
    }

    /** UPDATE_INTEREST (interests="6,9,..."): replaces the tags; an empty choice is refused. */
    synchronized Object updateInterests(Request request) throws ApiError {
        JsonObject profile = profile(currentUser(request));
        String interests = request.param("interests");
        if (interests == null) {
            throw new ApiError(400, "还没有选兴趣标签哦~");
        }
        JsonArray ids = new JsonArray();
        for (String id : interests.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        profile.add("interests", ids);
        return tags(ids);
    }

    // ---- collections (kept in account_profiles.USER.collects, oldest first; the content area reads them there) ----

    /** COLLECT_LIST (page, page_size = 10): the user's collected leos as list cards, newest first. */
    synchronized Object collectList(Request request) throws ApiError {
        JsonArray collects = profile(currentUser(request)).getAsJsonArray("collects");
        int page = Math.max(1, (int) number(request.param("page"), 1)), size = (int) number(request.param("page_size"), 10);
        JsonArray cards = new JsonArray();
        for (int i = collects.size() - 1; i >= 0; i--) {
            JsonObject leo = leo(collects.get(i).getAsString());
            if (leo != null) {
                cards.add(card(leo));
            }
        }
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < cards.size() && result.size() < size; i++) {
            result.add(cards.get(i));
        }
        return result;
    }

    /** ADD_COLLECT (collects = leo ids, comma separated). */
    synchronized Object addCollect(Request request) throws ApiError {
        JsonArray collects = profile(currentUser(request)).getAsJsonArray("collects");
        for (String leoId : ids(request)) {
            if (leo(leoId) == null) {
                throw new ApiError(404, "活动不存在或已下线");
            }
            if (!collects.contains(new JsonPrimitive(leoId))) {
                collects.add(leoId);
            }
        }
        return new JsonObject();
    }

    /** DELETE_COLLECT (collects = leo ids, comma separated). */
    synchronized Object deleteCollect(Request request) throws ApiError {
        JsonArray collects = profile(currentUser(request)).getAsJsonArray("collects");
        for (String leoId : ids(request)) {
            collects.remove(new JsonPrimitive(leoId));
        }
        return new JsonObject();
    }

    /** CHECK_USER_COLLECT (collect = leo id): {"status": collected}; false when signed out. */
    synchronized Object checkCollect(Request request) {
        String sessionId = endpoints.session(request);
        long userId = sessionId == null ? 0 : endpoints.sessions.get(sessionId);
        JsonObject result = new JsonObject();
        result.addProperty("status", userId != 0 && request.param("collect") != null
                && profile(userBy("user_id", String.valueOf(userId))).getAsJsonArray("collects").contains(new JsonPrimitive(request.param("collect"))));
        return result;
    }

    private static java.util.List<String> ids(Request request) throws ApiError {
        if (request.param("collects") == null) {
            throw new ApiError(400, "缺少参数 collects");
        }
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String id : request.param("collects").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private JsonObject leo(String leoId) {
        for (JsonElement element : seed.getAsJsonArray("content_leos")) {
            if (element.getAsJsonObject().get("leo_id").getAsString().equals(leoId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject card(JsonObject leo) {
        JsonObject card = new JsonObject();
        for (String key : new String[]{"leo_id", "title", "category", "category_id", "poi_name", "price"}) {
            card.add(key, leo.get(key));
        }
        card.add("time", leo.get("time_desc"));
        card.add("poi_address", leo.get("address"));
        card.add("front_cover_image", leo.get("front_cover_image_list"));
        card.add("sell_status", leo.getAsJsonObject("detail").getAsJsonObject("sell_restriction").get("sell_status"));
        return card;
    }

    // ---- messages ----

    /** GETMSGLIST (page, page_size): the user's notifications, as seeded (newest first), and append_info.unread_count
     *  (the user's messages not yet checked; outside "result", where the home's badge reads it). */
    synchronized Object messages(Request request) throws ApiError {
        String userId = currentUser(request).get("user_id").getAsString();
        JsonObject all = seed.getAsJsonObject("account_messages");
        JsonArray messages = all.has(userId) ? all.getAsJsonArray(userId) : new JsonArray();
        int page = Math.max(1, (int) number(request.param("page"), 1)), size = (int) number(request.param("page_size"), 10);
        JsonArray result = new JsonArray();
        int unread = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (i >= (page - 1) * size && result.size() < size) {
                result.add(messages.get(i));
            }
            if (messages.get(i).getAsJsonObject().get("is_checked").getAsInt() == 0) {
                unread++;
            }
        }
        JsonObject appendInfo = new JsonObject();
        appendInfo.addProperty("unread_count", unread);
        return ApiServer.withAppendInfo(result, appendInfo);
    }

    // ---- helpers ----

    private Object signIn(Request request, JsonObject user) {
        String sessionId = endpoints.session(request);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        endpoints.sessions.put(sessionId, user.get("user_id").getAsLong());
        JsonObject profile = profile(user), result = new JsonObject();
        result.addProperty("id", user.get("user_id").getAsLong());
        result.addProperty("session_id", sessionId);
        result.addProperty("phone", user.get("phone").getAsString());
        result.addProperty("contacts_phone", user.get("phone").getAsString());
        result.addProperty("nickname", user.get("nickname").getAsString());
        result.addProperty("gender", profile.get("gender").getAsInt());
        result.addProperty("personal_status", profile.get("personal_status").getAsInt());
        result.addProperty("avatar", profile.get("avatar").getAsString());
        result.addProperty("avatar_prefix", avatarPrefix());
        result.add("interests", tags(profile.getAsJsonArray("interests")));
        return result;
    }

    private String sessionOf(Request request, boolean signedIn) throws ApiError {
        String sessionId = endpoints.session(request);
        if (sessionId == null || signedIn && endpoints.sessions.get(sessionId) == 0) {
            throw new ApiError(401, "请先登录");
        }
        return sessionId;
    }

    private JsonObject currentUser(Request request) throws ApiError {
        return userBy("user_id", String.valueOf(endpoints.sessions.get(sessionOf(request, true))));
    }

    private JsonObject userBy(String key, String value) {
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (value != null && user.has(key) && user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject newUser(String phone, String nickname) {
        long id = 10001;
        for (JsonElement element : seed.getAsJsonArray("users")) {
            id = Math.max(id, element.getAsJsonObject().get("user_id").getAsLong() + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("phone", phone);
        user.addProperty("nickname", nickname);
        seed.getAsJsonArray("users").add(user);
        return user;
    }

    private JsonObject profile(JsonObject user) {
        String id = user.get("user_id").getAsString();
        if (!profiles.has(id)) {
            JsonObject profile = new JsonObject();
            profile.addProperty("gender", 3);
            profile.addProperty("personal_status", 1);
            profile.addProperty("avatar", "");
            profile.add("interests", new JsonArray());
            profile.add("collects", new JsonArray());
            profiles.add(id, profile);
        }
        return profiles.getAsJsonObject(id);
    }

    private String avatarPrefix() {
        return seed.get("account_avatar_prefix").getAsString().replaceFirst("^http://", "");
    }

    private static JsonArray tags(JsonArray ids) {
        JsonArray tags = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject tag = new JsonObject();
            tag.addProperty("interest_id", id.getAsInt());
            tags.add(tag);
        }
        return tags;
    }

    private static double number(String text, double fallback) {
        try {
            return text == null ? fallback : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

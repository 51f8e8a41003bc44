// Stand-in for the app's content endpoints (home feed, cities, channels, search, item detail, collectors), over the
// data seeded from seed-content.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Raw;
import stubserver.ApiServer.Request;

class ContentEndpoints {
    static final int PAGE_SIZE = 4;
    private static final Gson GSON = new Gson();
    private final Endpoints core;
    private final JsonObject seed;

    ContentEndpoints(Endpoints core) {
        this.core = core;
        this.seed = core.seed;
        // The content images join the shared image map (seed.json's "images" replaces any key of the same name).
        JsonObject images = seed.getAsJsonObject("images");
        seed.getAsJsonObject("content_images").entrySet().forEach(e -> images.add(e.getKey(), e.getValue()));
    }

    /** The leo ids the user collected: the account area keeps them in account_profiles.USER.collects. */
    private Set<String> collectsOf(long userId) {
        Set<String> ids = new LinkedHashSet<>();
        JsonObject profile = seed.getAsJsonObject("account_profiles").getAsJsonObject(String.valueOf(userId));
        if (profile != null && profile.has("collects")) profile.getAsJsonArray("collects").forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    /** User ids by the leos they collected. */
    private Map<Long, Set<String>> collects() {
        Map<Long, Set<String>> all = new java.util.LinkedHashMap<>();
        for (String userId : seed.getAsJsonObject("account_profiles").keySet()) all.put(Long.parseLong(userId), collectsOf(Long.parseLong(userId)));
        return all;
    }

    /** The logged-in user of the request, else 0. */
    private long userId(Request request) {
        String session = core.session(request);
        return session == null ? 0 : core.sessions.get(session);
    }

    private List<JsonObject> leos() {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray("content_leos").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private JsonObject leo(String leoId) throws ApiError {
        for (JsonObject leo : leos()) {
            if (leo.get("leo_id").getAsString().equals(leoId)) return leo;
        }
        throw new ApiError(404, "活动不存在或已下线");
    }

    private int collectedNum(JsonObject leo) {
        String id = leo.get("leo_id").getAsString();
        int count = leo.getAsJsonArray("collectors").size();
        for (Set<String> ids : collects().values()) if (ids.contains(id)) count++;
        return count;
    }

    /** A leo's list row: its list fields, the request's distance and collect state. */
    private JsonObject row(JsonObject leo, Request request) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"leo_id", "title", "poi", "poi_name", "time_info", "price", "price_info",
                "front_cover_image_list", "time", "time_desc", "category", "category_id", "address", "consult_phone", "viewed_num", "show_free"}) {
            if (leo.has(key)) row.add(key, leo.get(key));
        }
        row.addProperty("item_type", "leo");
        row.addProperty("distance", Math.round(distance(leo, request)));
        row.addProperty("collected_num", collectedNum(leo));
        row.addProperty("want_status", collectsOf(userId(request)).contains(leo.get("leo_id").getAsString()) ? 1 : 0);
        return row;
    }

    /** Metres from the request's lat/lon to the leo (the unit the list adapters read), 0 when the request has none. */
    private static double distance(JsonObject leo, Request request) {
        double lat = number(request.param("lat")), lon = number(request.param("lon"));
        if (lat == 0 || lon == 0) return 0;
        JsonObject location = leo.getAsJsonObject("detail").getAsJsonObject("location");
        double dLat = Math.toRadians(location.get("lat").getAsDouble() - lat), dLon = Math.toRadians(location.get("lon").getAsDouble() - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(location.get("lat").getAsDouble())) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean inCity(JsonObject item, Request request) {
        String cityId = request.param("city_id");
        return cityId == null || cityId.equals(item.get("city_id").getAsString());
    }

    /** The app envelope with the page's rows and append_info.is_final_page and total. */
    private static Raw page(List<JsonObject> rows, int page, int size) {
        JsonArray result = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(rows.size(), from + size); i++) result.add(rows.get(i));
        JsonObject appendInfo = new JsonObject();
        appendInfo.addProperty("is_final_page", from + size >= rows.size());
        appendInfo.addProperty("total", rows.size());
        return ApiServer.withAppendInfo(result, appendInfo);
    }

    private static int pageOf(Request request) {
        int page = (int) number(request.param("page"));
        return page < 1 ? 1 : page;
    }

    /** RECOMMEND_LIST: a page asked with show_banner starts with the city's banner events, then the city's leos, PAGE_SIZE a page. */
    Object recommendList(Request request) {
        List<JsonObject> leoRows = new ArrayList<>();
        for (JsonObject leo : leos()) {
            if (inCity(leo, request) && leo.get("recommend").getAsBoolean()) leoRows.add(row(leo, request));
        }
        if ("distance".equals(request.param("order_by"))) leoRows.sort(Comparator.comparingDouble(r -> r.get("distance").getAsDouble()));
        Raw answer = page(leoRows, pageOf(request), PAGE_SIZE);
        if ("true".equalsIgnoreCase(request.param("show_banner"))) {
            JsonObject body = com.google.gson.JsonParser.parseString(new String(answer.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray result = new JsonArray();
            for (JsonElement event : seed.getAsJsonArray("content_events")) {
                if (inCity(event.getAsJsonObject(), request)) {
                    JsonObject item = event.getAsJsonObject().deepCopy();
                    item.remove("city_id");
                    item.addProperty("item_type", "event");
                    result.add(item);
                }
            }
            result.addAll(body.getAsJsonArray("result"));
            body.add("result", result);
            answer = new Raw(answer.type, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        return answer;
    }

    /** LEOS_SEARCH_LIST: the city's leos matching the category (a leo's category or its parent) and the keyword. */
    Object searchList(Request request) {
        return page(search(request), pageOf(request), PAGE_SIZE);
    }

    private List<JsonObject> search(Request request) {
        String category = request.param("category"), keyword = request.param("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject leo : leos()) {
            if (!inCity(leo, request)) continue;
            if (category != null && !category.equals(leo.get("cat").getAsString()) && !category.equals(leo.get("parent_cat").getAsString())) continue;
            if (keyword != null && !(leo.get("title").getAsString() + leo.get("address").getAsString() + leo.get("poi").getAsString()
                    + leo.get("category").getAsString()).contains(keyword)) continue;
            rows.add(row(leo, request));
        }
        return rows;
    }

    /** NEW_RECOMMEND_LIST: the matching leos, newest (highest id) first. */
    Object latestList(Request request) {
        List<JsonObject> rows = search(request);
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("leo_id").getAsString()).reversed());
        return page(rows, pageOf(request), PAGE_SIZE);
    }

    /** LIKE_RECOMMEND_LIST: the matching leos, most collected first. */
    Object likeList(Request request) {
        List<JsonObject> rows = search(request);
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("collected_num").getAsInt()).reversed());
        return page(rows, pageOf(request), PAGE_SIZE);
    }

    /** NEAR_RECOMMEND_LIST: the matching leos, nearest first. */
    Object closestList(Request request) {
        List<JsonObject> rows = search(request);
        rows.sort(Comparator.comparingDouble(r -> r.get("distance").getAsDouble()));
        return page(rows, pageOf(request), PAGE_SIZE);
    }

    /** HOTKEYWORD: the city's hot keywords, else the default ones. */
    Object hotKeywords(Request request) {
        JsonObject keys = seed.getAsJsonObject("content_hot_keys");
        String cityId = request.param("city_id");
        return cityId != null && keys.has(cityId) ? keys.get(cityId) : keys.get("default");
    }

    /** GET_ALL_CITY: the cities grouped by initial letter. */
    Object allCities(Request request) {
        return seed.get("content_city_index");
    }

    /** LEO_DETAIL: the leo's detail with its images, collect count and the request user's collect state. */
    Object leoDetail(Request request) throws ApiError {
        JsonObject leo = leo(request.param("leo_id"));
        JsonObject detail = leo.getAsJsonObject("detail").deepCopy();
        detail.addProperty("leo_id", leo.get("leo_id").getAsString());
        detail.add("title", leo.get("title"));
        detail.add("address", leo.get("address"));
        detail.add("poi", leo.get("poi"));
        detail.add("price_info", leo.get("price_info"));
        detail.add("consult_phone", leo.get("consult_phone"));
        detail.add("images", leo.get("front_cover_image_list"));
        detail.addProperty("collected_num", collectedNum(leo));
        detail.addProperty("collected", collectsOf(userId(request)).contains(leo.get("leo_id").getAsString()));
        // A trip's bookable days (time_price) come from its seeded window, counted from today.
        if (detail.has("time_price_window")) detail.add("time_price", timePrices(detail.remove("time_price_window").getAsJsonObject()));
        return detail;
    }

    /** One {book_time, biz_price} a day for window.days days from today + window.from_day. */
    private static JsonArray timePrices(JsonObject window) {
        JsonArray days = new JsonArray();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, window.get("from_day").getAsInt());
        for (int i = 0; i < window.get("days").getAsInt(); i++, day.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            JsonObject price = new JsonObject();
            price.addProperty("book_time", new java.text.SimpleDateFormat("yyyy-MM-dd 00:00:00", java.util.Locale.CHINA).format(day.getTime()));
            price.addProperty("biz_price", window.get("biz_price").getAsFloat());
            days.add(price);
        }
        return days;
    }

    /** The leo's collectors: users who collected it (newest state), then the seeded ones. */
    private List<JsonObject> collectorsOf(JsonObject leo) {
        String id = leo.get("leo_id").getAsString();
        Set<Long> userIds = new LinkedHashSet<>();
        collects().forEach((user, ids) -> { if (ids.contains(id)) userIds.add(user); });
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (userIds.contains(user.get("user_id").getAsLong())) {
                JsonObject person = new JsonObject();
                person.add("nickname", user.get("nickname"));
                person.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
                people.add(person);
            }
        }
        leo.getAsJsonArray("collectors").forEach(e -> people.add(e.getAsJsonObject()));
        return people;
    }

    /** GET_COLLECT_PERSON(leo_id, page, page_size): {"collectors": [...], "total"}. */
    Object collectors(Request request) throws ApiError {
        List<JsonObject> people = collectorsOf(leo(request.param("leo_id")));
        int size = request.param("page_size") == null ? 20 : (int) number(request.param("page_size"));
        int from = (pageOf(request) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(people.size(), from + size); i++) list.add(people.get(i));
        JsonObject result = new JsonObject();
        result.add("collectors", list);
        result.addProperty("total", people.size());
        return result;
    }

    /** COMMENTS_COLLECTOR(leo_id): the first collectors and questions for the detail page. */
    Object commentsCollector(Request request) throws ApiError {
        JsonObject leo = leo(request.param("leo_id"));
        List<JsonObject> people = collectorsOf(leo);
        JsonArray collectors = new JsonArray();
        people.stream().limit(8).forEach(collectors::add);
        JsonObject result = new JsonObject();
        result.add("collectors", collectors);
        result.addProperty("collectors_total", people.size());
        JsonArray faq = leo.has("faq") ? leo.getAsJsonArray("faq") : new JsonArray();
        result.add("faq", faq);
        result.addProperty("faq_total", faq.size());
        return result;
    }

    /** Partner /common/ad/?env=...: the ads seeded for that env, one page. */
    Object partnerAd(Request request) throws ApiError {
        JsonObject ads = seed.getAsJsonObject("content_partner_ads");
        String env = request.param("env");
        if (env == null || !ads.has(env)) throw new ApiError(400, "unknown env: " + env);
        JsonObject data = new JsonObject();
        data.addProperty("prepage", 0);
        data.addProperty("nextpage", 0);
        data.addProperty("cupage", 1);
        data.add("current_objects", ads.get(env));
        return data;
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

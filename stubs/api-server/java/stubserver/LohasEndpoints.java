// Stand-in for the market, weekly-push and lohas endpoints (data from seed-lohas.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

class LohasEndpoints {
    private static final int PAGE_SIZE = 10;
    private final Endpoints endpoints;
    private final JsonObject seed;
    /** "type/id" of each target a user likes: user id -> set. */
    private final Map<Long, Set<String>> likes = new ConcurrentHashMap<>();
    private int nextCommentId = 9000;

    LohasEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
        this.seed = endpoints.seed;
    }

    /** MARKET_LIST: the market's header and one page of its items (id, page). */
    Object marketList(Request request) throws ApiError {
        JsonObject markets = seed.getAsJsonObject("markets");
        String id = request.param("id");
        if (id == null || !markets.has(id)) {
            throw new ApiError(404, "没有这个专题");
        }
        JsonObject market = markets.getAsJsonObject(id);
        JsonObject result = new JsonObject();
        for (String key : new String[]{"title", "doc_pic", "doc_content"}) {
            result.add(key, market.get(key));
        }
        result.add("leo_list", page(market.getAsJsonArray("items"), request, PAGE_SIZE));
        return result;
    }

    /** GET_USER_PUSH: the weekly push list, paged. */
    Object userPush(Request request) {
        return page(seed.getAsJsonArray("weekly_push"), request, PAGE_SIZE);
    }

    /** LOHASLIST: one page (page, offset = page size) of the articles of article_type (1 article, 2 welfare, 3 shop). */
    Object articleList(Request request) {
        String type = request.param("article_type");
        JsonArray matching = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("lohas_articles")) {
            JsonObject article = element.getAsJsonObject();
            if (article.get("article_type").getAsString().equals(type)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "img", "title", "tags", "img_placement", "biz_id", "biz_info", "desc", "imgs"}) {
                    if (article.has(key)) row.add(key, article.get(key));
                }
                matching.add(row);
            }
        }
        return page(matching, request, (int) number(request.param("offset"), PAGE_SIZE));
    }

    /** /lohas/articles/{id}/: the article (or shop, or welfare) with the caller's like state. */
    Object article(Request request, String id) throws ApiError {
        JsonObject article = find(seed.getAsJsonArray("lohas_articles"), id);
        if (article == null) {
            throw new ApiError(404, "没有这篇文章");
        }
        JsonObject result = article.deepCopy();
        result.addProperty("is_liked", liked(request, "article", id) || liked(request, "bonus", id));
        return result;
    }

    /** /lohas/biz/leos/: one page of a shop's items (biz_id, page, offset). */
    Object bizLeos(Request request) {
        JsonObject all = seed.getAsJsonObject("lohas_biz_leos");
        String bizId = request.param("biz_id");
        JsonArray leos = bizId != null && all.has(bizId) ? all.getAsJsonArray(bizId) : new JsonArray();
        return page(leos, request, (int) number(request.param("offset"), PAGE_SIZE));
    }

    /** /lohas/topic/list/ (topic host): one page of topics. */
    Object topicList(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("lohas_topics")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            row.remove("doc");
            row.remove("citys");
            rows.add(row);
        }
        return page(rows, request, (int) number(request.param("offset"), PAGE_SIZE));
    }

    /** LOHASLIKE: toggles the logged-in user's like of target_id of type (article, topic, comment, bonus). */
    Object like(Request request) throws ApiError {
        long user = user(request);
        String type = request.param("type"), target = request.param("target_id");
        if (type == null || target == null) {
            throw new ApiError(400, "缺少参数");
        }
        JsonObject item = target(type, target);
        if (item == null) {
            throw new ApiError(404, "没有这个内容");
        }
        Set<String> mine = likes.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
        synchronized (item) {
            boolean now = mine.add(type + "/" + target);
            if (!now) mine.remove(type + "/" + target);
            int count = item.has("like_count") ? item.get("like_count").getAsInt() : 0;
            item.addProperty("like_count", count + (now ? 1 : -1));
            JsonObject result = new JsonObject();
            result.addProperty("is_liked", now);
            result.add("like_count", item.get("like_count"));
            return result;
        }
    }

    /** Everything else under /lohas/ (app host and the topic hosts): articles/{id}, topic/{id}, comment/{kind}/{id}[/add]. */
    Object dispatch(Request request) throws ApiError {
        String[] parts = request.path.substring(1).split("/");
        if (parts.length == 3 && parts[1].equals("articles")) {
            return article(request, parts[2]);
        }
        if (parts.length == 3 && parts[1].equals("topic") && parts[2].equals("list")) {
            return topicList(request);
        }
        if (parts.length == 3 && parts[1].equals("topic")) {
            return topic(request, parts[2]);
        }
        if (parts.length >= 4 && parts[1].equals("comment")) {
            return parts.length == 5 && parts[4].equals("add") ? addComment(request, parts[2], parts[3]) : comments(request, parts[2], parts[3]);
        }
        throw new ApiError(404, "no such endpoint: " + request.path, 404);
    }

    /** /lohas/topic/{id}/: the topic with its cities and the caller's like state. */
    Object topic(Request request, String id) throws ApiError {
        JsonObject topic = find(seed.getAsJsonArray("lohas_topics"), id);
        if (topic == null) {
            throw new ApiError(404, "没有这个专题");
        }
        JsonObject result = topic.deepCopy();
        result.addProperty("is_liked", liked(request, "topic", id));
        return result;
    }

    /** /lohas/comment/{topic|bonus}/{id}/: one page of comments, newest first, with the caller's like state. */
    Object comments(Request request, String kind, String id) {
        JsonArray list = commentList(kind, id), rows = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject row = list.get(i).getAsJsonObject().deepCopy();
            row.addProperty("is_liked", liked(request, "comment", row.get("id").getAsString()));
            rows.add(row);
        }
        return page(rows, request, (int) number(request.param("offset"), PAGE_SIZE));
    }

    /** /lohas/comment/{topic|bonus}/{id}/add: a comment by the logged-in user (content, reply_id = the comment answered, 0 for none). */
    Object addComment(Request request, String kind, String id) throws ApiError {
        long user = user(request);
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(400, "评论内容不能为空");
        }
        JsonArray list = commentList(kind, id);
        synchronized (list) {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", ++nextCommentId);
            JsonObject author = userById(user);
            comment.addProperty("user_name", author == null ? "" : author.get("nickname").getAsString());
            comment.addProperty("user_avatar", author != null && author.has("avatar") ? author.get("avatar").getAsString() : "");
            comment.addProperty("content", content);
            comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String replyId = request.param("reply_id");
            JsonObject replied = replyId == null ? null : find(list, replyId);
            comment.addProperty("reply_user", replied == null ? "" : replied.get("user_name").getAsString());
            comment.addProperty("like_count", 0);
            list.add(comment);
            return comment;
        }
    }

    private JsonArray commentList(String kind, String id) {
        JsonObject all = seed.getAsJsonObject("lohas_comments");
        synchronized (all) {
            if (!all.has(kind + "/" + id)) all.add(kind + "/" + id, new JsonArray());
            return all.getAsJsonArray(kind + "/" + id);
        }
    }

    private JsonObject target(String type, String id) {
        switch (type) {
            case "article":
            case "bonus":
                return find(seed.getAsJsonArray("lohas_articles"), id);
            case "topic":
                return find(seed.getAsJsonArray("lohas_topics"), id);
            case "comment":
                for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("lohas_comments").entrySet()) {
                    JsonObject comment = find(entry.getValue().getAsJsonArray(), id);
                    if (comment != null) return comment;
                }
                return null;
            default:
                return null;
        }
    }

    /** The logged-in user of the request's session, else a 401 error. */
    private long user(Request request) throws ApiError {
        String session = endpoints.session(request);
        Long user = session == null ? null : endpoints.sessions.get(session);
        if (user == null || user == 0) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    private boolean liked(Request request, String type, String id) {
        String session = endpoints.session(request);
        Long user = session == null ? null : endpoints.sessions.get(session);
        Set<String> mine = user == null ? null : likes.get(user);
        return mine != null && mine.contains(type + "/" + id);
    }

    private JsonObject userById(long id) {
        for (JsonElement element : seed.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("user_id").getAsLong() == id) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject find(JsonArray array, String id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    /** Items of page "page" (from 1) of size "size"; an empty array past the end. */
    private static JsonArray page(JsonArray items, Request request, int size) {
        int page = (int) Math.max(1, number(request.param("page"), 1));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) result.add(items.get(i));
        return result;
    }

    private static double number(String text, double fallback) {
        try {
            return text == null ? fallback : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

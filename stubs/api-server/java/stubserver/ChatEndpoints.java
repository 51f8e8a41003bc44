// Stand-in endpoints of the chat area: requirement assistant, merchant conversations and IM users, online questions,
// custom-trip schemes and the partner host's team-building booking. Data from seed-chat.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Serves the chat-area requests straight from the shared seed JSON tree it takes from core. It
 * finds the caller through core's session map, where a missing or zero user id gives 401, and it
 * reports bad input as ApiError with an HTTP status. Reads scan the seeded arrays by field value,
 * sort the matches and cut out one page, either below a start_id cursor or by a 1-based page index
 * whose size defaults to 10. Every write builds a new row, then, holding a lock on that same seed
 * object, takes the largest existing id plus one and appends the row, so ids stay unique among
 * these writers. Conversation rows are returned as deep copies with the merchant's name and avatar
 * added, while marking a conversation read changes the stored row itself.
 */
class ChatEndpoints {
    private static final int PAGE_SIZE = 10;
    private final Endpoints core;
    private final JsonObject seed;

    ChatEndpoints(Endpoints core) {
        this.core = core;
        this.seed = core.seed;
    }

    /** The logged-in user of the request's session, else 401. */
    private long user(Request request) throws ApiError {
        String sessionId = core.session(request);
        Long userId = sessionId == null ? null : core.sessions.get(sessionId);
        if (userId == null || userId == 0) throw new ApiError(401, "请先登录");
        return userId;
    }

    private String required(Request request, String name) throws ApiError {
        String value = request.param(name);
        if (value == null) throw new ApiError(400, "缺少参数 " + name);
        return value;
    }

    private JsonArray list(String key) {
        return seed.getAsJsonArray(key);
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement element : list(key)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
    }

    private long nextId(String key, String field) {
        long max = 0;
        for (JsonElement element : list(key)) max = Math.max(max, element.getAsJsonObject().get(field).getAsLong());
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** {user_name, avatar_url} of a seeded user. */
    private JsonObject userInfo(long userId) {
        JsonObject info = new JsonObject();
        JsonObject user = find("users", "user_id", String.valueOf(userId));
        info.addProperty("user_name", user == null ? "用户" + userId : user.get("nickname").getAsString());
        info.addProperty("avatar_url", user != null && user.has("avatar") ? user.get("avatar").getAsString() : "");
        return info;
    }

    // ---- requirement assistant and conversations ----

    /** GET_CHAT_TOKEN: the IM token of the session's user (the IM stand-in takes the token as the user's IM id). */
    Object chatToken(Request request) throws ApiError {
        JsonObject result = new JsonObject();
        result.addProperty("token", "u" + user(request));
        return result;
    }

    /** A merchant conversation row as the requirement and conversation lists show it. */
    private JsonObject conversation(JsonObject session) {
        JsonObject biz = find("chat_bizs", "id", session.get("biz_id").getAsString());
        JsonObject row = session.deepCopy();
        row.addProperty("biz_name", biz.get("name").getAsString());
        row.addProperty("avatar", biz.get("avatar").getAsString());
        return row;
    }

    private List<JsonObject> conversations(String rid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : list("chat_sessions")) {
            JsonObject session = element.getAsJsonObject();
            if (session.get("rid").getAsString().equals(rid)) rows.add(conversation(session));
        }
        rows.sort((a, b) -> b.get("reply_time").getAsString().compareTo(a.get("reply_time").getAsString()));
        return rows;
    }

    /** GET_REQUIRE_LIST(start_id, page_size): the user's requirements older than start_id, newest first, with their replies. */
    Object requireList(Request request) throws ApiError {
        long userId = user(request);
        long startId = number(request.param("start_id"), Integer.MAX_VALUE);
        int pageSize = number(request.param("page_size"), PAGE_SIZE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : list("requirements")) {
            JsonObject requirement = element.getAsJsonObject();
            if (requirement.get("user_id").getAsLong() == userId && requirement.get("rid").getAsLong() < startId) rows.add(requirement);
        }
        rows.sort((a, b) -> Long.compare(b.get("rid").getAsLong(), a.get("rid").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject requirement : rows.subList(0, Math.min(pageSize, rows.size()))) {
            JsonObject row = new JsonObject();
            row.add("rid", requirement.get("rid"));
            row.add("requirement_text", requirement.get("requirement_text"));
            row.add("create_time", requirement.get("create_time"));
            JsonArray replies = new JsonArray();
            for (JsonObject conversation : conversations(requirement.get("rid").getAsString())) {
                JsonObject reply = new JsonObject();
                reply.add("rid", requirement.get("rid"));
                reply.add("biz_name", conversation.get("biz_name"));
                reply.add("context", conversation.get("say"));
                reply.add("avatar", conversation.get("avatar"));
                reply.add("group_id", conversation.get("group_id"));
                reply.add("isread", conversation.get("isread"));
                replies.add(reply);
            }
            row.add("result_list", replies);
            page.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("result_list", page);
        result.addProperty("total_page", String.valueOf(Math.max(1, (rows.size() + pageSize - 1) / pageSize)));
        return result;
    }

    /** SEND_REQUIRE(requirement_text, city_id): a new requirement of the user; answers its rid. */
    Object sendRequire(Request request) throws ApiError {
        long userId = user(request);
        String text = required(request, "requirement_text");
        JsonObject requirement = new JsonObject();
        synchronized (seed) {
            requirement.addProperty("rid", String.valueOf(nextId("requirements", "rid")));
            requirement.addProperty("user_id", userId);
            requirement.addProperty("requirement_text", text);
            requirement.addProperty("city_id", request.param("city_id"));
            requirement.addProperty("create_time", now());
            list("requirements").add(requirement);
        }
        JsonObject result = new JsonObject();
        result.add("rid", requirement.get("rid"));
        return result;
    }

    /** The user's requirement rid, else 404. */
    private void ownRequirement(long userId, String rid) throws ApiError {
        JsonObject requirement = find("requirements", "rid", rid);
        if (requirement == null || requirement.get("user_id").getAsLong() != userId) throw new ApiError(404, "需求不存在");
    }

    /** GET_CONVERSATION_LIST(rid, page_index, page_size): the merchants' conversations about one requirement, latest first. */
    Object conversationList(Request request) throws ApiError {
        long userId = user(request);
        String rid = required(request, "rid");
        ownRequirement(userId, rid);
        int pageIndex = Math.max(1, number(request.param("page_index"), 1)), pageSize = Math.max(1, number(request.param("page_size"), PAGE_SIZE));
        List<JsonObject> rows = conversations(rid);
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(rows.size(), pageIndex * pageSize); i++) page.add(rows.get(i));
        JsonObject result = new JsonObject();
        result.add("list", page);
        result.addProperty("total_page", String.valueOf(Math.max(1, (rows.size() + pageSize - 1) / pageSize - pageIndex + 1)));
        return result;
    }

    /** SET_IS_READ(group_id): marks one of the user's conversations read. */
    Object setIsRead(Request request) throws ApiError {
        long userId = user(request);
        JsonObject session = find("chat_sessions", "group_id", required(request, "group_id"));
        if (session == null) throw new ApiError(404, "会话不存在");
        ownRequirement(userId, session.get("rid").getAsString());
        session.addProperty("isread", true);
        return new JsonObject();
    }

    /** GET_RONG_USER(bid | uid): name and avatar of a merchant ("b…") or a user ("u…") for the IM. */
    Object rongUser(Request request) throws ApiError {
        JsonObject result = new JsonObject();
        String bid = request.param("bid"), uid = request.param("uid");
        if (bid != null && find("chat_bizs", "id", bid) != null) {
            JsonObject biz = find("chat_bizs", "id", bid);
            result.addProperty("id", bid);
            result.add("name", biz.get("name"));
            result.add("avatar", biz.get("avatar"));
            result.addProperty("identifier", "biz");
        } else if (uid != null && find("users", "user_id", uid.substring(1)) != null) {
            JsonObject info = userInfo(Long.parseLong(uid.substring(1)));
            result.addProperty("id", uid);
            result.add("name", info.get("user_name"));
            result.add("avatar", info.get("avatar_url"));
            result.addProperty("identifier", "user");
        } else {
            throw new ApiError(404, "用户不存在");
        }
        return result;
    }

    // ---- online questions ----

    private JsonObject topic(JsonObject row) {
        JsonObject topic = new JsonObject();
        topic.add("faq_id", row.get("faq_id"));
        topic.add("leo_id", row.get("leo_id"));
        topic.add("user_info", userInfo(row.get("user_id").getAsLong()));
        topic.add("title", row.get("title"));
        topic.add("content", row.get("content"));
        topic.add("create_time", row.get("create_time"));
        int comments = 0;
        for (JsonElement element : list("faq_comments")) {
            if (element.getAsJsonObject().get("faq_id").getAsString().equals(row.get("faq_id").getAsString())) comments++;
        }
        topic.addProperty("comment_number", comments);
        if (row.has("answer")) {
            JsonObject answer = new JsonObject();
            answer.add("comment_content", row.get("answer"));
            topic.add("answer", answer);
        }
        return topic;
    }

    /** FAQ_TOPIC_GET_LIST(leo_id, page, category_id): one item's questions, newest first, 10 a page. */
    Object topicList(Request request) throws ApiError {
        String leoId = required(request, "leo_id"), category = request.param("category_id");
        int page = Math.max(1, number(request.param("page"), 1));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : list("faq_topics")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("leo_id").getAsString().equals(leoId) && (category == null || row.get("category_id").getAsString().equals(category))) rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("faq_id").getAsLong(), a.get("faq_id").getAsLong()));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) result.add(topic(rows.get(i)));
        return result;
    }

    /** ADD_FEEDBACK_ASK_LIST(title, content, leo_id, category_id): a new question of the user. */
    Object addTopic(Request request) throws ApiError {
        long userId = user(request);
        JsonObject row = new JsonObject();
        row.addProperty("leo_id", required(request, "leo_id"));
        row.addProperty("category_id", request.param("category_id") == null ? "6" : request.param("category_id"));
        row.addProperty("user_id", userId);
        row.addProperty("title", request.param("title") == null ? required(request, "content") : request.param("title"));
        row.addProperty("content", required(request, "content"));
        row.addProperty("create_time", now());
        synchronized (seed) {
            row.addProperty("faq_id", String.valueOf(nextId("faq_topics", "faq_id")));
            list("faq_topics").add(row);
        }
        JsonObject result = new JsonObject();
        result.add("faq_id", row.get("faq_id"));
        return result;
    }

    /** FAQ_FEEDBACK_HEADER_LIST(faq_id): the question heading its thread. */
    Object topicDetail(Request request) throws ApiError {
        JsonObject row = find("faq_topics", "faq_id", required(request, "faq_id"));
        if (row == null) throw new ApiError(404, "问题不存在");
        return topic(row);
    }

    /** FAQ_COMMENT_GET_LIST(faq_id, page): a question's comments, oldest first with their floor, 10 a page. */
    Object commentList(Request request) throws ApiError {
        String faqId = required(request, "faq_id");
        int page = Math.max(1, number(request.param("page"), 1));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : list("faq_comments")) {
            if (element.getAsJsonObject().get("faq_id").getAsString().equals(faqId)) rows.add(element.getAsJsonObject());
        }
        rows.sort((a, b) -> Long.compare(a.get("comment_id").getAsLong(), b.get("comment_id").getAsLong()));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            JsonObject row = rows.get(i), comment = new JsonObject();
            comment.add("comment_id", row.get("comment_id"));
            comment.add("comment_content", row.get("comment_content"));
            comment.add("comment_time", row.get("comment_time"));
            comment.add("user_info", userInfo(row.get("user_id").getAsLong()));
            comment.addProperty("user_floor", i + 1);
            long replyId = row.has("reply_comment_id") ? row.get("reply_comment_id").getAsLong() : 0;
            for (int j = 0; j < rows.size() && replyId != 0; j++) {
                if (rows.get(j).get("comment_id").getAsLong() == replyId) {
                    comment.addProperty("reply_comment_id", replyId);
                    comment.add("reply_user_info", userInfo(rows.get(j).get("user_id").getAsLong()));
                    comment.add("reply_content", rows.get(j).get("comment_content"));
                    comment.addProperty("reply_floor", String.valueOf(j + 1));
                }
            }
            result.add(comment);
        }
        return result;
    }

    /** ADD_FEEDBACK_COMMENT(faq_id, leo_id, content[, reply_comment_id]): the user's comment on a question, or reply to a comment of it. */
    Object addComment(Request request) throws ApiError {
        long userId = user(request);
        String faqId = required(request, "faq_id"), content = required(request, "content"), replyId = request.param("reply_comment_id");
        if (find("faq_topics", "faq_id", faqId) == null) throw new ApiError(404, "问题不存在");
        JsonObject replied = replyId == null ? null : find("faq_comments", "comment_id", replyId);
        if (replyId != null && (replied == null || !replied.get("faq_id").getAsString().equals(faqId))) throw new ApiError(404, "回复的评论不存在");
        JsonObject row = new JsonObject();
        row.addProperty("faq_id", faqId);
        row.addProperty("user_id", userId);
        row.addProperty("comment_content", content);
        row.addProperty("comment_time", now());
        if (replyId != null) row.addProperty("reply_comment_id", Long.parseLong(replyId));
        synchronized (seed) {
            row.addProperty("comment_id", nextId("faq_comments", "comment_id"));
            list("faq_comments").add(row);
        }
        JsonObject result = new JsonObject();
        result.add("comment_id", row.get("comment_id"));
        return result;
    }

    // ---- custom-trip schemes, team building ----

    /** GET_SCHEME_DETAIL(sid): one custom-trip scheme. */
    Object schemeDetail(Request request) throws ApiError {
        JsonObject scheme = find("schemes", "sid", required(request, "sid"));
        if (scheme == null) throw new ApiError(404, "方案不存在");
        return scheme;
    }

    /** Partner /lrzm/tuanjian/appointment/create/: a team-building booking; every field but msg is required. */
    Object teamBuildEntry(Request request) throws ApiError {
        JsonObject entry = new JsonObject();
        for (String name : new String[]{"company_name", "city", "num", "mean_budget", "activity_time", "activity_type", "activity_length",
                "activity_place", "wechat", "phone"}) {
            entry.addProperty(name, required(request, name));
        }
        if (!request.param("phone").matches("1\\d{10}")) throw new ApiError(400, "手机号格式错误");
        entry.addProperty("msg", request.param("msg") == null ? "" : request.param("msg"));
        synchronized (seed) {
            list("team_build_entries").add(entry);
        }
        return new JsonObject();
    }
}

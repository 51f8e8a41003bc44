// Stand-in for the app's order and payment endpoints, over seed-orders.json: the signed-in user's orders (seeded and
// created here, kept in memory), booking (the products of the content data and the custom-trip schemes of the chat
// data), paying and cancelling. Paying only hands out what the billing side needs
// (cashier page, Alipay order text, WeChat prepay id); no billing stand-in pays, so an order stays unpaid (status 9).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Raw;
import stubserver.ApiServer.Request;

class OrdersEndpoints {
    private final Endpoints endpoints;
    private final JsonObject config;
    /** serial_id to order, in creation order; every order carries its owner's user_id. */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final List<String> serials = new ArrayList<>();
    private final AtomicLong nextSerial = new AtomicLong(System.currentTimeMillis() / 1000 * 100);

    OrdersEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
        config = endpoints.seed.getAsJsonObject("order_config");
        for (JsonElement element : endpoints.seed.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject().deepCopy();
            store(order);
        }
    }

    private synchronized void store(JsonObject order) {
        String serial = order.get("serial_id").getAsString();
        if (orders.put(serial, order) == null) serials.add(0, serial);
    }

    private long user(Request request) throws ApiError {
        String session = endpoints.session(request);
        Long user = session == null ? null : endpoints.sessions.get(session);
        if (user == null || user == 0) throw new ApiError(401, "请先登录");
        return user;
    }

    private JsonObject order(Request request) throws ApiError {
        long user = user(request);
        String serial = request.param("serial_id");
        JsonObject order = serial == null ? null : orders.get(serial);
        if (order == null || order.get("user_id").getAsLong() != user) throw new ApiError(404, "订单不存在");
        return order;
    }

    /** ORDER_LIST: page (10 a page) of the user's orders, newest first, filtered by "finished" (6 or none = all). */
    Object list(Request request) throws ApiError {
        long user = user(request);
        int page = Math.max(1, (int) number(request.param("page"), 1));
        String finished = request.param("finished");
        JsonArray filter = finished == null ? null : config.getAsJsonObject("list_filters").getAsJsonArray(finished);
        JsonArray result = new JsonArray();
        int size = config.get("page_size").getAsInt(), skip = (page - 1) * size;
        synchronized (this) {
            for (String serial : serials) {
                JsonObject order = orders.get(serial);
                if (order.get("user_id").getAsLong() != user) continue;
                if (filter != null && !filter.contains(order.get("status"))) continue;
                if (skip-- > 0) continue;
                if (result.size() == size) break;
                result.add(order);
            }
        }
        return result;
    }

    /** ORDER_DETAIL: one order of the user. */
    Object detail(Request request) throws ApiError {
        return order(request);
    }

    /** CANCEL_POST: cancels an order that may still be cancelled. */
    Object cancel(Request request) throws ApiError {
        JsonObject order = order(request);
        synchronized (order) {
            if (!order.has("is_can_cancel") || order.get("is_can_cancel").getAsInt() != 1) throw new ApiError(403, "该订单不能取消");
            setStatus(order, 2);
            order.addProperty("is_can_cancel", 0);
        }
        JsonObject result = new JsonObject();
        result.addProperty("serial_id", order.get("serial_id").getAsString());
        return result;
    }

    /** ORDER_PAY: what the chosen pay method (default: the order's first) needs for an unpaid order; the order stays unpaid. */
    Object pay(Request request) throws ApiError {
        JsonObject order = order(request);
        if (order.get("status").getAsInt() != 9) throw new ApiError(403, "订单不是待支付状态");
        int first = order.getAsJsonArray("pay_method_list").get(0).getAsInt();
        return payInfo(order, (int) number(request.param("pay_method"), first));
    }

    /** The product a sku_id names in the content data: a ticket an item's detail offers (sku_representation) or a
     *  trip's package (leo_target_id), with its item's title, place and rules; null when no item offers it. */
    private JsonObject sku(String skuId) {
        for (JsonElement element : endpoints.seed.getAsJsonArray("content_leos")) {
            JsonObject leo = element.getAsJsonObject(), detail = leo.getAsJsonObject("detail"), ticket = null;
            if (skuId.equals(detail.has("leo_target_id") ? detail.get("leo_target_id").getAsString() : null)) {
                ticket = detail.getAsJsonObject("sell_restriction").deepCopy();
                ticket.add("title", detail.get("name"));
                ticket.add("price", detail.get("min_price"));
                ticket.add("time_price_window", detail.get("time_price_window"));
            } else if (detail.has("sku_representation") && detail.getAsJsonObject("sku_representation").has("represent_data")) {
                for (JsonElement entry : detail.getAsJsonObject("sku_representation").getAsJsonArray("represent_data")) {
                    if (skuId.equals(entry.getAsJsonObject().get("sku_id").getAsString())) ticket = entry.getAsJsonObject();
                }
            }
            if (ticket == null) continue;
            JsonObject sku = new JsonObject();
            sku.add("title", leo.get("title"));
            sku.add("leo_id", leo.get("leo_id"));
            sku.add("leo_name", leo.get("title"));
            sku.addProperty("sku_id", skuId);
            sku.add("sku_name", ticket.get("title"));
            sku.add("goods_name", leo.get("poi_name"));
            sku.add("poi", leo.get("poi_name"));
            sku.add("price", ticket.get("price"));
            sku.add("min_count", ticket.get("min_num_per_oneshot"));
            sku.add("max_count", ticket.get("max_num_per_oneshot"));
            sku.add("pay_method_list", detail.get("pay_method_list"));
            sku.add("category_id", leo.get("parent_cat"));
            sku.add("category_cn_name", leo.get("category"));
            sku.add("category_icon", detail.getAsJsonObject("category").get("icon_view"));
            sku.add("image", leo.getAsJsonArray("front_cover_image_list").get(0));
            sku.add("address", leo.get("address"));
            sku.add("lat", detail.getAsJsonObject("location").get("lat"));
            sku.add("lon", detail.getAsJsonObject("location").get("lon"));
            sku.add("consult_phone", leo.get("consult_phone"));
            JsonArray rules = new JsonArray();
            for (JsonElement rule : detail.getAsJsonArray("ticket_rule")) rules.add(rule.getAsJsonObject().get("content"));
            sku.add("tick_rules", rules);
            sku.add("valid_time", leo.get("time_desc"));
            if (ticket.has("time_price_window")) sku.add("time_price", ticket.get("time_price_window"));
            // a trip's package also keeps its resources, for the rows of the trip order booked from its date_info
            if (detail.has("leo_target_id")) sku.add("resources", detail.get("resources"));
            return sku;
        }
        return null;
    }

    /** CREATE_ORDER: books a sku for the user; the new order waits for payment unless it is paid on site. A trip
     *  package booked with date_info (the chosen day of its hotel and sights, by relatedId) is a trip order with one
     *  row a resource. */
    Object create(Request request) throws ApiError {
        long user = user(request);
        String skuId = request.param("sku_id");
        JsonObject sku = skuId == null ? null : sku(skuId);
        if (sku == null) throw new ApiError(404, "商品不存在");
        JsonArray resources = (JsonArray) sku.remove("resources");
        int quantity = (int) number(request.param("quantity"), 1);
        int min = sku.has("min_count") ? sku.get("min_count").getAsInt() : 1, max = sku.has("max_count") ? sku.get("max_count").getAsInt() : 99;
        if (quantity < min || quantity > max) throw new ApiError(400, "购买数量应在" + min + "到" + max + "之间");
        float price = sku.get("price").getAsFloat();
        String date = request.param("travel_date");
        if (date != null) {
            JsonObject day = timePrice(skuId, date);
            if (day == null) throw new ApiError(400, "所选日期不可预订");
            price = day.get("biz_price").getAsFloat();
        }
        sku.remove("time_price");
        JsonObject order = newOrder(request, user, sku, quantity, price);
        if (date != null) order.addProperty("start_time", date);
        if (resources != null && request.param("date_info") != null) {
            order.addProperty("order_type", 3);
            order.add("resources", tripRows(resources, JsonParser.parseString(request.param("date_info")).getAsJsonArray()));
        }
        return created(order, request);
    }

    /** A trip order's rows (as TripOrderDetailActivity reads them): each chosen resource on its day; a hotel is left
     *  after its user_days nights. */
    private static JsonArray tripRows(JsonArray resources, JsonArray dates) throws ApiError {
        JsonArray rows = new JsonArray();
        for (JsonElement chosen : dates) {
            JsonObject resource = null;
            for (JsonElement element : resources) {
                if (element.getAsJsonObject().get("related_id").getAsString().equals(chosen.getAsJsonObject().get("relatedId").getAsString())) resource = element.getAsJsonObject();
            }
            if (resource == null) throw new ApiError(400, "所选资源不存在");
            JsonObject row = new JsonObject();
            row.add("resourceName", resource.get("name"));
            row.add("resourceType", resource.get("category"));
            row.add("resourceProductName", resource.get("resource_product_name"));
            String day = chosen.getAsJsonObject().get("date").getAsString();
            row.addProperty("consume_day", day);
            if (resource.has("user_days")) {
                try {
                    Calendar leave = Calendar.getInstance();
                    leave.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(day));
                    leave.add(Calendar.DAY_OF_MONTH, resource.get("user_days").getAsInt());
                    row.addProperty("leave_day", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(leave.getTime()));
                } catch (java.text.ParseException e) {
                    throw new ApiError(400, "日期格式错误");
                }
            }
            row.add("containCount", resource.get("contain_count"));
            row.add("lat", resource.getAsJsonObject("location").get("lat"));
            row.add("lon", resource.getAsJsonObject("location").get("lon"));
            rows.add(row);
        }
        return rows;
    }

    /** SCHEME_ORDER_CREATE: books a custom trip scheme (custom_id = the sid GET_SCHEME_DETAIL shows) for the user, at
     *  the scheme's price and under its title. */
    Object createScheme(Request request) throws ApiError {
        long user = user(request);
        String customId = request.param("custom_id");
        JsonObject found = null;
        for (JsonElement element : endpoints.seed.getAsJsonArray("schemes")) {
            if (element.getAsJsonObject().get("sid").getAsString().equals(customId)) found = element.getAsJsonObject();
        }
        if (found == null) throw new ApiError(404, "定制方案不存在");
        JsonObject scheme = new JsonObject();
        scheme.add("title", found.get("scheme_title"));
        scheme.addProperty("leo_id", customId);
        scheme.add("leo_name", found.get("scheme_title"));
        scheme.addProperty("sku_name", "定制方案");
        scheme.addProperty("category_cn_name", "定制");
        scheme.add("image", found.getAsJsonArray("image_list").get(0));
        for (String key : new String[]{"pay_method_list", "address", "lat", "lon"}) if (found.has(key)) scheme.add(key, found.get(key));
        scheme.add("consult_phone", endpoints.seed.getAsJsonObject("config").get("lrzm_phone"));
        JsonArray rules = new JsonArray();
        rules.add("顾问将在24小时内联系您");
        scheme.add("tick_rules", rules);
        JsonObject order = newOrder(request, user, scheme, 1, found.get("price").getAsFloat());
        order.addProperty("order_type", 2);
        order.addProperty("sku_id", customId);
        return created(order, request);
    }

    private JsonObject newOrder(Request request, long user, JsonObject product, int quantity, float price) throws ApiError {
        String phone = request.param("phone"), name = request.param("contacter_name");
        if (phone == null || name == null) throw new ApiError(400, "请填写联系人信息");
        JsonObject order = product.deepCopy();
        order.remove("min_count");
        order.remove("max_count");
        order.remove("price");
        order.addProperty("serial_id", String.valueOf(nextSerial.incrementAndGet()));
        order.addProperty("user_id", user);
        order.addProperty("quantity", quantity);
        order.addProperty("total_price", price * quantity);
        order.addProperty("contacter_name", name);
        order.addProperty("phone", phone);
        order.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        order.addProperty("expire_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 30 * 60000L)));
        order.addProperty("is_can_cancel", 1);
        if (!order.has("order_type")) order.addProperty("order_type", 1);
        return order;
    }

    private Object created(JsonObject order, Request request) {
        // The item and trip booking pagers send no pay_method: they pay online with the sku's first method.
        int first = order.has("pay_method_list") ? order.getAsJsonArray("pay_method_list").get(0).getAsInt() : 0;
        int method = (int) number(request.param("pay_method"), first);
        boolean onSite = method == 0 || "2".equals(request.param("pay_type"));
        setStatus(order, onSite ? 1 : 9);
        if (onSite) order.addProperty("captcha", 100000 + (int) (Long.parseLong(order.get("serial_id").getAsString()) % 900000));
        store(order);
        JsonObject result = onSite ? new JsonObject() : payInfo(order, method);
        result.addProperty("serial_id", order.get("serial_id").getAsString());
        if (onSite) result.addProperty("msg", "请到现场凭验证码消费");
        return result;
    }

    /** url: the web cashier page (1), the Alipay order text (2) or the WeChat prepay id (3). */
    private JsonObject payInfo(JsonObject order, int method) throws IllegalStateException {
        JsonObject result = new JsonObject();
        String serial = order.get("serial_id").getAsString();
        result.addProperty("serial_id", serial);
        String total = String.format(Locale.US, "%.2f", order.get("total_price").getAsFloat());
        switch (method) {
            case 1:
                result.addProperty("url", config.get("cashier_url").getAsString() + "?serial_id=" + serial);
                break;
            case 2:
                result.addProperty("url", "out_trade_no=\"" + serial + "\"&subject=\"" + order.get("title").getAsString() + "\"&total_fee=\"" + total + "\"");
                break;
            case 3:
                result.addProperty("url", "wx-prepay-" + serial);
                break;
            default:
                result.addProperty("msg", "不支持的支付方式");
        }
        return result;
    }

    /** /order/cashier: the web cashier page; it names the order and its sum and never goes on by itself. */
    Object cashier(Request request) throws ApiError {
        String serial = request.param("serial_id");
        JsonObject order = serial == null ? null : orders.get(serial);
        if (order == null) throw new ApiError(404, "订单不存在", 404);
        String page = "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h1>收银台</h1><p>"
                + order.get("title").getAsString() + "</p><p>应付 ￥" + order.get("total_price").getAsString() + "</p></body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** GET_TIME_PRICE: the sku's bookable days, from its seeded window counted from today. */
    Object timePrices(Request request) throws ApiError {
        String skuId = request.param("sku_id");
        JsonObject sku = skuId == null ? null : sku(skuId);
        if (sku == null || !sku.has("time_price")) throw new ApiError(404, "没有可预订的日期");
        JsonObject window = sku.getAsJsonObject("time_price");
        JsonArray result = new JsonArray();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, window.get("from_day").getAsInt());
        for (int i = 0; i < window.get("days").getAsInt(); i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            JsonObject price = new JsonObject();
            price.addProperty("book_time", new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA).format(day.getTime()));
            price.addProperty("biz_price", window.get("biz_price").getAsFloat());
            result.add(price);
        }
        return result;
    }

    private JsonObject timePrice(String skuId, String date) throws ApiError {
        Request probe = new Request(ApiServer.APP, "/price/price/get");
        probe.params.put("sku_id", skuId);
        for (JsonElement element : (JsonArray) timePrices(probe)) {
            if (element.getAsJsonObject().get("book_time").getAsString().equals(date)) return element.getAsJsonObject();
        }
        return null;
    }

    private void setStatus(JsonObject order, int status) {
        order.addProperty("status", status);
        order.addProperty("cn_status", config.getAsJsonObject("status_names").get(String.valueOf(status)).getAsString());
    }

    private static double number(String text, double otherwise) {
        try {
            return text == null ? otherwise : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

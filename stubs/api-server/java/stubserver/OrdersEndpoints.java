// Stand-in for the app's order and payment endpoints, over seed-orders.json: the signed-in user's orders (seeded and
// created here, kept in memory), booking, paying and cancelling. Paying only hands out what the billing side needs
// (cashier page, Alipay order text, WeChat prepay id); no billing stand-in pays, so an order stays unpaid (status 9).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    private final JsonObject config, skus, schemes;
    /** serial_id to order, in creation order; every order carries its owner's user_id. */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final List<String> serials = new ArrayList<>();
    private final AtomicLong nextSerial = new AtomicLong(System.currentTimeMillis() / 1000 * 100);

    OrdersEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
        config = endpoints.seed.getAsJsonObject("order_config");
        skus = endpoints.seed.getAsJsonObject("order_skus");
        schemes = endpoints.seed.getAsJsonObject("order_schemes");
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

    /** CREATE_ORDER: books a sku for the user; the new order waits for payment unless it is paid on site. */
    Object create(Request request) throws ApiError {
        long user = user(request);
        String skuId = request.param("sku_id");
        if (skuId == null || !skus.has(skuId)) throw new ApiError(404, "商品不存在");
        JsonObject sku = skus.getAsJsonObject(skuId);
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
        JsonObject order = newOrder(request, user, sku, quantity, price);
        if (date != null) order.addProperty("start_time", date);
        return created(order, request);
    }

    /** SCHEME_ORDER_CREATE: books a custom trip scheme (custom_id) for the user. */
    Object createScheme(Request request) throws ApiError {
        long user = user(request);
        String customId = request.param("custom_id");
        if (customId == null || !schemes.has(customId)) throw new ApiError(404, "定制方案不存在");
        JsonObject scheme = schemes.getAsJsonObject(customId);
        JsonObject order = newOrder(request, user, scheme, 1, scheme.get("price").getAsFloat());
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
        JsonObject sku = skuId == null ? null : skus.getAsJsonObject(skuId);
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

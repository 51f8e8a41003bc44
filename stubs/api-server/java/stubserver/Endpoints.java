// Stand-in for the app's API server: one method per endpoint, over the data seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Raw;
import stubserver.ApiServer.Request;

class Endpoints {
    final JsonObject seed;
    /** Session id to user id; 0 = a session nobody is logged in to. Seeded users with a session_id start logged in. */
    final Map<String, Long> sessions = new ConcurrentHashMap<>();
    final Map<String, Raw> images = new ConcurrentHashMap<>();

    Endpoints(JsonObject seed) {
        this.seed = seed;
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has("session_id")) {
                sessions.put(user.get("session_id").getAsString(), user.get("user_id").getAsLong());
            }
        }
    }

    /** The request's session id (param, else the Cookie) when the server knows it, else null. */
    String session(Request request) {
        String sessionId = request.param("session_id");
        if (sessionId == null || !sessions.containsKey(sessionId)) {
            sessionId = request.cookies.get("session_id");
        }
        return sessionId != null && sessions.containsKey(sessionId) ? sessionId : null;
    }

    /** CONFIG: the seeded settings, with the request's session (a new one when it has none the server knows) and its login. */
    Object config(Request request) {
        String sessionId = session(request);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sessionId, 0L);
        }
        long userId = sessions.get(sessionId);
        JsonObject result = seed.getAsJsonObject("config").deepCopy();
        result.addProperty("user_id", userId);
        result.addProperty("session_id", sessionId);
        result.addProperty("login", userId != 0 ? 1 : 0);
        return result;
    }

    /** GET_CATEGORY_LIST: the seeded category tree. */
    Object categoryList(Request request) {
        return seed.get("categories");
    }

    /** IP_REQUEST_LOCATION: the seeded city nearest to the request's lat/lon, else to the device position the location
     *  stand-in reports (system property stub.location, "lat,lon,province,city"; an IP service places its caller by the
     *  caller's own network), else the default city. */
    Object ipLocation(Request request) {
        double lat = number(request.param("lat")), lon = number(request.param("lon"));
        String[] device = System.getProperty("stub.location", "").split(",");
        if ((lat == 0 || lon == 0) && device.length >= 2) {
            lat = number(device[0]);
            lon = number(device[1]);
        }
        JsonObject city = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : seed.getAsJsonArray("cities")) {
            JsonObject candidate = element.getAsJsonObject();
            if (lat != 0 && lon != 0) {
                double distance = Math.pow(lat - candidate.get("lat").getAsDouble(), 2) + Math.pow(lon - candidate.get("lon").getAsDouble(), 2);
                if (distance < best) {
                    best = distance;
                    city = candidate;
                }
            } else if (city == null || candidate.has("default") && candidate.get("default").getAsBoolean()) {
                city = candidate;
            }
        }
        JsonObject result = city.deepCopy();
        result.remove("default");
        return result;
    }

    /** Partner /other/init/?env=...: the splash ads seeded for that env. */
    Object partnerInit(Request request) throws ApiError {
        JsonObject init = seed.getAsJsonObject("partner_init");
        String env = request.param("env");
        if (env == null || !init.has(env)) {
            throw new ApiError(400, "unknown env: " + env);
        }
        JsonObject data = new JsonObject();
        data.add("init_data", init.get(env));
        return data;
    }

    /** /img/NAME: a solid-colour PNG as seeded in "images" ("RRGGBB" or "RRGGBB WxH", 96x96 by default). */
    Object image(Request request) throws ApiError, IOException {
        // An image-service size suffix ("NAME@180w_180h_1c_1e_90Q.jpg", util/ImageSize) serves NAME.
        String name = request.path.substring("/img/".length()).replaceFirst("@.*$", "");
        JsonObject specs = seed.getAsJsonObject("images");
        if (!specs.has(name)) {
            throw new ApiError(404, "no such image: " + name, 404);
        }
        Raw png = images.get(name);
        if (png == null) {
            String[] spec = specs.get(name).getAsString().split("[ x]");
            int width = spec.length > 2 ? Integer.parseInt(spec[1]) : 96, height = spec.length > 2 ? Integer.parseInt(spec[2]) : 96;
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(Integer.parseInt(spec[0], 16)));
            graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = new Raw("image/png", out.toByteArray());
            images.put(name, png);
        }
        return png;
    }

    /** /doc/NAME: the HTML page seeded in "docs". */
    Object document(Request request) throws ApiError {
        String name = request.path.substring("/doc/".length());
        JsonObject docs = seed.getAsJsonObject("docs");
        if (!docs.has(name)) {
            throw new ApiError(404, "no such page: " + name, 404);
        }
        return new Raw("text/html; charset=utf-8", docs.get(name).getAsString().getBytes(StandardCharsets.UTF_8));
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

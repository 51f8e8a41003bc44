// Stand-in for the app's API server: the shell's endpoints (update check and package download, push binding,
// splash covers, the developer tool's id lookup), over the data seeded from seed-shell.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Raw;
import stubserver.ApiServer.Request;

class ShellEndpoints {
    private final Endpoints endpoints;
    private final JsonObject seed;
    /** Push token to the session that bound it. */
    final Map<String, String> pushBindings = new ConcurrentHashMap<>();

    ShellEndpoints(Endpoints endpoints, JsonObject seed) {
        this.endpoints = endpoints;
        this.seed = seed;
    }

    /** UPDATE (channel): the release seeded for the channel, else the one for "*". */
    Object update(Request request) throws ApiError {
        String channel = request.param("channel");
        JsonObject found = null;
        for (JsonElement element : seed.getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            String of = release.get("channel").getAsString();
            if (of.equals(channel) || found == null && of.equals("*")) found = release;
        }
        if (found == null) throw new ApiError(404, "no release for channel " + channel);
        JsonObject result = new JsonObject();
        result.add("code", found.get("code"));
        result.add("url", found.get("url"));
        result.add("msg", found.get("msg"));
        return result;
    }

    /** /download/NAME: the seeded package as a zip (an apk is one) holding its version name. */
    Object download(Request request) throws ApiError, IOException {
        String name = request.path.substring("/download/".length());
        JsonObject packages = seed.getAsJsonObject("packages");
        if (!packages.has(name)) throw new ApiError(404, "no such package: " + name, 404);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
            zip.write(packages.getAsJsonObject(name).get("version_name").getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Raw("application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** BIND_PUSH (token, channel, client_id): binds the token to the request's session. */
    Object bindPush(Request request) throws ApiError {
        String session = endpoints.session(request);
        if (session == null) throw new ApiError(401, "no session");
        String token = request.param("token"), channel = request.param("channel");
        if (token == null || channel == null) throw new ApiError(400, "token and channel required");
        pushBindings.put(token, session);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("channel", channel);
        return result;
    }

    /** SPLASH_IMAGE_LIST: the seeded covers (url, description). */
    Object covers(Request request) {
        return seed.get("covers");
    }

    /** /covers/NAME[@{w}w_{h}h_1c_1e.jpg]: the seeded image NAME, whatever size the suffix asks for. */
    Object cover(Request request) throws ApiError, IOException {
        String name = request.path.substring("/covers/".length());
        int at = name.indexOf('@');
        return endpoints.image(new Request(request.host, "/img/" + (at < 0 ? name : name.substring(0, at))));
    }

    /** GET_TICK_INFO (version, data = a plain item id): the item's encrypted id as seeded. */
    Object tickInfo(Request request) throws ApiError {
        String id = request.param("data");
        JsonObject ids = seed.getAsJsonObject("tick_ids");
        if (id == null || !ids.has(id)) throw new ApiError(404, "no item with id " + id);
        JsonObject result = new JsonObject();
        result.add("encrypted_data", ids.get(id));
        return result;
    }
}

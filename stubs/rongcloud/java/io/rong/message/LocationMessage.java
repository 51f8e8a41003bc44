// Stand-in for the RongCloud IM SDK's LocationMessage (io.rong.message).
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Has no map image; the SDK's obtain takes an image Uri as a fourth argument.
 */
public class LocationMessage extends MessageContent {
    private final double lat, lng;
    private final String poi;

    private LocationMessage(double lat, double lng, String poi) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
    }

    public static LocationMessage obtain(double lat, double lng, String poi) { return new LocationMessage(lat, lng, poi); }

    public String getPoi() { return poi; }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("latitude", lat).put("longitude", lng).put("poi", poi).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

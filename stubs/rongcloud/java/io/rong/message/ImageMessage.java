// Stand-in for the RongCloud IM SDK's ImageMessage (io.rong.message).
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Keeps only a remote Uri; the SDK's obtain instead takes thumbnail and local Uris.
 */
public class ImageMessage extends MessageContent {
    private final Uri remoteUri;

    private ImageMessage(Uri remoteUri) { this.remoteUri = remoteUri; }

    public static ImageMessage obtain(Uri remoteUri) { return new ImageMessage(remoteUri); }

    public Uri getRemoteUri() { return remoteUri; }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("imageUri", String.valueOf(remoteUri)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

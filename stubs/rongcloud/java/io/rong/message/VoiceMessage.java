// Stand-in for the RongCloud IM SDK's VoiceMessage (io.rong.message).
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Keeps no duration, which the SDK's obtain takes as a second argument.
 */
public class VoiceMessage extends MessageContent {
    private final Uri uri;

    private VoiceMessage(Uri uri) { this.uri = uri; }

    public static VoiceMessage obtain(Uri uri) { return new VoiceMessage(uri); }

    public Uri getUri() { return uri; }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("voiceUri", String.valueOf(uri)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

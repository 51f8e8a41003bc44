// Stand-in for the RongCloud IM SDK's TextMessage (io.rong.message).
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Encodes only content; the RongCloud SDK's TextMessage also has an extra field.
 */
public class TextMessage extends MessageContent {
    private final String content;

    private TextMessage(String content) { this.content = content; }

    public static TextMessage obtain(String content) { return new TextMessage(content); }

    public String getContent() { return content; }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("content", content).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

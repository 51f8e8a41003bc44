// Stand-in for the RongCloud IM SDK's RichContentMessage (io.rong.message): title, text and image link.
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Has no link url, which the RongCloud SDK's RichContentMessage carries and encodes beside the
 * image link.
 */
public class RichContentMessage extends MessageContent {
    private final String title, content, imgUrl;

    private RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl) { return new RichContentMessage(title, content, imgUrl); }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getImgUrl() { return imgUrl; }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("title", title).put("content", content).put("imageUri", imgUrl).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

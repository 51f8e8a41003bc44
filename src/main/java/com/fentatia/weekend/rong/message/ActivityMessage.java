/*
 * Converts a shared card to and from UTF-8 JSON bytes: encode writes all six string fields under
 * their own names and the byte constructor reads them back. getType tells the receiver whether id
 * is a sid or a leo_id.
 */
package com.fentatia.weekend.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Card message sharing an item: type "demand" (a custom-trip scheme, id = sid) or "event" (an activity, id = leo_id),
 * with title, price, image and a summary text. Encoded as JSON like the other message contents.
 */
public class ActivityMessage extends MessageContent {
    private String type, id, title, price, imageUri, content;

    public ActivityMessage(String type, String id, String title, String price, String imageUri, String content) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.price = price;
        this.imageUri = imageUri;
        this.content = content;
    }

    /** Reads the JSON that encode() writes. */
    public ActivityMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optString returns "" for a missing key, and put drops a key whose value is null, so
            // a field that was null when encoded comes back as "".
            type = json.optString("type");
            id = json.optString("id");
            title = json.optString("title");
            price = json.optString("price");
            imageUri = json.optString("imageUri");
            content = json.optString("content");
        } catch (JSONException e) {
            // Bytes that are not valid JSON are reported as IllegalArgumentException instead of a
            // checked exception, so the constructor needs no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("type", type).put("id", id).put("title", title).put("price", price)
                    .put("imageUri", imageUri).put("content", content).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getType() { return type; }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getPrice() { return price; }

    public String getImageUri() { return imageUri; }

    public String getContent() { return content; }

    /**
     * Shows the same JSON text that encode produces.
     */
    @Override
    public String toString() { return new String(encode(), StandardCharsets.UTF_8); }
}

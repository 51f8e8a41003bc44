// Stand-in for the Xiaomi push SDK: a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content, description;

    public MiPushMessage(String content, String description) {
        this.content = content;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }
}

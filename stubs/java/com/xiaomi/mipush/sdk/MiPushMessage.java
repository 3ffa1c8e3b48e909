package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi push SDK's message (the phone maker's push service is not rebuilt
 * here): its id, title, description and content, as PushMessageReceiver reads them from the
 * broadcast.
 */
public class MiPushMessage {
    private final String messageId;
    private final String title;
    private final String description;
    private final String content;

    public MiPushMessage(String messageId, String title, String description, String content) {
        this.messageId = messageId;
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},title={" + title + "},description={" + description
                + "},content={" + content + "}";
    }
}

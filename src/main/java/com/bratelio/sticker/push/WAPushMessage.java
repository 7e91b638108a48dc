package com.bratelio.sticker.push;

import android.net.Uri;

import java.util.List;

/**
 * A WhatsApp-style chat push (from /r/u/users/suggest/wapush, kept 3 days): the sender and text,
 * the style (2 and 3: conversation layout), an image, the reply buttons and the deep link opened
 * on tap. The downloaded image's uri is not stored.
 */
public class WAPushMessage {
    private int style;
    private String sender;
    private String content;
    private String deepLink;
    private String label;
    private String imageUrl;
    private List<String> actions;
    private transient Uri imageUri;

    public WAPushMessage() {
    }

    public WAPushMessage(int style, String sender, String content, String deepLink, String label) {
        this.style = style;
        this.sender = sender;
        this.content = content;
        this.deepLink = deepLink;
        this.label = label;
    }

    public int getStyle() {
        return style;
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getLabel() {
        return label;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getActions() {
        return actions;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public String toString() {
        return "WAPushMessage{style=" + style + ", sender=" + sender + ", content=" + content + ", deepLink=" + deepLink
                + ", label=" + label + ", imageUrl=" + imageUrl + "}";
    }
}

// Stand-in for the maker's private Firebase wrapper SDK: a notification push (title and body).
package com.base.firebasesdk.model;

public class PushMessage {
    private final String mTitle;
    private final String mBody;

    public PushMessage(String title, String body) {
        mTitle = title;
        mBody = body;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    @Override
    public String toString() {
        return "PushMessage{title=" + mTitle + ", body=" + mBody + "}";
    }
}

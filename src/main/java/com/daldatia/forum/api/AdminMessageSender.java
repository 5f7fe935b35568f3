/*
 * Posts a form of admin and user fields to the server's chat/admin_welcome path and passes the
 * reply to the callback as raw text through ForumApi.call.
 */
package com.daldatia.forum.api;

import com.daldatia.forum.callback.ResponseCallback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

/**
 * Sends the admin's welcome for a user to the forum server; the callback gets the reply's text.
 */
public class AdminMessageSender<T> {

    public void send(String adminUid, String adminName, String adminImage, String uid, String faceurl,
                     String userName, String message, ResponseCallback<T> callback) {
        // The path is joined by string concatenation, so the server address must end with a slash.
        Request request = new Request.Builder().url(ForumApi.serverUrl() + "chat/admin_welcome")
                .post(new FormEncodingBuilder()
                        .add("admin_uid", adminUid).add("admin_name", adminName).add("admin_image", adminImage)
                        .add("uid", uid).add("faceurl", faceurl).add("username", userName)
                        .add("message", message).build())
                .build();
        // String.class makes call skip JSON parsing, so T should be String.
        ForumApi.call(request, String.class, callback);
    }
}

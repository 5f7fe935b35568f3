package com.daldatia.forum.callback;

import com.daldatia.forum.util.Logger;
import com.squareup.okhttp.Request;

/**
 * The steps of a request, each run on the main thread: onBefore, then onResponse or onError, then
 * onAfter. Subclasses override the steps they need and call super.
 */
public class ResponseCallback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public void onError(Request request, Exception e) {
        // The default only logs, so subclasses that call super also log the failure.
        Logger.log("ResponseCallback", "request failed: " + request.urlString() + ": " + e);
    }

    /**
     * The response can be null when the reply body parses to nothing.
     */
    public void onResponse(T response) {
    }
}

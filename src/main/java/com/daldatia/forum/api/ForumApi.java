/*
 * Builds OkHttp requests to the forum server and runs them asynchronously, turning every outcome
 * into ResponseCallback steps on the main thread. serverUrl is read anew for each request.
 * requestForumList builds a query URL for one page of threads. call sends any request and maps its
 * reply to either a parsed object or an error.
 */
package com.daldatia.forum.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldatia.forum.MyApplication;
import com.daldatia.forum.R;
import com.daldatia.forum.callback.ResponseCallback;
import com.daldatia.forum.entity.forum.ForumListActivityEntity;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Requests to the forum server, whose address is the "server" setting or else R.string.server_url.
 */
public class ForumApi<T> {

    /**
     * One client and one Gson are shared by all requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    static String serverUrl() {
        Context app = MyApplication.getInstance();
        return app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("server", app.getString(R.string.server_url));
    }

    /**
     * One page of a forum's threads, parsed into ForumListActivityEntity.
     */
    public void requestForumList(int page, String fid, int sortMode, int threadType, int filterValue,
                                 String filterKey, ResponseCallback<T> callback) {
        HttpUrl url = HttpUrl.parse(serverUrl()).resolve("forum/list").newBuilder()
                .addQueryParameter("page", "" + page)
                .addQueryParameter("fid", fid)
                .addQueryParameter("sortMode", "" + sortMode)
                .addQueryParameter("threadType", "" + threadType)
                .addQueryParameter("filterValue", "" + filterValue)
                .addQueryParameter("filterKey", filterKey)
                .build();
        call(new Request.Builder().url(url).build(), ForumListActivityEntity.class, callback);
    }

    /**
     * Sends the request. The callback gets onBefore at once, then, on the main thread, onResponse
     * with the body (as text for String, else parsed from JSON) or onError, then onAfter.
     */
    static <T> void call(Request request, final Class<?> type, final ResponseCallback<T> callback) {
        // OkHttp delivers results on its worker threads, so each result is posted to the main
        // looper.
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onBefore(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                        callback.onAfter();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Non-2xx replies are turned into an error so they take the onFailure path.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // The body is read and parsed on the worker thread, so the main thread only
                    // gets the finished object.
                    String body = response.body().string();
                    // type and T must agree, because the cast in run is unchecked.
                    final Object reply = type == String.class ? body : gson.fromJson(body, type);
                    main.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onResponse((T) reply);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    // Any failure here, including a Gson parse error, is wrapped as an IOException
                    // and reported like a network failure, which posts onError and then onAfter.
                    onFailure(response.request(), e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }
}

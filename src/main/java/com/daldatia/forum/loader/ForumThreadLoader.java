package com.daldatia.forum.loader;

import com.daldatia.forum.api.ForumApi;
import com.daldatia.forum.callback.ResponseCallback;

/**
 * Loads a page of a forum's threads; the request is ForumApi's.
 */
public class ForumThreadLoader<T> {

    private final ForumApi<T> api = new ForumApi<>();

    /**
     * Every argument is passed on unchanged, and the callback receives the reply typed as T.
     */
    public void loadThreads(int page, String fid, int sortType, int typeId, int filterType,
                            String filterCondition, ResponseCallback<T> callback) {
        api.requestForumList(page, fid, sortType, typeId, filterType, filterCondition, callback);
    }
}

/*
 * Looks up a string resource through the application instance, so callers need no Context.
 */
package com.daldatia.forum.util;

import com.daldatia.forum.MyApplication;

public class ResourceUtils {

    public static String getString(int id) {
        return MyApplication.getInstance().getString(id);
    }
}

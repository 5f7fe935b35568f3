package com.daldatia.forum;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import forumserver.ForumServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the forum server stand-in, the signed-in user, the looper, list rows. */
public final class TestSupport {

    public static ForumServer startServer() throws Exception {
        ForumServer server = new ForumServer("stubs/server/forums.json", 0);
        // The app reads its server address from preferences, so every request goes to this
        // instance.
        pointServerAt(server.url());
        return server;
    }

    /** Sets the app's server setting. */
    public static void pointServerAt(String url) {
        // commit writes synchronously, so the next request already reads the new address.
        prefs("settings").putString("server", url).commit();
    }

    /** An address where nothing listens. */
    public static String deadServer() throws Exception {
        // Port 0 picks a free port. The socket closes on return, so connections to that address
        // are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    /** Leaves the user where sign-in would. */
    public static void signIn(int uid, String name) {
        // These are the same keys sign-in leaves behind, written synchronously with commit.
        prefs("user").putInt("uid", uid).putString("username", name).commit();
    }

    private static SharedPreferences.Editor prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    /** Runs the main looper, its clock too, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10ms of real time for background threads and moves the looper clock
        // 20ms so delayed posts come due. After about 500 rounds, roughly 5s, it fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of view id (0: the row itself) in adapter row position, bound for the test. */
    @SuppressWarnings("unchecked")
    public static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is made each time, so this works for rows that are not laid out. When id
        // is 0 the row itself must be a TextView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) (id == 0 ? holder.itemView : holder.itemView.findViewById(id))).getText().toString();
    }

    /** Pulls to refresh: calls the listener that the list gave its SwipeRefreshLayout. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is private in SwipeRefreshLayout. This calls the listener directly, with no
        // gesture and no spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}

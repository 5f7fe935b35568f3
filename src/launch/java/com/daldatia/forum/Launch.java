package com.daldatia.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldatia.forum.activity.Forum.ForumListActivity;
import com.daldatia.forum.activity.login.PswUpdateSuccessActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import forumserver.ForumServer;

import static android.os.Looper.getMainLooper;
import static com.daldatia.forum.TestSupport.pointServerAt;
import static com.daldatia.forum.TestSupport.signIn;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one screen of the app under Robolectric, the app's host here: lets the main looper run
 * for a few seconds, prints the texts that the screen shows and saves a PNG of it. Run through
 * Maven (see README.md), with system properties:
 * screen (ForumListActivity, MainTabActivity or PswUpdateSuccessActivity); fid and data for
 * ForumListActivity (the forum, and the data file that the forum server stand-in, started here on
 * this machine, serves); uid and username to be signed in, to the forum and to the chat stand-in;
 * chat_error for an error code with which the chat service drops the connection once the screen
 * has started; png for where the picture goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * The keys are the values that the "screen" property accepts.
     */
    private static final Map<String, Class<? extends Activity>> SCREENS = Map.of(
            "ForumListActivity", ForumListActivity.class,
            "MainTabActivity", MainTabActivity.class,
            "PswUpdateSuccessActivity", PswUpdateSuccessActivity.class);

    @Test
    public void launch() throws Exception {
        // Without the property, the launcher screen is the one started.
        String screen = System.getProperty("screen", "MainTabActivity");
        Context app = RuntimeEnvironment.getApplication();
        // Stays null unless "data" is given, so the stop at the end only runs for a server started
        // here.
        ForumServer server = null;
        if (System.getProperty("data") != null) {
            server = new ForumServer(System.getProperty("data"), 0);
            // The address is set before the activity is built, so the screen's first requests go
            // to this server.
            pointServerAt(server.url());
        }
        // Signing in comes before the activity is built, so the screen reads the signed-in user
        // when it starts; a uid that is not a number throws NumberFormatException.
        if (System.getProperty("uid") != null) {
            signIn(Integer.parseInt(System.getProperty("uid")), System.getProperty("username", ""));
            EMChatManager.getInstance().login(System.getProperty("uid"));
        }
        Class<? extends Activity> type = SCREENS.get(screen);
        // The "fid" extra is null when the property is missing; of the screens, only
        // ForumListActivity reads it.
        Intent intent = new Intent(app, type).putExtra("fid", System.getProperty("fid"));
        // setup() takes the activity through create, start and resume, so it is on screen before
        // the looper runs.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 40 steps of 50 ms make 2 seconds for requests and other work to settle.
        run(40);
        // The connection is dropped only after the screen has started; 10 steps give the app half
        // a second to react.
        if (System.getProperty("chat_error") != null) {
            EMChatManager.getInstance().dropConnection(Integer.parseInt(System.getProperty("chat_error")));
            run(10);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("---- " + screen + " shows:");
        print(root);
        // Only the latest toast is printed.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The picture takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The default path is relative to the working directory, for example
        // target/MainTabActivity.png.
        File png = new File(System.getProperty("png", "target/" + screen + ".png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- picture: " + png.getAbsolutePath());
        if (server != null) server.stop();
    }

    /** Lets the main looper and the app's other threads run for steps times 50 ms. */
    private static void run(int steps) throws InterruptedException {
        // The real sleep lets background threads get on, and idleFor advances the main looper's
        // clock by the same 50 ms.
        for (int i = 0; i < steps; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Depth-first; a hidden or off-screen view is skipped together with all of its children, and
     * only non-empty texts are printed.
     */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

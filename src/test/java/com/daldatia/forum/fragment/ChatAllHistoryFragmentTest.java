/*
 * Runs MainTabActivity under Robolectric and checks its chat-history fragment against the
 * EMChatManager singleton. Each test first clears the singleton's conversations and logs it out.
 * Messages are put in with importMessage as unread text messages, and the sender's nick goes in
 * the "from" attribute, which ConversationAdapter shows as the row nick. Tests that count admin
 * welcome requests start their own ForumServer and stop it at the end.
 */
package com.daldatia.forum.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daldatia.forum.MainTabActivity;
import com.daldatia.forum.MyApplication;
import com.daldatia.forum.R;
import com.daldatia.forum.activity.Chat.ChatContactsActivity;
import com.daldatia.forum.activity.LoginActivity;
import com.daldatia.forum.event.LoginOutEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import forumserver.ForumServer;

import static com.daldatia.forum.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat conversation list in MainTabActivity, on the in-memory chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryFragmentTest {

    /**
     * The five notice conversations that chat sign-in must leave with exactly one message each.
     */
    private static final String[] NOTICES = {"qianfan_make_friend", "comment", "like", "qianfan_wallet_notice", "qianfan_daily_topic"};

    private ActivityController<MainTabActivity> controller;

    @Before
    public void setUp() {
        // The manager is a singleton that outlives each test, so conversations and login from an
        // earlier test are cleared here.
        EMChatManager.getInstance().getAllConversations().clear();
        EMChatManager.getInstance().logout();
    }

    /** Destroys the screen, so its fragment leaves the chat stand-in's listeners. */
    @After
    public void tearDown() {
        // The controller is null when a test failed before start().
        if (controller != null) controller.pause().stop().destroy();
    }

    private ChatAllHistoryFragment start() {
        // setup() runs the activity through resume. The idle then lets work the fragment posted
        // run before it is looked up by its layout id.
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle(100);
        return (ChatAllHistoryFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_chat_history);
    }

    private static void receive(String from, String nick, long time) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("你好 " + nick));
        message.setFrom(from);
        message.setAttribute("from", nick);
        // Times are plain milliseconds; rows are ordered by them, largest first.
        message.setMsgTime(time);
        message.setUnread(true);
        EMChatManager.getInstance().importMessage(message, true);
    }

    private static int messages(String user) {
        EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(user);
        // A user with no conversation counts as 0 messages.
        return conversation == null ? 0 : conversation.getAllMsgCount();
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point, 60 ms apart, all sharing one down time. This is close enough
        // for GestureDetector to report a double tap.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 10, 10, 0));
        }
    }

    @Test
    public void signedOutShowsTheLoginPromptAndEveryIconAsksToLogIn() {
        ChatAllHistoryFragment chat = start();
        assertEquals(View.VISIBLE, chat.rel_nologin.getVisibility());
        assertEquals(View.GONE, chat.swiperefreshlayout.getVisibility());
        // While signed out, the login button and the contacts icon both lead to LoginActivity.
        for (View view : new View[]{chat.btn_gologin, chat.imb_contacts}) {
            view.performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void listsConversationsWithMessagesNewestFirstAndRefreshes() throws Exception {
        signIn(7, "阿明");
        receive("21", "阿花", 1000);
        receive("22", "老王", 5000);
        // Conversation 23 exists but has no messages, so only two rows are listed.
        EMChatManager.getInstance().getConversationByType("23", EMConversation.EMConversationType.Chat);
        ChatAllHistoryFragment chat = start();
        assertEquals(2, chat.recyclerView.getAdapter().getItemCount());
        // Newest first: the message at 5000 ranks above the one at 1000. Row 1 shows its text and
        // an unread count of 1.
        assertEquals("老王", rowText(chat.recyclerView, 0, R.id.tv_nick));
        assertEquals("你好 阿花", rowText(chat.recyclerView, 1, R.id.tv_message));
        assertEquals("1", rowText(chat.recyclerView, 1, R.id.tv_unread));

        receive("24", "山风", 9000);
        // The message from 24 arrived after the list loaded, so it appears only after a refresh.
        pullToRefresh(chat.swiperefreshlayout);
        idle(1000);
        assertEquals("山风", rowText(chat.recyclerView, 0, R.id.tv_nick));

        receive("25", "小明", 12000);
        doubleTap(chat.tvTitle);
        // A double tap on the title starts a refresh at once, and the refresh ends within a second
        // of looper time.
        assertTrue(chat.swiperefreshlayout.isRefreshing());
        idle(1000);
        assertEquals("小明", rowText(chat.recyclerView, 0, R.id.tv_nick));
        assertFalse(chat.swiperefreshlayout.isRefreshing());
    }

    @Test
    public void signingInToChatImportsEachMissingNoticeOnceAndSendsTheAdminWelcome() throws Exception {
        ForumServer server = startServer();
        signIn(7, "阿明");
        EMChatManager.getInstance().login("7");
        // The "like" conversation already has a message, so the check below shows it is not
        // imported a second time.
        receive("like", "点赞通知", 1000);
        ChatAllHistoryFragment chat = start();
        waitUntil(() -> server.welcomes.size() == 1);
        for (String notice : NOTICES) assertEquals(notice, 1, messages(notice));
        Map<String, String> welcome = server.welcomes.get(0);
        // The welcome request names admin 10000 and the signed-in uid, and its message uses this
        // app's forum name.
        assertEquals("10000", welcome.get("admin_uid"));
        assertEquals("7", welcome.get("uid"));
        assertTrue(welcome.get("message").contains("Daldatia论坛"));
        assertFalse(welcome.get("message").contains("示例论坛"));
        pullToRefresh(chat.swiperefreshlayout);
        idle(1000);
        assertEquals(NOTICES.length, chat.recyclerView.getAdapter().getItemCount());

        // Dropping and restoring the connection must neither import the notices again nor send
        // another welcome.
        EMChatManager.getInstance().dropConnection(2);
        EMChatManager.getInstance().reconnect();
        idle(1000);
        for (String notice : NOTICES) assertEquals(notice, 1, messages(notice));
        assertEquals(1, server.welcomes.size());
        server.stop();
    }

    @Test
    public void noAdminWelcomeWhenTheAdminConversationHasMessages() throws Exception {
        ForumServer server = startServer();
        signIn(7, "阿明");
        receive("10000", "论坛客服", 1000);
        // Calls the connection listener directly without logging in. The real-time sleep leaves
        // room for any welcome request to reach the server.
        start().connectionListener.onConnected();
        idle(1000);
        Thread.sleep(500);
        assertEquals(1, messages("comment"));
        // The admin conversation 10000 already holds a message, so no welcome is sent, though the
        // notices are still imported.
        assertEquals(0, server.welcomes.size());
        server.stop();
    }

    @Test
    public void connectionStateShowsTheErrorBarOrSetsTheConflictFlag() {
        signIn(7, "阿明");
        EMChatManager chatService = EMChatManager.getInstance();
        chatService.login("7");
        ChatAllHistoryFragment chat = start();
        // Error 2 with a network available shows the bar with the reconnecting text; reconnecting
        // hides it.
        chatService.dropConnection(2);
        idle(10);
        assertEquals(View.VISIBLE, chat.errorItemContainer.getVisibility());
        assertEquals("连接不到聊天服务器,正在重连...请稍候", chat.tv_connect_errormsg.getText().toString());
        chatService.reconnect();
        idle(10);
        assertEquals(View.GONE, chat.errorItemContainer.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same error shows the no-network text instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chatService.dropConnection(2);
        idle(10);
        assertEquals("世界上最遥远的距离就是没网，检查设置...", chat.tv_connect_errormsg.getText().toString());
        chatService.reconnect();

        for (int conflict : new int[]{-1023, -1014}) {
            idle(10);
            // The flag is reset before each code, so each of -1023 and -1014 is shown to set
            // isConflict on its own. It is read back through the saved state, and the error bar
            // stays hidden.
            chat.isConflict = false;
            chatService.dropConnection(conflict);
            idle(10);
            assertEquals(View.GONE, chat.errorItemContainer.getVisibility());
            Bundle state = new Bundle();
            chat.onSaveInstanceState(state);
            assertTrue(state.getBoolean("isConflict"));
            chatService.reconnect();
        }
    }

    @Test
    public void logoutResetsTheAvatarAndEmptiesTheList() {
        signIn(7, "阿明");
        receive("21", "阿花", 1000);
        ChatAllHistoryFragment chat = start();
        assertEquals(1, chat.recyclerView.getAdapter().getItemCount());
        MyApplication.getBus().post(new LoginOutEvent());
        // Checked right after posting with no idle, so the list is emptied while the event is
        // handled.
        assertEquals(0, chat.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void signedInContactsIconOpensContactsAndAvatarOpensTheDrawer() {
        signIn(7, "阿明");
        ChatAllHistoryFragment chat = start();
        chat.imb_contacts.performClick();
        assertEquals(ChatContactsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        chat.sdv_icon.performClick();
        idle(1000);
        DrawerLayout drawer = (DrawerLayout) controller.get().findViewById(R.id.drawer_layout);
        // computeScroll advances the drawer's settle animation, which the looper alone does not
        // finish.
        drawer.computeScroll();
        idle(10);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer shows the name that signIn stored.
        assertEquals("阿明", ((TextView) controller.get().findViewById(R.id.tv_user_name)).getText().toString());
    }
}

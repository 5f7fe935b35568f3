/*
 * Drives ForumListActivity under Robolectric against a ForumServer that each test starts and
 * stops, and points the app at it through the settings preference. start() opens a forum and waits
 * for its latest-reply list. Other helpers read rows by binding them, scroll while advancing the
 * looper clock, switch the app to a port where nothing listens to force failures, and insert
 * unsent posts directly into the ActiveAndroid tables. Item counts are written as sums such as 2 +
 * 20 + 1: the leading rows, then the threads, then the single footer row.
 */
package com.daldatia.forum.activity.Forum;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.daldatia.forum.MyApplication;
import com.daldatia.forum.R;
import com.daldatia.forum.entity.forum.Forum_PublishEntity;
import com.daldatia.forum.event.forum.FilterEvent;
import com.daldatia.forum.event.upload.UploadFailedEvent;
import com.daldatia.forum.event.upload.UploadSuccessEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import forumserver.ForumServer;

import static com.daldatia.forum.TestSupport.*;
import static org.junit.Assert.*;

/**
 * The three thread-list tabs of ForumListActivity, on forums.json: forum 1 has 2 topped and 23
 * other threads, 6 of them hot; by last reply the newest is 108, by publish time 125.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumListActivityTest {

    private ForumServer server;
    private ForumListActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a fresh server loaded from forums.json.
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView start(String fid) throws Exception {
        // The forum id is passed as the "fid" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumListActivity.class).putExtra("fid", fid);
        activity = Robolectric.buildActivity(ForumListActivity.class, intent).setup().get();
        RecyclerView list = fragment(ForumListLatestReplyFragment.class).recyclerView;
        // The footer alone makes a count of 1, so the wait is for more than that, or for any
        // toast. This lets tests whose first load fails return instead of timing out.
        waitUntil(() -> list.getAdapter().getItemCount() > 1 || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // Fails the test when no attached fragment is of that type.
        throw new AssertionError(type + " not shown");
    }

    private static String footer(RecyclerView list) {
        // The last adapter row is the footer. Id 0 reads the row view itself as a TextView.
        return rowText(list, list.getAdapter().getItemCount() - 1, 0);
    }

    private void scrollToBottom(RecyclerView list) {
        // Jumping to the top first means every call scrolls the whole list again, even when it
        // already sits at the bottom. The second scroll in failPageTwoScrollAgainAndRetry depends
        // on this. The 3 s idle gives the smooth scroll time to finish on the looper clock.
        list.scrollToPosition(0);
        idle(100);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(3000);
    }

    /** Page 2 fails, a scroll to the bottom again must not skip it, and the error footer retries it. */
    private void failPageTwoScrollAgainAndRetry(RecyclerView list) throws Exception {
        // With nothing listening, the page-2 request fails and the footer turns into the retry
        // footer.
        pointServerAt(deadServer());
        scrollToBottom(list);
        waitUntil(() -> "加载失败，点击重试".equals(footer(list)));

        pointServerAt(server.url());
        // The server is back, but the test still clicks the footer explicitly, so the retry comes
        // from that click.
        scrollToBottom(list);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        // 23 threads on pages of 20 leave 3 for page 2. A total of 2 + 23 + 1 shows page 2 arrived
        // exactly once; a skipped or repeated page would give a different count.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 + 23 + 1);
    }

    private static long post(int fid, int uid, String title, String content, int images) {
        // Writes raw rows rather than going through the entity class. Each image row points at the
        // new post through publish_id, with paths /sdcard/0.jpg, /sdcard/1.jpg and so on.
        long id = ActiveAndroid.getDatabase().insert("Forum_Publish", null, values("fid", fid, "uid", uid, "title", title, "content", content));
        for (int i = 0; i < images; i++) {
            ActiveAndroid.getDatabase().insert("Forum_ImagePath", null, values("publish_id", id, "local_path", "/sdcard/" + i + ".jpg"));
        }
        return id;
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        // Reads the arguments as key, value pairs; every value is stored as its String.valueOf
        // text. An odd number of arguments overruns the array.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    @Test
    public void latestReplyShowsToppedThenPagesAndRefreshes() throws Exception {
        RecyclerView list = start("1");
        assertEquals("灌水乐园", ((TextView) activity.findViewById(R.id.tv_forum_name)).getText().toString());
        // The first page holds 20 of the 23 threads, with the newest reply first.
        assertEquals(2 + 20 + 1, list.getAdapter().getItemCount());
        assertEquals("置顶", rowText(list, 1, R.id.tv_state));
        assertEquals("灌水帖 108", rowText(list, 2, R.id.tv_subject));
        assertEquals("正在加载…", footer(list));

        scrollToBottom(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 + 23 + 1);
        assertEquals("没有更多了", footer(list));
        // After the last page, a scroll with the server unreachable must not request again, so the
        // end footer stays.
        pointServerAt(deadServer());
        scrollToBottom(list);
        // The real-time sleep lets any request that was wrongly started fail before the looper
        // runs its callbacks.
        Thread.sleep(300);
        idle(100);
        assertEquals("没有更多了", footer(list));

        pointServerAt(server.url());
        pullToRefresh(fragment(ForumListLatestReplyFragment.class).swiperefreshlayout);
        // Refreshing reloads from page 1, so the count drops back to one page.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 + 20 + 1);
    }

    @Test
    public void unsentPostsFollowToppedRowsAndTrackTheirUploads() throws Exception {
        signIn(7, "阿明");
        // Only posts by uid 7 in forum 1 are listed: two of the four inserted. The one with images
        // has only a smiley-code title and no content.
        long withImages = post(1, 7, "[s:12]", "", 5);
        post(1, 7, "", "新帖[s:3]", 0);
        post(1, 8, "别人的", "", 0);
        post(2, 7, "别的版块", "", 0);
        RecyclerView list = start("1");

        // The two unsent rows come right after the two topped rows; the later insert is shown
        // first.
        assertEquals(2 + 2 + 20 + 1, list.getAdapter().getItemCount());
        // The title is empty, so the content is used with its [s:3] code removed. The post with
        // the smiley-only title gets a subject built from the user name.
        assertEquals("新帖", rowText(list, 2, R.id.tv_subject));
        assertEquals("来自阿明的帖子", rowText(list, 3, R.id.tv_subject));
        assertEquals("发送失败", rowText(list, 2, R.id.tv_state));

        // Position 0 means the first unsent row, adapter row 2. Success clears its state text, and
        // a later failure brings the failed text back.
        MyApplication.getBus().post(new UploadSuccessEvent(0, "555"));
        assertEquals("", rowText(list, 2, R.id.tv_state));
        MyApplication.getBus().post(new UploadFailedEvent(0));
        assertEquals("发送失败", rowText(list, 2, R.id.tv_state));

        View row = list.findViewHolderForAdapterPosition(3).itemView;
        // Five image rows are stored, but only three images are shown.
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.ll_imgs)).getChildCount());
        // Removing the row deletes both the list entry and the database row.
        row.findViewById(R.id.btn_remove).performClick();
        assertEquals(2 + 1 + 20 + 1, list.getAdapter().getItemCount());
        assertTrue(new Select().from(Forum_PublishEntity.class).where("Id = ?", withImages).execute().isEmpty());
    }

    public static class FilterEvents {
        public final List<FilterEvent> events = new ArrayList<>();

        /**
         * Records each FilterEvent posted on the app bus, in order.
         */
        public void onEvent(FilterEvent event) {
            events.add(event);
        }
    }

    @Test
    public void filterConfirmReloadsEachLatestListWithItsFilter() throws Exception {
        FilterEvents posted = new FilterEvents();
        MyApplication.getBus().register(posted);
        RecyclerView reply = start("1");
        RecyclerView publish = fragment(ForumListLatestPublishFragment.class).recyclerView;
        waitUntil(() -> publish.getAdapter().getItemCount() == 2 + 20 + 1);
        // Loading posts two events: one tagged fliter_image carrying a two-item list, then one
        // tagged is_sort.
        assertEquals("fliter_image", posted.events.get(0).getTag());
        assertEquals(2, posted.events.get(0).getList().size());
        assertEquals("is_sort", posted.events.get(1).getTag());

        FilterEvent byType = new FilterEvent();
        byType.setTag("fliter_confirm");
        byType.setPosition(0);
        byType.setFilterType(2);
        byType.setFilterCondition("typeid");
        MyApplication.getBus().post(byType);
        // Position 0 sends the type filter to the latest-reply list, which reloads with one
        // leading row and 11 matching threads.
        waitUntil(() -> reply.getAdapter().getItemCount() == 1 + 11 + 1);

        FilterEvent bySort = new FilterEvent();
        bySort.setTag("fliter_confirm");
        bySort.setPosition(1);
        bySort.setStatus(1);
        bySort.setFilterValue(1);
        bySort.setFilterKey("sortid");
        MyApplication.getBus().post(bySort);
        // Status 1 sends the sort filter to the latest-publish list. The reply list keeps its
        // earlier filtered count, which shows that each confirm reloads only its own list.
        waitUntil(() -> publish.getAdapter().getItemCount() == 2 + 11 + 1);
        assertEquals(1 + 11 + 1, reply.getAdapter().getItemCount());
    }

    @Test
    public void latestPublishAndHotTabsListTheirOwnOrderWithoutUnsentPosts() throws Exception {
        signIn(7, "阿明");
        // This draft would show in the latest-reply list; the publish and hot lists must leave it
        // out, which the counts check.
        post(1, 7, "草稿", "", 0);
        start("1");
        RecyclerView publish = fragment(ForumListLatestPublishFragment.class).recyclerView;
        waitUntil(() -> publish.getAdapter().getItemCount() == 2 + 20 + 1);
        // Ordered by publish time, so thread 125 comes first here, not 108.
        assertEquals("灌水帖 125", rowText(publish, 2, R.id.tv_subject));
        failPageTwoScrollAgainAndRetry(publish);

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle(100);
        RecyclerView hot = fragment(ForumListHotFragment.class).recyclerView;
        // All 6 hot threads fit on one page, so the footer already shows the end.
        waitUntil(() -> hot.getAdapter().getItemCount() == 1 + 6 + 1);
        assertEquals("灌水帖 125", rowText(hot, 1, R.id.tv_subject));
        assertEquals("没有更多了", footer(hot));
    }

    @Test
    public void eachTabScrollsBackToTop() throws Exception {
        RecyclerView reply = start("1");
        ForumListLatestPublishFragment publish = fragment(ForumListLatestPublishFragment.class);
        waitUntil(() -> publish.recyclerView.getAdapter().getItemCount() > 1);
        for (RecyclerView list : new RecyclerView[]{reply, publish.recyclerView}) {
            // Both lists must be well past row 10 before the scroll back, or reaching row 0 would
            // prove nothing.
            list.scrollToPosition(21);
            idle(100);
            assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 10);
        }
        // Each fragment is sent back to the top through its own method, then given 3 s of looper
        // time to finish scrolling.
        fragment(ForumListLatestReplyFragment.class).scrollToTop();
        publish.backToTop();
        idle(3000);
        for (RecyclerView list : new RecyclerView[]{reply, publish.recyclerView}) {
            assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }

    @Test
    public void failedFirstPageShowsTheFailedViewThatRetries() throws Exception {
        // The first page fails, so the full-screen failed view is shown instead of a footer.
        pointServerAt(deadServer());
        RecyclerView list = start("1");
        TextView failed = (TextView) fragment(ForumListLatestReplyFragment.class).getView().findViewById(R.id.tv_failed);
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isShown());

        pointServerAt(server.url());
        failed.performClick();
        // After a click on the failed view and a successful reload, that view is hidden again.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 + 20 + 1);
        assertFalse(failed.isShown());
    }

    @Test
    public void failedLaterPageShowsTheErrorFooterThatRetries() throws Exception {
        RecyclerView list = start("1");
        failPageTwoScrollAgainAndRetry(list);
        // After the retry, page 2 was the last page.
        assertEquals("没有更多了", footer(list));
    }

    @Test
    public void unknownForumShowsTheServerTextAndTheErrorView() throws Exception {
        // Forum 99 makes the server reply with its own error text, which is shown as a toast. The
        // failed view shows the server-error text, and the footer shows the failure text as well.
        RecyclerView list = start("99");
        assertEquals("版块不存在或已关闭", ShadowToast.getTextOfLatestToast());
        TextView failed = (TextView) fragment(ForumListLatestReplyFragment.class).getView().findViewById(R.id.tv_failed);
        assertEquals("服务器出错了，点击重试", failed.getText().toString());
        assertEquals("加载失败，点击重试", footer(list));
    }
}

/*
 * Shows one forum's threads in a pull-to-refresh RecyclerView, fetched page by page through
 * ForumApi. loadData reads the forum id, builds the views and adapter in initViews, then asks for
 * page 1. Pull-to-refresh, reaching the end of the list, the retry buttons and the adapter's
 * reload messages all call requestList with the shared page and filter fields. The reply replaces
 * the rows on page 1 and appends on later pages. Only a full page of 20 sets canLoadMore, which
 * lets scrolling fetch the next page; scroll movement and stops are posted on the application bus
 * as ScrollEvents.
 */
package com.daldatia.forum.activity.Forum;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.okhttp.Request;
import com.daldatia.forum.MyApplication;
import com.daldatia.forum.R;
import com.daldatia.forum.api.ForumApi;
import com.daldatia.forum.activity.Forum.adapter.ForumListAdapter;
import com.daldatia.forum.base.BaseFragment2;
import com.daldatia.forum.event.forum.FilterEvent;
import com.daldatia.forum.event.forum.ScrollEvent;
import com.daldatia.forum.callback.ResponseCallback;
import com.daldatia.forum.entity.forum.ForumListActivityEntity;
import com.daldatia.forum.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ForumListHotFragment extends BaseFragment2 {
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ForumApi<ForumListActivityEntity> listRequester;

    /**
     * Read from the "fid" argument in loadData and sent with every request; null until then.
     */
    private String forumId = null;
    /**
     * Page to request next, counted from 1. Pull-to-refresh resets it to 1, and reaching the end
     * of the list raises it by one; the reply handling treats page 1 as replacing the list and any
     * other page as appending.
     */
    private int page = 1;
    /**
     * sortMode, threadType, filterValue and filterKey are sent unchanged with every request;
     * nothing in this class changes them, so this list always asks with sort 0, type 1, filter 0
     * and a null key.
     */
    private int sortMode = 0;
    private int threadType = 1;
    private int filterValue = 0;
    private String filterKey;
    /**
     * Whether scrolling to the last row may load the next page: the last page that came was full
     * and no request is in flight.
     */
    private boolean canLoadMore = false;

    /**
     * Handed to the adapter as its initial data; this class adds nothing to it directly.
     */
    private List<ForumListActivityEntity.DataEntity.ThreadEntity> threads = new ArrayList();
    private List<ForumListActivityEntity.DataEntity.ForumEntity> forums = new ArrayList();
    private ForumListAdapter adapter;
    /**
     * Given to the adapter. A message with what 1 repeats the request for the current page with
     * the current filters; other codes are ignored.
     */
    private Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestList(page, forumId, sortMode, threadType, filterValue,
                            filterKey);
                    break;
            }
        }
    };

    @Override
    protected void onInitEvents() {

    }

    @Override
    public void loadData() {
        // getArguments must already be set when this runs, otherwise this line throws a
        // NullPointerException.
        forumId = getArguments().getString("fid");
        ButterKnife.bind(getActivity());
        initViews();
        statusView.showLoading(false);
        // page is still 1 here, so the reply clears the adapter and fills it from scratch.
        requestList(page, forumId, sortMode, threadType, filterValue, filterKey);
    }

    private void initViews() {
        listRequester = new ForumApi();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the reply clears the list instead of appending;
                // onAfter stops the spinner.
                page = 1;
                requestList(page, forumId, sortMode, threadType, filterValue, filterKey);
            }
        });
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // Detects the end of the list by remembering the last visible position on each scroll and
        // checking it once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Updated on every scroll so the idle check below sees where the list came to
                // rest.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
                ScrollEvent event = new ScrollEvent();
                // A ScrollEvent is posted on every scroll callback. State 0 is set only when the
                // list moved vertically; otherwise the state is left as ScrollEvent starts it.
                if (dy != 0) {
                    event.setState(0);
                }
                MyApplication.getBus().post(event);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // idle: when the last item is visible, load the next page
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount() && canLoadMore) {
                    // Example: with 25 rows the last index is 24, and 24 + 1 == 25 triggers the
                    // load. canLoadMore is cleared in onBefore and set again only after a full
                    // page arrives, which keeps repeated stops at the bottom from asking for pages
                    // past the end.
                    adapter.setFooterState(1);
                    page++;
                    requestList(page, forumId, sortMode, threadType,
                            filterValue, filterKey);
                    Logger.logWithTag("onScrollStateChanged==》", "到底啦");
                }
                // Every stop is reported as state 1, whether or not a page was loaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ScrollEvent event = new ScrollEvent();
                    event.setState(1);
                    MyApplication.getBus().post(event);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter = new ForumListAdapter(getActivity(), threads, reloadHandler);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends one page request and handles the reply. The request uses the field this.page, while
     * the callbacks test the captured page parameter; every caller passes the field, so both hold
     * the same number.
     */
    private void requestList(final int page, final String forumId, final int sortMode, final int threadType,
                             final int filterValue, final String filterKey) {
        listRequester.requestForumList(this.page, forumId, sortMode, threadType, filterValue, filterKey,
                new ResponseCallback<ForumListActivityEntity>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // No further page may be requested while this one is in flight.
                        canLoadMore = false;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        try {
                            // Stops the pull-to-refresh spinner after both success and failure.
                            if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                                swiperefreshlayout.setRefreshing(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        try {
                            String failedText = context.getString(R.string.http_request_failed);
                            Toast.makeText(getActivity(), failedText, Toast.LENGTH_SHORT).show();
                            // On the first page there are no rows to keep, so the whole status
                            // view switches to the failure state with a retry. On later pages only
                            // the footer changes to state 3, and the rows already shown remain.
                            if (page == 1) {
                                statusView.showFailed(false);
                                statusView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        statusView.showLoading(false);
                                        // The retry reads the page field at click time rather than
                                        // the captured value.
                                        requestList(ForumListHotFragment.this.page, forumId, sortMode,
                                                threadType, filterValue, filterKey);
                                    }
                                });
                            } else {
                                adapter.setFooterState(3);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(ForumListActivityEntity response) {
                        super.onResponse(response);
                        try {
                            statusView.dismiss();
                            if (response.getRet() == 0) {//有数据
                                // The forum's type and sort flag are broadcast as a FilterEvent
                                // tagged is_sort on every successful page, before the list is
                                // updated.
                                FilterEvent event = new FilterEvent();
                                event.setTag("is_sort");
                                event.setData(response.getData().getType());
                                event.setIsSort(response.getData().getIs_sort());
                                MyApplication.getBus().post(event);
                                // Page 1 replaces the list: old rows are cleared, pinned threads
                                // go in first, and the page's threads are appended below them.
                                if (page == 1) {
                                    adapter.clear();
                                    adapter.addToppedData(response.getData().getTopped());
                                }
                                List<ForumListActivityEntity.DataEntity.ThreadEntity> threadEntities = response.getData().getThread();
                                int addsize = 0;
                                // A missing thread list counts as zero rows for the paging
                                // decision; addData still receives the raw value from the
                                // response.
                                if (threadEntities == null) threadEntities = new ArrayList<>();

                                try {
                                    addsize = threadEntities.size();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adapter.addData(response.getData().getThread());

                                // Fewer than 20 threads gives footer 2 and stops further loading.
                                // Example: 20 threads gives footer 1 and canLoadMore true; 7 or 0
                                // gives footer 2 and false. addsize is never negative, so the
                                // first test always holds.
                                if (addsize >= 0 && addsize < 20) {
                                    adapter.setFooterState(2);
                                } else {
                                    adapter.setFooterState(1);
                                }
                                canLoadMore = addsize >= 20;
                            } else {
                                // When ret is not 0, the server's text is shown and the footer
                                // becomes 3. On page 1 the status view shows an error with the
                                // same retry as a network failure, and canLoadMore stays false.
                                Toast.makeText(getActivity(), response.getText(), Toast.LENGTH_LONG).show();
                                adapter.setFooterState(3);
                                if (page == 1) {
                                    statusView.showError();
                                    statusView.setOnFailedClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            statusView.showLoading(false);
                                            requestList(ForumListHotFragment.this.page, forumId, sortMode, threadType,
                                                    filterValue, filterKey);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forumlist_latest_publish;
    }

    /**
     * Scrolls to the top. From far down it first jumps to row 20, so the smooth scroll only
     * animates the last 20 rows. It does nothing while recyclerView is unbound.
     */
    public void backToTop() {
        if (recyclerView != null) {
            if (layoutManager.findFirstVisibleItemPosition() > 20)
                recyclerView.scrollToPosition(20);
            recyclerView.smoothScrollToPosition(0);
        }
    }
}

/*
 * Shows a forum's threads in a pull-to-refresh RecyclerView, fetched page by page through ForumApi
 * and filterable through FilterEvents on the application bus. loadData reads the forum id, builds
 * the views and adapter, then asks for page 1. Refresh, end-of-list scrolling, retries, the
 * adapter's reload messages and a confirmed filter all call requestList with the shared page and
 * filter fields. Replies replace the rows on page 1 and append afterwards, and only a full page of
 * 20 allows loading more. The fragment registers on the bus in onInitEvents, unregisters in
 * onDestroy, and reports sort state back in FilterEvents tagged fliter_image and is_sort.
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

public class ForumListLatestPublishFragment extends BaseFragment2 {
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ForumApi<ForumListActivityEntity> listRequester;

    /**
     * Read from the "fid" argument in loadData and sent with every request.
     */
    private String forumId = null;
    /**
     * Next page to request, from 1. It is reset to 1 by refresh and by a new filter, and raised by
     * one when scrolling reaches the end.
     */
    private int page = 1;
    /**
     * sortMode and threadType stay fixed at 1 and 0. filterValue and filterKey change only through
     * a confirmed FilterEvent in onEvent.
     */
    private int sortMode = 1;
    private int threadType = 0;
    private int filterValue = 0;
    private String filterKey;
    /**
     * Whether scrolling to the last row may load the next page: the last page that came was full
     * and no request is in flight.
     */
    private boolean canLoadMore = false;

    private List<ForumListActivityEntity.DataEntity.ThreadEntity> threads = new ArrayList();
    private List<ForumListActivityEntity.DataEntity.ForumEntity> forums = new ArrayList();
    private ForumListAdapter adapter;
    /**
     * Given to the adapter. A message with what 1 re-requests the current page with the current
     * filters.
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
    public void loadData() {
        // getArguments must be set before this runs, otherwise this line throws.
        forumId = getArguments().getString("fid");
        ButterKnife.bind(getActivity());
        initViews();
        statusView.showLoading(false);
        requestList(page, forumId, sortMode, threadType, filterValue, filterKey);
        Logger.log("fragment初始化了");
    }

    @Override
    protected void onInitEvents() {
        // Registration is what lets onEvent receive confirmed filters.
        MyApplication.getBus().register(this);
    }

    private void initViews() {
        listRequester = new ForumApi();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the reply clear the list; onAfter stops the spinner.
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
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Kept up to date so the idle check can tell whether the final row is on screen.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
                ScrollEvent event = new ScrollEvent();
                // State 0 is set only for vertical movement; otherwise the event goes out with its
                // initial state.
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
                    // Example: 40 rows with last visible index 39 gives 39 + 1 == 40, so page goes
                    // up by one. canLoadMore is false from onBefore until a full page arrives, so
                    // stopping at the bottom while a request runs or after a short page asks for
                    // nothing.
                    adapter.setFooterState(1);
                    page++;
                    requestList(page, forumId, sortMode, threadType,
                            filterValue, filterKey);
                    Logger.logWithTag("onScrollStateChanged==》", "到底啦");
                }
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
     * Sends one page request. The request uses the page field, while the callbacks test the
     * captured parameter, which every caller fills from that same field.
     */
    private void requestList(final int page, final String forumId, final int sortMode, final int threadType,
                             final int filterValue, final String filterKey) {
        Logger.log("获取最新帖子-------");
        listRequester.requestForumList(this.page, forumId, sortMode, threadType, filterValue, filterKey,
                new ResponseCallback<ForumListActivityEntity>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Blocks end-of-list loading until this reply shows a full page.
                        canLoadMore = false;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                            swiperefreshlayout.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        try {
                            String failedText = context.getString(R.string.http_request_failed);
                            Toast.makeText(context, failedText, Toast.LENGTH_SHORT).show();
                            // Only the first page takes over the status view with a retry; later
                            // pages keep their rows and switch the footer to state 3.
                            if (page == 1) {
                                statusView.showFailed(false);
                                statusView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        statusView.showLoading(false);
                                        requestList(ForumListLatestPublishFragment.this.page, forumId, sortMode,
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

                        // dismiss runs outside the try, so the loading view is removed before any
                        // parsing step can fail.
                        statusView.dismiss();
                        try {
                            if (response.getRet() == 0) {//有数据
                                // Sort options are broadcast as fliter_image only when the request
                                // went out unfiltered, with filterValue 0. The captured parameter
                                // is tested, not the current field.
                                if (filterValue == 0) {
                                    FilterEvent event = new FilterEvent();
                                    event.setTag("fliter_image");
                                    event.setData(response.getData().getSort());
                                    MyApplication.getBus().post(event);
                                }
                                FilterEvent event = new FilterEvent();
                                event.setTag("is_sort");
                                event.setData(response.getData().getType());
                                event.setIsSort(response.getData().getIs_sort());
                                MyApplication.getBus().post(event);
                                // Page 1 clears old rows and puts pinned threads first; every page
                                // then appends its threads.
                                if (page == 1) {
                                    adapter.clear();
                                    adapter.addToppedData(response.getData().getTopped());
                                }

                                List<ForumListActivityEntity.DataEntity.ThreadEntity> threadEntities = response.getData().getThread();
                                int addsize = 0;
                                // A null thread list counts as 0 rows for paging, while addData
                                // still receives the response's own value.
                                if (threadEntities == null) threadEntities = new ArrayList<>();

                                try {
                                    addsize = threadEntities.size();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adapter.addData(response.getData().getThread());
                                // Under 20 threads means footer 2 and no more loading. For
                                // example, 20 threads gives footer 1 and canLoadMore true, and 3
                                // threads gives footer 2 and false. The addsize >= 0 test always
                                // holds.
                                if (addsize >= 0 && addsize < 20) {
                                    adapter.setFooterState(2);
                                } else {
                                    adapter.setFooterState(1);
                                }
                                canLoadMore = addsize >= 20;
                            } else {
                                // Both a server error here and any exception in the catch below
                                // post fliter_image with null data, so listeners receive null sort
                                // data on every failed reply.
                                FilterEvent event = new FilterEvent();
                                event.setTag("fliter_image");
                                event.setData(null);
                                MyApplication.getBus().post(event);

                                Toast.makeText(getActivity(), response.getText(), Toast.LENGTH_LONG).show();
                                adapter.setFooterState(3);
                                // Only page 1 replaces the screen with the error view and a retry
                                // that re-requests the page field's current value.
                                if (page == 1) {
                                    statusView.showError();
                                    statusView.setOnFailedClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            statusView.showLoading(false);
                                            requestList(ForumListLatestPublishFragment.this.page, forumId, sortMode,
                                                    threadType, filterValue, filterKey);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FilterEvent event = new FilterEvent();
                            event.setTag("fliter_image");
                            event.setData(null);
                            MyApplication.getBus().post(event);
                        }
                    }
                }
        );
    }

    /**
     * Only a FilterEvent tagged fliter_confirm with status 1 applies a filter; every other event
     * is ignored. Applying stores the new value and key and restarts at page 1, so the filtered
     * reply replaces the list.
     */
    public void onEvent(FilterEvent event) {
        if ("fliter_confirm".equals(event.getTag())) {
            if (event.getStatus() == 1) {
                filterValue = event.getFilterValue();
                filterKey = event.getFilterKey();
                page = 1;
                requestList(page, forumId, sortMode, threadType, filterValue, filterKey);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forumlist_latest_publish;
    }

    /**
     * Jumps to row 20 first when the list is further down, so the smooth scroll to the top
     * animates at most 20 rows.
     */
    public void backToTop() {
        if (recyclerView != null) {
            if (layoutManager.findFirstVisibleItemPosition() > 20)
                recyclerView.scrollToPosition(20);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onInitEvents, so no FilterEvent reaches this fragment after
        // it is destroyed.
        MyApplication.getBus().unregister(this);
    }
}

/*
 * Shows one forum's threads in a paged list and mixes in the current user's locally stored posts
 * for that forum, which are kept in an ActiveAndroid table. initData reads the forum id, builds
 * the views, loads the local posts and then asks for page 1. Each reply goes to handleEntity,
 * which on page 1 puts topped threads first, then the local posts, and then appends that page's
 * threads. Pull-to-refresh and a confirmed filter start again from page 1, and scrolling to the
 * last row while idle loads the next page. Upload success and failure events from the bus update
 * the matching local post and its row.
 */
package com.daldatia.forum.activity.Forum;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.squareup.okhttp.Request;
import com.daldatia.forum.MyApplication;
import com.daldatia.forum.R;
import com.daldatia.forum.activity.Forum.adapter.ForumListAdapter;
import com.daldatia.forum.base.BaseFragment;
import com.daldatia.forum.callback.ResponseCallback;
import com.daldatia.forum.entity.forum.ForumListActivityEntity;
import com.daldatia.forum.entity.forum.Forum_PublishEntity;
import com.daldatia.forum.event.forum.FilterEvent;
import com.daldatia.forum.event.forum.ScrollEvent;
import com.daldatia.forum.event.upload.UploadFailedEvent;
import com.daldatia.forum.event.upload.UploadSuccessEvent;
import com.daldatia.forum.loader.ForumThreadLoader;
import com.daldatia.forum.util.Logger;
import com.daldatia.forum.util.StringUtils;
import com.daldatia.forum.wedgit.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bus registration in onAttach and unregistration in onDestroy frame the time in which the
 * three onEvent methods receive events.
 */
public class ForumListLatestReplyFragment extends BaseFragment {


    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Comes from the "fid" argument. It is also parsed with Integer.valueOf for every local post,
     * so it must be numeric whenever local posts exist.
     */
    private String forumId = null;
    /**
     * 1-based page number. Refresh and filter confirm reset it to 1, and reaching the end of the
     * list while idle increments it.
     */
    private int page = 1;
    /**
     * Passed unchanged on every request, as is typeId.
     */
    private int sortType = 0;
    private int typeId = 0;
    private ForumThreadLoader<ForumListActivityEntity> dataLoader;
    private ForumListAdapter adapter;
    private List<ForumListActivityEntity.DataEntity.ThreadEntity> threads = new ArrayList<>();
    private List<ForumListActivityEntity.DataEntity.ForumEntity> forums = new ArrayList<>();
    private FullyLinearLayoutManager layoutManager;
    /**
     * When true, the newest local post gets state 1 instead of state 2 in loadUploadFailItems.
     */
    private boolean enterAfterPublish = false;//是否由发布入口进入。
    /**
     * Local posts, newest first. An index into this list is what upload events and item removal
     * use as a position.
     */
    private List<ForumListActivityEntity.DataEntity.ThreadEntity> uploadFailItems = new ArrayList<>();
    /**
     * Number of topped rows that addToppedThreads returned on the last page-1 load. Upload
     * handlers add it to a local-post index to get the adapter row.
     */
    private int toppedCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MyApplication.getBus().register(this);
    }

    @Override
    protected void initData() {
        // getArguments() is dereferenced directly, so the fragment must be created with arguments.
        Bundle bundle = getArguments();
        forumId = bundle.getString("fid");//论坛id
        enterAfterPublish = bundle.getBoolean("enter_after_publish_forum", false);

        Logger.log("init", "enterAfterPublishForum: " + enterAfterPublish);
        ButterKnife.bind(getActivity());

        // Order matters: initViews creates dataLoader and adapter, which requestThreads and
        // handleEntity use, and local posts must be loaded before the page-1 reply arrives so they
        // can be merged into it.
        initViews();
        statusLayout.showLoading(false);
        loadUploadFailItems();
        requestThreads(page, forumId, sortType, typeId, filterType, filterCondition);//获取帖子

    }

    /**
     * Given to the adapter. Message 1 repeats the request for the current page with the current
     * filters, without resetting page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestThreads(page, forumId, sortType, typeId, filterType, filterCondition);
                    break;
            }
        }
    };

    /**
     * The page and fid parameters shadow the fields, so the callback's page checks use the page
     * this request was made for. The retry listeners instead read the page field at click time.
     */
    private void requestThreads(int page, String fid, int sortType, int typeId,
                                int filterType,
                                String filterCondition) {


        dataLoader.loadThreads(page, fid, sortType, typeId, filterType, filterCondition, new ResponseCallback() {

            @Override
            public void onResponse(Object response) {
                handleEntity((ForumListActivityEntity) response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Both flags are cleared before every request, whatever the page. Clearing
                // canLoadMore stops a second idle scroll event from incrementing page again while
                // this request runs.
                isAddUploadItemToAdapter = false;
                canLoadMore = false;

            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // The view may already be unbound when a late reply arrives, hence the null
                    // check and the catch.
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
                    String failText = context.getString(R.string.http_request_failed);
                    Toast.makeText(getActivity(), failText, Toast.LENGTH_SHORT).show();
                    // A failed first page replaces the list with the failure layout and a retry. A
                    // failed later page only sets footer state 3.
                    if (page == 1) {
                        statusLayout.showFailed(false);
                        statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                statusLayout.showLoading(false);
                                requestThreads(ForumListLatestReplyFragment.this.page, fid, sortType, typeId, filterType, filterCondition);

                            }
                        });
                    } else adapter.setFooterState(3);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            // A ret of 0 means success. The sort list is posted as "fliter_image" only when no
            // filter is applied, while the type list and the is_sort flag are posted as "is_sort"
            // on every success.
            public void handleEntity(ForumListActivityEntity data) {
                super.onResponse(data);
                statusLayout.dismissLoading();
                try {
                    if (data.getRet() == 0) {
                        if (filterType == 0) {
                            FilterEvent fliter = new FilterEvent();
                            fliter.setTag("fliter_image");
                            fliter.setList(data.getData().getSort());
                            MyApplication.getBus().post(fliter);
                        }
                        FilterEvent type = new FilterEvent();
                        type.setTag("is_sort");
                        type.setList(data.getData().getType());
                        type.setIsSort(data.getData().getIs_sort());
                        MyApplication.getBus().post(type);

                        List<ForumListActivityEntity.DataEntity.ThreadEntity> pageThreads = data.getData().getThread();
                        ((ForumListActivity) getActivity()).setHeadInfo(data.getData().getForum().get(0));

                        if (page == 1) {
                            // Page-1 rows end up as topped threads, then local posts, then server
                            // threads. The adapter is cleared only when local posts have not
                            // already been added.
                            if (!isAddUploadItemToAdapter) adapter.clear();
                            toppedCount = adapter.addToppedThreads(data.getData().getTopped());

                            // The flag keeps the local posts from being added twice to the same
                            // page-1 list.
                            if (!isAddUploadItemToAdapter && uploadFailItems != null && uploadFailItems.size() != 0) {
                                Logger.log("onResponse_success", "add failItem success");
                                adapter.addUploadItems(uploadFailItems);
                                isAddUploadItemToAdapter = true;
                            } else {
                                Logger.log("onResponse_success", "add failItem fail; isAddUploadItemToAdapter: " + isAddUploadItemToAdapter);
                            }
                        }
                        // A missing thread list counts as an empty page, which gives footer state
                        // 2 and stops further loading.
                        if (pageThreads == null) {
                            pageThreads = new ArrayList<>();
                        }
                        int count = 0;
                        try {
                            count = pageThreads.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        adapter.addThreads(pageThreads);//本页帖子录入
                        // A full page is 20 threads. With 20 or more threads the footer shows
                        // state 1 and canLoadMore becomes true. With 7 threads the footer shows
                        // state 2 and no more pages are requested.
                        if (count >= 0 && count < 20) adapter.setFooterState(2);
                        else adapter.setFooterState(1);
                        canLoadMore = count >= 20;
                    } else {
                        // A nonzero ret posts an empty sort list, shows the server's text and sets
                        // footer state 3. On page 1 it also shows the server-error layout with a
                        // retry.
                        FilterEvent fliter = new FilterEvent();
                        fliter.setTag("fliter_image");
                        fliter.setList(null);
                        MyApplication.getBus().post(fliter);

                        Toast.makeText(getActivity(), data.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                        if (page == 1) {
                            statusLayout.showServerError();
                            statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    statusLayout.showLoading(false);
                                    requestThreads(ForumListLatestReplyFragment.this.page, fid, sortType,
                                            typeId, filterType, filterCondition);

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply also posts an empty "fliter_image"
                    // list.
                    FilterEvent fliter = new FilterEvent();
                    fliter.setTag("fliter_image");
                    fliter.setList(null);
                    MyApplication.getBus().post(fliter);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Whether the local posts are currently among the adapter's rows. Upload events update rows in
     * place when it is true and add the whole local list when it is false.
     */
    private boolean isAddUploadItemToAdapter = false;
    /**
     * Whether scrolling to the last row may load the next page: the last page that came was full
     * and no request is in flight.
     */
    private boolean canLoadMore = false;
    /**
     * Tid from the last upload success. Refresh and filter confirm reset it to -1 only while
     * hasPendingReset is set.
     */
    private int publishedTid = -1;
    /**
     * Set by a "fliter_confirm" event. A value of 0 also gates the "fliter_image" post in
     * handleEntity.
     */
    private int filterType;
    private String filterCondition;

    private void initViews() {
        // Created here rather than at declaration, so requestThreads must not run before
        // initViews.
        dataLoader = new ForumThreadLoader<>();

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 1 and reloads the local posts so they reappear at
                // the top of the new list.
                page = 1;
                if (hasPendingReset) {
                    publishedTid = -1;
                    hasPendingReset = false;
                }
                isAddUploadItemToAdapter = false;
                loadUploadFailItems();
                requestThreads(page, forumId, sortType, typeId, filterType, filterCondition);
            }
        });

        recyclerView.setHasFixedSize(true);
        layoutManager = new FullyLinearLayoutManager(getActivity(), FullyLinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stored for onScrollStateChanged, which has no position of its own.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
                ScrollEvent event = new ScrollEvent();
                // A ScrollEvent is posted on every scroll callback. State 0 is set only for
                // vertical movement, and otherwise the event keeps the state a new ScrollEvent
                // has.
                if (dy != 0) {
                    event.setState(0);
                }
                MyApplication.getBus().post(event);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reached the last item while idle: load the next page
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && canLoadMore) {

                    // Not while a request is in flight, after the last page or after a failed page,
                    // which the footer retries, so page moves on only past a loaded page.
                    adapter.setFooterState(1);
                    page++;
                    // Example: page 1 returned 20 threads and the last row is visible when
                    // scrolling stops, so page becomes 2 and is requested; onBefore then blocks
                    // further increments until the reply arrives.
                    requestThreads(page, forumId, sortType, typeId, filterType, filterCondition);
                    Logger.log("onScrollStateChanged==》", "到底啦");
                }
                // State 1 is posted whenever scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ScrollEvent event = new ScrollEvent();
                    event.setState(1);
                    MyApplication.getBus().post(event);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The adapter is built over the threads list and gets the handler for its retry message.
        adapter = new ForumListAdapter(getActivity(), threads, handler);
        recyclerView.setAdapter(adapter);
        // The given position is used directly as an index into the local posts, and a removal out
        // of range is caught.
        adapter.setItemRemoveListener(new ForumListAdapter.ItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                try {
                    if (uploadFailItems != null && uploadFailItems.size() != 0) {
                        uploadFailItems.remove(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * While true, the next refresh or filter confirm also resets publishedTid to -1 and clears
     * this flag.
     */
    private boolean hasPendingReset = false;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_forumlist_latest_publish;
    }


    /**
     * From far down the list it first jumps to row 20 so the smooth scroll animates at most 20
     * rows. For example, from row 150 it jumps to 20 and then animates to 0.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            if (layoutManager.findFirstVisibleItemPosition() > 20) {
                recyclerView.scrollToPosition(20);
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
    }

    // Marks the local upload item as published and refreshes its row
    public void onEvent(UploadSuccessEvent upload) {
        Logger.log("UploadPublishForumSuccessEvent", "publish forum success");
        // Example: with toppedCount 2, position 0 is local post 0 and adapter row 2. Subtracting
        // toppedCount again recovers the local index.
        int position = upload.getPosition();
        position += toppedCount;
        try {
            // If the local posts are not shown yet, it marks the post as published and adds the
            // whole list. Otherwise it updates both the local copy and the adapter's copy and
            // redraws the single row.
            if (!isAddUploadItemToAdapter) {
                uploadFailItems.get(position - toppedCount).setState(0);
                // Integer.valueOf throws on a non-numeric tid, and the catch below then skips the
                // update.
                uploadFailItems.get(position - toppedCount).setTid(Integer.valueOf(upload.getTid()));
                adapter.addUploadItems(uploadFailItems);
                isAddUploadItemToAdapter = true;
            } else {
                ForumListActivityEntity.DataEntity.ThreadEntity item = uploadFailItems.get(position - toppedCount);
                publishedTid = Integer.valueOf(upload.getTid());
                item.setState(0);
                item.setTid(publishedTid);
                adapter.getThread(position - toppedCount).setState(0);
                adapter.getThread(position - toppedCount).setTid(publishedTid);
                adapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Marks the local upload item as failed and refreshes its row
    public void onEvent(UploadFailedEvent failed) {
        Logger.log("UploadForumFailedlEvent", "publish forum failure");
        int position = failed.getPosition();
        Logger.log("UploadForumFailedlEvent", "position: " + position + "; enterAfterPublishForum: " + enterAfterPublish + "; isAddUploadItemToAdapter: " + isAddUploadItemToAdapter);
        // As in the success handler, the upload position becomes an adapter row by skipping the
        // topped rows, and position minus toppedCount indexes the local items. No exception is caught.
        position += toppedCount;
        uploadFailItems.get(position - toppedCount).setState(2);
        // A failed upload updates the adapter row in place only if the local posts are already
        // shown. Otherwise it adds the whole list once.
        if (isAddUploadItemToAdapter) {
            adapter.getThread(position - toppedCount).setState(2);
            adapter.notifyItemChanged(position);
        } else {
            adapter.addUploadItems(uploadFailItems);
            isAddUploadItemToAdapter = true;
        }
    }

    /**
     * Only a "fliter_confirm" event for position 0 is acted on, and any other tag or position is
     * ignored. It reruns the same steps as a refresh, using the new filter.
     */
    public void onEvent(FilterEvent filter) {
        if ("fliter_confirm".equals(filter.getTag()) && filter.getPosition() == 0) {
            filterType = filter.getFilterType();
            filterCondition = filter.getFilterCondition();
            page = 1;
            if (hasPendingReset) {
                publishedTid = -1;
                hasPendingReset = false;
            }
            isAddUploadItemToAdapter = false;
            loadUploadFailItems();
            requestThreads(page, forumId, sortType, typeId, filterType, filterCondition);
        }
    }

    /**
     * Runs only when a user is logged in. Otherwise the previous local list is kept as it is.
     */
    private void loadUploadFailItems() {
        //加载数据库
        if (MyApplication.getInstance().isLogin()) {
            uploadFailItems.clear();
            String selUid = "" + MyApplication.getInstance().getUid();
            // Rows are matched on both forum and user and ordered by id descending, so index 0 is
            // the most recently saved post.
            List<Forum_PublishEntity> uploadFailItemList = new Select().
                    from(Forum_PublishEntity.class).where(" fid =  ? and uid = ? ", forumId, selUid).
                    orderBy(" id desc ").execute();

            if (uploadFailItemList != null && uploadFailItemList.size() != 0) {
                Logger.log("getUploadFailItemList", "uploadFailItemList not null; uploadFailItemList size: " + uploadFailItemList.size());
                uploadFailItems.clear();
                for (int i = 0; i < uploadFailItemList.size(); i++) {
                    Forum_PublishEntity upload = uploadFailItemList.get(i);
                    List<Forum_PublishEntity.ForumImagePathEntity> imagePathEntities = upload.imagePaths();

                    ForumListActivityEntity.DataEntity.ThreadEntity failItem = new ForumListActivityEntity.DataEntity.ThreadEntity();
                    failItem.setUploadItemDBId(upload.getId());

                    // State 2 is the same value that UploadFailedEvent sets, and
                    // UploadSuccessEvent sets 0.
                    if (enterAfterPublish && i == 0) {
                        failItem.setState(1);
                    } else {
                        failItem.setState(2);
                    }
                    failItem.setTid(0);
                    // Not inside a try, so a non-numeric forumId throws out of this method.
                    failItem.setFid(Integer.valueOf(forumId));

                    // A blank title falls back to the post content.
                    String subject = "" + upload.getForumTitle();

                    if (StringUtils.isEmpty(subject.trim())) {
                        subject = "" + upload.getForumContent();
                    }
                    // Removes every emoticon tag, for example "[s:12]hi[s:3]" becomes "hi". If
                    // nothing is left, the subject becomes a default text built from the user
                    // name.
                    Pattern emotion = Pattern.compile("\\[s:([0-9]+)\\]");
                    Matcher matcher = emotion.matcher(subject);
                    while (matcher.find()) {
                        subject = subject.replace(matcher.group(), "");
                    }
                    subject = subject.trim();
                    if (StringUtils.isEmpty(subject)) {
                        subject = "来自" + MyApplication.getInstance().getUserName() + "的帖子";
                    }

                    failItem.setSubject(subject);
                    failItem.setAuthorid(MyApplication.getInstance().getUid());
                    failItem.setAuthor("" + MyApplication.getInstance().getUserName());
                    // Fixed display values stand in for fields that the server would normally
                    // supply.
                    failItem.setPostdate("刚刚");
                    failItem.setHits(0);
                    failItem.setReplies("0阅读");

                    failItem.setIcon("");
                    failItem.setFname("");
                    failItem.setThreadtype(0);
                    failItem.setLastdate("");
                    failItem.setAttnum("0");

                    List<ForumListActivityEntity.DataEntity.ThreadEntity.ImgsEntity> imgsEntities = new ArrayList<>();
                    if (imagePathEntities != null && imagePathEntities.size() > 0) {
                        int imagePathSize = imagePathEntities.size();
                        // attnum counts every image, but at most three are added as thumbnails.
                        // For example, 5 images give attnum "5" and 3 thumbnails.
                        failItem.setAttnum("" + imagePathSize);
                        Logger.log("getUploadFailItemList", "imagePathSize: " + imagePathSize);
                        for (int imageIndex = 0; imageIndex < (imagePathSize > 3 ? 3 : imagePathSize); imageIndex++) {
                            ForumListActivityEntity.DataEntity.ThreadEntity.ImgsEntity images = new ForumListActivityEntity.DataEntity.ThreadEntity.ImgsEntity();
                            images.setAttachurl(imagePathEntities.get(imageIndex).getLocalImagePath());
                            imgsEntities.add(images);
                        }
                    }
                    failItem.setImgs(imgsEntities);
                    uploadFailItems.add(failItem);
                }
            } else Logger.log("getUploadFailItemList", " uploadFailItemList is null");
        }
    }
}

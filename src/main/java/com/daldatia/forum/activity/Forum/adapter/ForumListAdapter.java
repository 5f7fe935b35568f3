/*
 * Feeds a RecyclerView with rows built from two lists plus a footer. getItemViewType maps each row
 * to a list by offsetting with topped.size(), and onBindViewHolder fills the row and wires its
 * remove button or footer tap. The threads list is the caller's own and is changed in place.
 * uploadCount records how much of its head is local posts, so addUploadItems can swap them and a
 * remove can shrink them. Every change calls a notify method so the view matches the lists.
 */
package com.daldatia.forum.activity.Forum.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.Model;
import com.daldatia.forum.R;
import com.daldatia.forum.entity.forum.ForumListActivityEntity.DataEntity.ThreadEntity;
import com.daldatia.forum.entity.forum.Forum_PublishEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a forum's thread list: the topped threads, then one list that holds the user's local
 * posts followed by the page threads, then a footer (state 1 loading, 2 no more, 3 error, where a
 * tap sends what 1 to the handler). getThread(i) and the remove listener index that list, so its
 * item i is adapter row toppedCount + i.
 */
public class ForumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TOPPED = 0;
    private static final int TYPE_THREAD = 1;
    private static final int TYPE_FOOTER = 2;

    public interface ItemRemoveListener {
        void onItemRemove(int position);
    }

    private final Context context;
    private final List<ThreadEntity> threads;
    private final List<ThreadEntity> topped = new ArrayList<>();
    private final Handler handler;
    /** How many local posts lead the list. */
    private int uploadCount = 0;
    /**
     * Starts at 1, so a new list shows the loading footer. It indexes the texts table in
     * onBindViewHolder.
     */
    private int footerState = 1;
    private ItemRemoveListener itemRemoveListener;

    public ForumListAdapter(Context context, List<ThreadEntity> threads, Handler handler) {
        this.context = context;
        this.threads = threads;
        this.handler = handler;
    }

    /**
     * Adds topped rows and returns how many there are.
     */
    public int addToppedThreads(List<ThreadEntity> list) {
        // A null list adds nothing but still refreshes the view.
        if (list != null) topped.addAll(list);
        notifyDataSetChanged();
        return topped.size();
    }

    public void addToppedData(List<ThreadEntity> list) {
        addToppedThreads(list);
    }

    public void addThreads(List<ThreadEntity> list) {
        if (list != null) threads.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<ThreadEntity> list) {
        addThreads(list);
    }

    /**
     * Puts the local posts at the head of the list, in place of those put there before.
     */
    public void addUploadItems(List<ThreadEntity> items) {
        // Drops the previous uploadCount local posts before inserting the new ones at index 0. For
        // example, with 2 old posts and 3 new, threads loses its first 2 items, gains 3 at the
        // head, and uploadCount becomes 3. Server threads after them keep their order.
        threads.subList(0, uploadCount).clear();
        threads.addAll(0, items);
        uploadCount = items.size();
        notifyDataSetChanged();
    }

    public void clear() {
        topped.clear();
        threads.clear();
        uploadCount = 0;
        notifyDataSetChanged();
    }

    public void setFooterState(int state) {
        footerState = state;
        // The footer is always the last row, so only that row is redrawn.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setItemRemoveListener(ItemRemoveListener listener) {
        itemRemoveListener = listener;
    }

    public ThreadEntity getThread(int position) {
        return threads.get(position);
    }

    @Override
    public int getItemCount() {
        // Plus one for the footer: 2 topped and 3 threads give 6 rows, with the footer at row 5.
        return topped.size() + threads.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < topped.size()) return TYPE_TOPPED;
        // Rows from topped.size() up to the footer map to threads. With 2 topped, row 3 is threads
        // item 1.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_THREAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_forum_footer : R.layout.item_forum_thread;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            int[] texts = {0, R.string.footer_loading, R.string.footer_no_more, R.string.footer_error};
            ((TextView) view).setText(texts[footerState]);
            // Only the error state is tappable. The listener is cleared in other states because
            // holders are reused across binds.
            view.setOnClickListener(footerState != 3 ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows loading before the handler is asked for more.
                    setFooterState(1);
                    handler.sendEmptyMessage(1);
                }
            });
            return;
        }
        ThreadEntity thread = type == TYPE_TOPPED ? topped.get(position) : threads.get(position - topped.size());
        ((TextView) view.findViewById(R.id.tv_subject)).setText(thread.getSubject());
        ((TextView) view.findViewById(R.id.tv_info)).setText(thread.getAuthor() + "  " + thread.getPostdate() + "  " + thread.getReplies());
        // Topped rows are always labelled as topped. Other rows show uploading for state 1, failed
        // for state 2, and nothing otherwise.
        int state = type == TYPE_TOPPED ? R.string.topped
                : thread.getState() == 1 ? R.string.state_uploading : thread.getState() == 2 ? R.string.state_failed : 0;
        ((TextView) view.findViewById(R.id.tv_state)).setText(state == 0 ? "" : context.getString(state));
        LinearLayout images = (LinearLayout) view.findViewById(R.id.ll_imgs);
        // Recycled rows still hold the images of the row they showed before.
        images.removeAllViews();
        if (thread.getImgs() != null) {
            // This is 72 dp in pixels. At density 2 that is 144 px, with an 18 px gap after each
            // image.
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            for (ThreadEntity.ImgsEntity img : thread.getImgs()) {
                SimpleDraweeView image = new SimpleDraweeView(context);
                image.setBackgroundColor(0xFFE0E4E8);
                image.setImageURI(img.getAttachurl().startsWith("/") ? Uri.parse("file://" + img.getAttachurl()) : Uri.parse(img.getAttachurl()));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = size / 8;
                images.addView(image, params);
            }
        }
        View remove = view.findViewById(R.id.btn_remove);
        // Only thread rows in state 2 (failed) offer removal.
        remove.setVisibility(type == TYPE_THREAD && thread.getState() == 2 ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not from the bound position, because earlier removals shift
                // the rows.
                int i = holder.getAdapterPosition() - topped.size();
                // Removes the item from threads and deletes its stored post by uploadItemDBId.
                Model.delete(Forum_PublishEntity.class, threads.remove(i).getUploadItemDBId());
                // The removed row is counted as one of the local posts at the head, so their count
                // shrinks by one.
                uploadCount--;
                notifyItemRemoved(i + topped.size());
                // The listener gets the threads index, matching getThread, not the adapter row.
                if (itemRemoveListener != null) itemRemoveListener.onItemRemove(i);
            }
        });
    }
}

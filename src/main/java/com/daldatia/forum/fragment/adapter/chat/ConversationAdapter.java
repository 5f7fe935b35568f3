/*
 * Binds each EMConversation in the list it is given to one item_conversation row, reading the
 * nick, avatar, text and time from the conversation's last message and the unread count from the
 * conversation itself. setData replaces the list and redraws every row. The list is kept by
 * reference, so a caller that changes it sees the change on the next bind.
 */
package com.daldatia.forum.fragment.adapter.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldatia.forum.R;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the chat conversation list: the sender's nick ("from") and avatar ("fheadimg") from the
 * last message, its text and time, and the unread count.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Whether the conversations are being changed; the list clears it after each load. */
    private static boolean status = false;

    private final Context context;
    /**
     * Held by reference; getItemCount and getConversationCount both report its size.
     */
    private List<EMConversation> conversations;

    public ConversationAdapter(Context context, List<EMConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    /**
     * Static, so the flag is shared by every adapter instance.
     */
    public static void setStatus(boolean status) {
        ConversationAdapter.status = status;
    }

    public void setData(List<EMConversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    public int getConversationCount() {
        return conversations.size();
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Each conversation is expected to have a last message with a text body; any other body
        // type fails the TextMessageBody cast. When the message has no "from" attribute, the nick
        // falls back to the conversation's user name, and the avatar URI falls back to null. The
        // time is shown as month-day hour:minute (for example 03-05 14:07) in the default locale
        // and time zone.
        EMConversation conversation = conversations.get(position);
        EMMessage last = conversation.getLastMessage();
        ((TextView) view.findViewById(R.id.tv_nick)).setText(last.getStringAttribute("from", conversation.getUserName()));
        ((SimpleDraweeView) view.findViewById(R.id.sdv_avatar)).setImageURI(last.getStringAttribute("fheadimg", null));
        ((TextView) view.findViewById(R.id.tv_message)).setText(((TextMessageBody) last.getBody()).getMessage());
        ((TextView) view.findViewById(R.id.tv_time)).setText(
                new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last.getMsgTime())));
        // For a count of 1 the badge shows "1"; for 0 it is hidden, not shown as "0".
        TextView unread = (TextView) view.findViewById(R.id.tv_unread);
        unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
        unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
    }
}

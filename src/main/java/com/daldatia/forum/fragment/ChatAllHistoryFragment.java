/*
 * Shows the signed-in user's chat conversations, newest first, and seeds a fixed set of system
 * notice conversations. Lifecycle callbacks and the chat connection listener post codes to one
 * Handler, which routes them: 0 shows the connection error, 1 restores the list and posts 1000,
 * 1000 scans the list for system senders and posts 1001, and 1001 imports a local placeholder
 * message for each sender not yet seen. refreshConversations refills the shared conversations list
 * in place and hands it to the adapter. Login state decides whether the list or the sign-in panel
 * shows, and the has*Msg flags and messagesPending carry state between these steps.
 */
package com.daldatia.forum.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.NetUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daldatia.forum.MainTabActivity;
import com.daldatia.forum.MyApplication;
import com.daldatia.forum.R;
import com.daldatia.forum.activity.Chat.ChatContactsActivity;
import com.daldatia.forum.activity.LoginActivity;
import com.daldatia.forum.api.AdminMessageSender;
import com.daldatia.forum.callback.ResponseCallback;
import com.daldatia.forum.base.BaseFragment;
import com.daldatia.forum.event.LoginOutEvent;
import com.daldatia.forum.fragment.adapter.chat.ConversationAdapter;
import com.daldatia.forum.util.ResourceUtils;
import com.daldatia.forum.util.Logger;
import com.daldatia.forum.util.StringUtils;
import com.daldatia.forum.wedgit.DoubleTapTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ChatAllHistoryFragment extends BaseFragment {

	private static Spannable spannableTitle = null;
	@BindView(R.id.tv_title)
	DoubleTapTextView tvTitle;
	@BindView(R.id.swiperefreshlayout)
	SwipeRefreshLayout swiperefreshlayout;
	/**
	 * Mirrors the last onHiddenChanged value; onResume skips reloading while the fragment is
	 * hidden.
	 */
	protected boolean isHidden;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.ll_error_item)
	LinearLayout errorItemContainer;
	@BindView(R.id.tv_connect_errormsg)
	TextView tv_connect_errormsg;
	@BindView(R.id.rel_nologin)
	RelativeLayout rel_nologin;
	@BindView(R.id.btn_gologin)
	Button btn_gologin;
	@BindView(R.id.img_contacts)
	SimpleDraweeView imb_contacts;
	@BindView(R.id.sdv_icon)
	SimpleDraweeView sdv_icon;
	@BindView(R.id.tool_bar)
	Toolbar tool_bar;
	@BindView(R.id.fragment_Chat)
	RelativeLayout fragment_Chat;

	/**
	 * Each flag is set once checkSystemConversations finds a conversation whose user name matches
	 * that system sender; importSystemMessages imports a placeholder only while its flag is false.
	 */
	private boolean hasAdminMsg = false;
	private boolean hasCommentMsg = false;
	private boolean hasLikeMsg = false;
	private boolean hasWalletMsg = false;
	private boolean hasDailyTopicMsg = false;
	private boolean hasMakeFriendMsg = false;
	/**
	 * onResume queues a seeding pass only once this is false. It is cleared at the end of
	 * importSystemMessages, or at init when logged out, since no import will run then.
	 */
	private boolean messagesPending = true;//系统消息导入完成前为true
	/**
	 * Set by the connection listener for two specific error codes; while set, becoming visible
	 * does not reload, and the value is written to the saved instance state.
	 */
	protected boolean isConflict;
	private LinearLayoutManager layoutManager;

	private ConversationAdapter adapter;

	private AdminMessageSender<String> adminMessageSender;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_chat;
	}

	@Override
	protected void init() {
		initViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isConflict) {
			outState.putBoolean("isConflict", true);
		}
	}

	/**
	 * The same instance is passed to the adapter, refilled in place by refreshConversations and
	 * emptied on logout.
	 */
	protected List<EMConversation> conversations = new ArrayList<EMConversation>();

	/**
	 * Every step runs inside one try block, so an exception is only printed and the steps after it
	 * do not run.
	 */
	private void initViews() {
		try {
			tool_bar.setContentInsetsAbsolute(0, 0);
			swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// The reload itself is synchronous; the 1000 ms delay only keeps the spinner
					// visible before it is turned off.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshConversations();
							swiperefreshlayout.setRefreshing(false);
						}
					}, 1000);
				}
			});
			// Registration lets onEventMainThread receive LoginOutEvent; onDestroy unregisters.
			MyApplication.getBus().register(this);

			btn_gologin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			});
			recyclerView.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setNestedScrollingEnabled(false);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			// Conversations are loaded before the adapter is built, so its first render already
			// has them.
			if (MyApplication.getInstance().isLogin()) {
				conversations.addAll(loadConversations());
				rel_nologin.setVisibility(View.GONE);
				swiperefreshlayout.setVisibility(View.VISIBLE);
			} else {
				rel_nologin.setVisibility(View.VISIBLE);
				swiperefreshlayout.setVisibility(View.GONE);
				messagesPending = false;
			}
			adapter = new ConversationAdapter(context, conversations);
			recyclerView.setAdapter(adapter);
			// The listener only posts codes to the handler; onDestroy removes it.
			EMChatManager.getInstance().addConnectionListener(
					connectionListener);
			registerForContextMenu(recyclerView);

			imb_contacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MyApplication.getInstance().isLogin()) {
						context.startActivity(new Intent(context, ChatContactsActivity.class));
					} else {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}
			});
			// Assumes the host activity is a MainTabActivity; the cast fails under any other host.
			sdv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((MainTabActivity) getActivity()).showshawdon();
				}
			});
			tvTitle.setOnDoubleTapListener(new DoubleTapTextView.OnDoubleTapListener() {
				@Override
				public void onDoubleTap() {
					scrollToTop();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshLoginView() {
		if (MyApplication.getInstance().isLogin()) {
			if (sdv_icon == null) {
				Logger.d("ChatFragment_setIcon", "setIcon is null");
			} else {
				Logger.d("ChatFragment_setIcon", "setIcon not null");
				try {
					sdv_icon.setImageURI(Uri.parse("" + MyApplication.getInstance().getUserDataEntity().getFaceurl()));
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
			if (rel_nologin != null) {
				rel_nologin.setVisibility(View.GONE);
			}

		} else {
			//没有登录
			try {
				if (sdv_icon != null) {
					String uri = "res://" + getActivity().getPackageName() + "/" + R.mipmap.icon_default_avatar;
					sdv_icon.setImageURI(Uri.parse(uri));
				}
				showConnectionError();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		// Becoming visible reloads the list unless a conflict was recorded.
		if (!hidden && !isConflict) {
			refreshConversations();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(getClass().getSimpleName(), "onResume");
		refreshLoginView();
		// Example: on a fresh account the adapter holds 0 conversations, so code 1000 fires after
		// 1 s, runs the scan, then the import via 1001.
		if (!isHidden) {
			refreshConversations();
			if (!messagesPending) {
				Logger.d("sendEmptyHXMessage", "onResume");
				if (adapter.getConversationCount() <= 2)
					handler.sendEmptyMessageDelayed(1000, 1000);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.getBus().unregister(this);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	/**
	 * Takes the admin id from the base settings; an id of 0 falls back to the string resource, and
	 * 5 becomes "5". It returns true at once if the conversation has messages in memory. Otherwise
	 * it loads up to 10 from the database and decides by the stored total.
	 */
	public boolean hasAdminConversation() {
		int admin_uid = MyApplication.getInstance().getBaseSettingEntity().getAdmin_uid();
		String admin_uid_msg = "";
		if (admin_uid == 0) {
			admin_uid_msg = ResourceUtils.getString(R.string.hxadmin_uid);
		} else {
			admin_uid_msg = String.valueOf(admin_uid);
		}
		EMConversation item = EMChatManager.getInstance().getConversationByType(admin_uid_msg, EMConversation.EMConversationType.Chat);
		List<EMMessage> msgList = item.getAllMessages();
		int hasSize;
		if (msgList != null) {
			hasSize = msgList.size();
		} else {
			hasSize = 0;
		}
		//是否含有客服消息
		boolean hasKeFu;
		if (hasSize > 0) {
			hasKeFu = true;
		} else {
			// 内存中没有消息时从数据库加载
			if (hasSize < item.getAllMsgCount() && hasSize < 10) {
				String msgId = null;
				if (msgList != null && msgList.size() > 0) {
					msgId = msgList.get(0).getMsgId();
				}
				item.loadMoreMsgFromDB(msgId, 10);
			}
			// The answer comes from the total stored count, not from how many messages the load
			// brought into memory.
			hasKeFu = item.getAllMsgCount() > 0;
		}
		return hasKeFu;
	}

	/**
	 * 获取会话列表
	 */
	protected List<EMConversation> loadConversations() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversationTable = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		// 先记下每个会话最后一条消息的时间，保证排序过程中时间不变
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Holds the table's own lock while iterating, because iterating a Hashtable's values view
		// without it can throw on concurrent change.
		synchronized (conversationTable) {
			for (EMConversation conversation : conversationTable.values()) {
				// Conversations with no messages are skipped, so getLastMessage is called only
				// when one exists.
				if (conversation.getAllMessages().size() != 0) {
					// Each timestamp is captured once, so the sort order cannot shift if a new
					// message arrives mid-sort.
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the exception is printed and the unsorted order is returned.
		try {
			sortConversations(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		ConversationAdapter.setStatus(false);
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 *
	 * @param sortList
	 */
	private void sortConversations(List<Pair<Long, EMConversation>> sortList) {
		// Sorts in descending order of time. For times 100 and 200, comparing con1=100 with
		// con2=200 returns 1, so 200 comes first and the newest conversation sits at the top.
		Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * When logged out, shows the sign-in panel in place of the list. When logged in, shows the
	 * error strip, with text chosen by whether a network is available.
	 */
	protected void showConnectionError() {
		try {
			Logger.d("onConnectionDisconnected", "执行了onConnectionDisconnected");
			if (!MyApplication.getInstance().isLogin()) {
				if (swiperefreshlayout != null) {
					swiperefreshlayout.setVisibility(View.GONE);
				}
				if (rel_nologin != null) {
					rel_nologin.setVisibility(View.VISIBLE);
				}
			} else {
				rel_nologin.setVisibility(View.GONE);
				if (NetUtils.hasNetwork(getActivity())) {
					tv_connect_errormsg.setText("连接不到聊天服务器,正在重连...请稍候");
				} else {
					tv_connect_errormsg.setText("世界上最遥远的距离就是没网，检查设置...");
				}
				errorItemContainer.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the list after a reconnect, reloads it, then posts 1000 so the system-sender scan
	 * sees the fresh list.
	 */
	protected void handleConnected() {
		try {
			rel_nologin.setVisibility(View.GONE);
			errorItemContainer.setVisibility(View.GONE);
			swiperefreshlayout.setVisibility(View.VISIBLE);
			refreshConversations();
			handler.sendEmptyMessage(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新页面
	 */
	public void refreshConversations() {
		// When logged out the list is left as is; LoginOutEvent does the clearing.
		try {
			if (MyApplication.getInstance().isLogin()) {
				Logger.d("ChatAllHistoryFragment", "执行了refresh");
				conversations.clear();
				conversations.addAll(loadConversations());
				if (adapter != null) {
					adapter.setData(conversations);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Delivered by the event bus on the main thread; resets the avatar and empties the shared
	 * list. The has*Msg flags are left untouched.
	 */
	public void onEventMainThread(LoginOutEvent event) {
		Logger.d("onEventMainThread", "收到了LoginOutEvent");
		String uri = "res://" + getActivity().getPackageName() + "/" + R.mipmap.icon_default_avatar;
		sdv_icon.setImageURI(Uri.parse(uri));
		conversations.clear();
		adapter.setData(conversations);
	}

	/**
	 * Posting to the handler runs the scan after messages already queued. The admin sender is
	 * matched against the string resource id, not the settings id used by hasAdminConversation.
	 */
	private void checkSystemConversations() {
		Logger.d("sendSomeMusrMessage", "执行了sendSomeMusrMessage");
		this.handler.post(new Runnable() {
			public void run() {
				// A conversation seen once sets its flag, and flags are only reset when the list
				// is empty.
				if (conversations.size() > 0) {
					Logger.d("sendSomeMusrMessage", "conversationList.size()>0");
					for (int i = 0; i < conversations.size(); i++) {
						String user = "" + conversations.get(i).getUserName();
						Logger.d("sendSomeMusrMessage", user);
						if (user.equals(ResourceUtils.getString(R.string.hxadmin_uid)))
							hasAdminMsg = true;
						if (user.equals("comment")) {
							hasCommentMsg = true;
						}
						if (user.equals("like")) {
							hasLikeMsg = true;
						}
						if (user.equals("qianfan_wallet_notice")) {
							hasWalletMsg = true;
						}
						if (user.equals("qianfan_daily_topic")) {
							hasDailyTopicMsg = true;
						}
						if (user.equals("qianfan_make_friend")) {
							hasMakeFriendMsg = true;
						}
					}
				} else {
					Logger.d("sendSomeMusrMessage", "conversationList.size()==0");
					hasAdminMsg = false;
					hasCommentMsg = false;
					hasLikeMsg = false;
					hasWalletMsg = false;
					hasDailyTopicMsg = false;
					hasMakeFriendMsg = false;
				}
				// Always chains to the import step, even when every flag is already true.
				handler.sendEmptyMessage(1001);
			}
		});
	}

	/**
	 * Runs on the chat library's callback thread and forwards to the handler, which runs on the
	 * looper of the thread that created this fragment.
	 */
	protected EMConnectionListener connectionListener = new EMConnectionListener() {
		@Override
		public void onDisconnected(int error) {
			// These two codes only set isConflict and show no error; any other code posts 0 to
			// show the connection error.
			if ((error == -1023) || (error == -1014)) {
				isConflict = true;
				Logger.d("onDisconnected", "error == EMError.USER_REMOVED || error == EMError.CONNECTION_CONFLICT");
			} else {
				handler.sendEmptyMessage(0);
				Logger.d("sendEmptyHXMessage", "onDisconnected");
			}
		}

		@Override
		public void onConnected() {
			handler.sendEmptyMessage(1);
			Logger.d("sendEmptyHXMessage", "onConnected");
		}
	};

	/**
	 * Builds a received text message from the given sender to the current user, with nickname and
	 * avatar attributes. An empty text becomes a single space, and the unread state is set
	 * straight from hasRead. Any exception returns null.
	 */
	private EMMessage createMessage(String from, String fromNick, String fromHead, String real, boolean hasRead) {
		EMMessage msg = null;
		try {
			msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			TextMessageBody body;
			if (StringUtils.isEmpty(real)) {
				body = new TextMessageBody(" ");
			} else {
				body = new TextMessageBody("" + real);
			}
			msg.addBody(body);
			msg.setFrom(from);
			msg.setUnread(hasRead);
			msg.setAttribute("from", "" + fromNick);
			msg.setAttribute("fheadimg", "" + fromHead);
			msg.setAttribute("theadimg", "" + MyApplication.getInstance().getUserDataEntity().getFaceurl());
			msg.setAttribute("to", "" + MyApplication.getInstance().getUserName());
			msg.setAttribute("followed", 1);
			msg.setTo("" + MyApplication.getInstance().getUid());
			// The current time places the imported conversation at the top of the newest-first
			// order.
			msg.setMsgTime(System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
			msg = null;
		}

		return msg;
	}

	/**
	 * For each flag still false it imports a placeholder message. It does not set those flags
	 * itself; the next scan sets them when it finds the new conversation. The admin welcome is
	 * sent only if hasAdminConversation finds nothing, and hasAdminMsg is set either way.
	 * messagesPending clears even when logged out or after an exception.
	 */
	private void importSystemMessages() {
		try {
			Logger.d("sendEmptyHXMessage", "执行了sendEmptyHXMessage");
			if (MyApplication.getInstance().isLogin()) {
				if (!hasAdminMsg) {
					boolean hasKeFu = hasAdminConversation();
					if (!hasKeFu) {
						Logger.d("sendEmptyHXMessage", "hasKeFu");
						sendAdminMessage();
					}
					hasAdminMsg = true;
				}
				if (!hasMakeFriendMsg) {
					Logger.d("sendEmptyHXMessage", "hasFriend");
					EMMessage friendMsg = createMessage("qianfan_make_friend", "交友通知", "http://image.cdn.example/gold_pocket.png",
							"点击查看你的交友通知哦", false);
					EMChatManager.getInstance().importMessage(friendMsg, true);
				}
				if (!hasCommentMsg) {
					Logger.d("sendEmptyHXMessage", "hasReply");
					EMMessage replyMsg = createMessage("comment", "评论通知", "http://pic.cdn.example/attachment/upload/small/46/1685246.jpg",
							"点击查看别人给你的评论哦", false);
					EMChatManager.getInstance().importMessage(replyMsg, true);
				}
				if (!hasLikeMsg) {
					Logger.d("sendEmptyHXMessage", "hasLike");
					EMMessage likeMsg = createMessage("like", "点赞通知", "http://pic.cdn.example/attachment/upload/small/46/1685246.jpg",
							"点击查看别人给你的赞哦", false);
					EMChatManager.getInstance().importMessage(likeMsg, true);
				}
				if (!hasWalletMsg) {
					Logger.d("sendEmptyHXMessage", "hasGold");
					EMMessage goldMsg = createMessage("qianfan_wallet_notice", "钱包通知", "http://image.cdn.example/gold_pocket.png",
							"点击查看记录", false);
					EMChatManager.getInstance().importMessage(goldMsg, true);
				}
				if (!hasDailyTopicMsg) {
					Logger.d("sendEmptyHXMessage", "hasTodayHot");
					EMMessage todayHotMsg = createMessage("qianfan_daily_topic", "今日头条", "http://image.cdn.example/gold_pocket.png",
							"点击查看最新热点", false);
					EMChatManager.getInstance().importMessage(todayHotMsg, true);
				}
			} else {
				Logger.d("sendEmptyHXMessage", "未登录");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		messagesPending = false;
	}

	/**
	 * Creates the sender on first use and reuses it afterwards. It passes the admin id, name and
	 * image from resources and the current user's uid, avatar and name; the response goes to the
	 * base callback's onResponse.
	 */
	private void sendAdminMessage() {
		if (adminMessageSender == null)
			adminMessageSender = new AdminMessageSender<String>();
		String message = ResourceUtils.getString(R.string.hxadmin_message);
		// Swaps the fixed forum name in the message template for this app's name.
		message = message.replace("示例论坛", getResources().getString(R.string.app_name));
		adminMessageSender.send("" + ResourceUtils.getString(R.string.hxadmin_uid), "" + ResourceUtils.getString(R.string.hxadmin_name), "" + ResourceUtils.getString(R.string.hxadmin_image), ""
				+ MyApplication.getInstance().getUid(), "" + MyApplication.getInstance().getUserDataEntity().getFaceurl(), ""
				+ MyApplication.getInstance().getUserName(), message, new ResponseCallback() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				super.onResponse(response);
			}
		});

	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onStop() {
		super.onStop();
		Logger.d("onStop", "onStop");
	}

	public void onPause() {
		super.onPause();
		Logger.d("onPause", "onPause");
	}

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showConnectionError();
					break;
				case 1:
					handleConnected();
					break;
				case 1000:
					checkSystemConversations();
					break;
				case 1001:
					importSystemMessages();
					break;
				// Code 1234 sends the admin welcome directly, without the hasAdminConversation
				// check.
				case 1234:
					sendAdminMessage();
					break;
			}
		}
	};

	/**
	 * If the first visible row is past 20, it first jumps to row 20, so the animated scroll covers
	 * at most about 20 rows. From row 150 it jumps to 20, then animates to 0. Unless a refresh is
	 * already showing, it then shows the spinner and reloads after 1 s.
	 */
	public void smoothScrollToTop() {
		if (recyclerView != null) {
			if (layoutManager.findFirstVisibleItemPosition() > 20) {
				recyclerView.scrollToPosition(20);
			}
			recyclerView.smoothScrollToPosition(0);
			if (swiperefreshlayout != null && !swiperefreshlayout.isRefreshing()) {
				swiperefreshlayout.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshConversations();
						swiperefreshlayout.setRefreshing(false);
					}
				}, 1000);
			}
		}
	}

	/**
	 * Same as smoothScrollToTop but jumps without animation; the title's double-tap calls it.
	 */
	public void scrollToTop() {
		if (recyclerView != null) {
			if (layoutManager.findFirstVisibleItemPosition() > 20) {
				recyclerView.scrollToPosition(20);
			}
			recyclerView.scrollToPosition(0);
			if (swiperefreshlayout != null && !swiperefreshlayout.isRefreshing()) {
				swiperefreshlayout.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshConversations();
						swiperefreshlayout.setRefreshing(false);
					}
				}, 1000);
			}
		}
	}
}

/*
 * Shows a live room's chat feed and routes incoming room events to the live activity that hosts
 * it. A broadcast receiver registered in onResume handles four room actions. Chat bodies are
 * parsed from JSON and split by type: some go to the activity as popups, level upgrades, status
 * changes or forced exits, and those meant for the list go into the pending multiChatMessages
 * queue. A handler started in onCreateView moves that queue into the adapter once a second and
 * scrolls to the end, while addMyChatMessage and addChatMessages update the list at once. onAttach
 * must run first, since it sets mActivity, myUserId and both lists.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.adapter.ChatRoomAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * Receives adapter row clicks through OnItemClickListener and forwards the tapped message to
 * whichever of the two live activities hosts the fragment.
 */
public class ChatRoomFragment extends Fragment implements OnItemClickListener<ChatMessage> {
    private static final String LOG_TAG = "ChatRoomFragment";
    /**
     * Handler message code for the once-a-second flush of queued messages into the list.
     */
    private static final int MSG_SHOW_MULTI_MESSAGES = 10;
    private Activity mActivity;
    private BroadcastReceiver mReceiver;

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private SharedPreferences sharedPreferences;
    /**
     * Current user's id from default preferences, 0 when none is stored; compared with sender_id
     * to tell the user's own danmu and gift messages from other people's.
     */
    private long myUserId;

    /**
     * Host and viewer come from the arguments; their nicknames decide which incoming messages are
     * left out of the list.
     */
    private User mHost;
    private User mViewer;

    private ChatRoomAdapter chatRoomAdapter;

    private List<ChatMessage> chatMessageList;
    /**
     * Messages waiting for the next handler flush; filled by addChatMessage and emptied by the
     * MSG_SHOW_MULTI_MESSAGES case.
     */
    private List<ChatMessage> multiChatMessages;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        L.i("ChatRoomFragment onAttach");
        // Falls back to getActivity() when the context is not an Activity, so mActivity is set
        // before onCreate and onCreateView use it.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        myUserId = sharedPreferences.getLong("user_id", 0);
        L.i("ChatRoomFragment myUserId:" + myUserId);

        // The lists are created here, before the receiver or the handler can touch them.
        chatMessageList = new ArrayList<>();
        multiChatMessages = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("ChatRoomFragment onCreate");

        // Both users are optional; with no argument bundle they stay null, and then doJoinRoom and
        // doLeaveRoom add nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHost = (User) bundle.getSerializable("user_host");
            mViewer = (User) bundle.getSerializable("user_viewer");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        L.i("ChatRoomFragment onCreateView");
        View mRootView = inflater.inflate(R.layout.fragment_chat_room, container, false);
        ButterKnife.inject(this, mRootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Stacking from the end keeps a short list anchored at the bottom, the way a chat feed
        // reads.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        chatRoomAdapter = new ChatRoomAdapter(mActivity);
        chatRoomAdapter.addHeader();
        chatRoomAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(chatRoomAdapter);
        // Scrolls only when the new adapter already has rows, because getItemCount() - 1 would be
        // -1 on an empty one.
        if (chatRoomAdapter.getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(chatRoomAdapter.getItemCount() - 1);
        }

        initWatchingLiveAvatar();

        // Starts the flush loop: the first MSG_SHOW_MULTI_MESSAGES fires after 1000 ms, and each
        // run posts the next one until onDestroy removes them.
        mMainHandler.sendEmptyMessageDelayed(MSG_SHOW_MULTI_MESSAGES, 1000);
        return mRootView;
    }

    @Override
    public void onItemClick(ChatMessage itemValue, int resId, int position) {
        L.i("ChatRoomFragment onItemClick");
        // A tap opens the mini homepage window for the tapped message only in the two known live
        // activities; in any other host the click does nothing.
        if (mActivity instanceof AnchorLiveActivity) {
            ((AnchorLiveActivity)mActivity).showMiniHomepageWindow(itemValue);
        } else if (mActivity instanceof MyLiveActivity) {
            ((MyLiveActivity)mActivity).showMiniHomepageWindow(itemValue);
        }
    }

    /**
     * Adds the message straight to the adapter, skipping the one-second queue, then jumps to the
     * end; it does nothing until onCreateView has created the adapter.
     */
    public void addMyChatMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment addMyChatMessage");

        if (chatRoomAdapter != null) {
            chatRoomAdapter.addChatMessage(chatMessage);
            mRecyclerView.scrollToPosition(chatRoomAdapter.getItemCount() - 1);
        }
    }

    /**
     * Only queues the message, so it appears on the next handler flush, at most about a second
     * later; null messages are ignored.
     */
    public void addChatMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment addChatMessage");
        if (chatMessage != null)
            multiChatMessages.add(chatMessage);
    }

    /**
     * Appends a batch and scrolls without animation to the last row; the flush loop calls it, and
     * it is ignored while the adapter is null.
     */
    public void addChatMessages(List<ChatMessage> chatMessages) {
        L.i("ChatRoomFragment addChatMessages");

        if (chatRoomAdapter != null) {
            chatRoomAdapter.addChatMessages(chatMessages);
            mRecyclerView.scrollToPosition(chatRoomAdapter.getItemCount() - 1);
        }
    }

    private void initWatchingLiveAvatar() {
        if (mActivity instanceof AnchorLiveActivity) {

        } else if (mActivity instanceof MyLiveActivity) {

        }
    }

    /**
     * Replaces host and viewer after creation, reading the same keys as onCreate; a null bundle
     * keeps the current users.
     */
    public void updateArguments(Bundle bundle) {
        L.i("ChatRoomFragment updateArguments");
        if (bundle != null) {
            mHost = (User) bundle.getSerializable("user_host");
            mViewer = (User) bundle.getSerializable("user_viewer");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("ChatRoomFragment onResume");

        // Unregisters the receiver left from an earlier resume, since onPause leaves it
        // registered, so only one receiver is live at a time.
        if (mReceiver != null)
            mActivity.unregisterReceiver(mReceiver);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "tv.ixsatix.get.chat.room.message":
                        doChatRoomMessage(intent);
                        break;
                    case "tv.ixsatix.host.close.room":
                        doHostCloseRoom(intent);
                        break;
                    case "tv.ixsatix.join.room":
                        doJoinRoom(intent);
                        break;
                    case "tv.ixsatix.leave.room":
                        doLeaveRoom(intent);
                        break;
                }
            }
        };

        // The same receiver is registered once per action, each time with its own single-action
        // filter.
        IntentFilter filterChatRoomMessage = new IntentFilter();
        filterChatRoomMessage.addAction("tv.ixsatix.get.chat.room.message");
        Utils.registerAppReceiver(mActivity, mReceiver, filterChatRoomMessage);

        IntentFilter filterHostCloseRoom = new IntentFilter();
        filterHostCloseRoom.addAction("tv.ixsatix.host.close.room");
        Utils.registerAppReceiver(mActivity, mReceiver, filterHostCloseRoom);

        IntentFilter filterJoinRoom = new IntentFilter();
        filterJoinRoom.addAction("tv.ixsatix.join.room");
        Utils.registerAppReceiver(mActivity, mReceiver, filterJoinRoom);

        IntentFilter filterLeaveRoom = new IntentFilter();
        filterLeaveRoom.addAction("tv.ixsatix.leave.room");
        Utils.registerAppReceiver(mActivity, mReceiver, filterLeaveRoom);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i("ChatRoomFragment onPause");
    }

    private void doChatRoomMessage(Intent intent) {
        L.i("ChatRoomFragment doChatRoomMessage");
        if (intent != null) {
            String from = intent.getStringExtra("bundle_from");
            String message = intent.getStringExtra("bundle_body");
            L.i("ChatRoomFragment message: " + message + ", \nfrom: " + from);

            // Derives the sender's JID from the room address; when this gives null, the from_jid
            // parsed from the JSON is kept.
            String mJID = Utils.getJidFromChatRoom(from);
            L.i("ChatRoomFragment mJID:" + mJID);

            // A body equal to the close-room prompt text is a control message, not JSON: the
            // anchor activity is forced out of the room, and other hosts ignore it.
            if (message.equals(mActivity.getResources().getString(R.string.default_close_chat_room_prompt))) {
                if (mActivity instanceof AnchorLiveActivity) {
                    ((AnchorLiveActivity)mActivity).forceExitChatRoom();
                }
            } else {
                // Any failure while parsing or handling, such as bad JSON or a non-numeric
                // share_to, is caught below; the stack trace is printed and the message is
                // dropped.
                try {
                    ChatMessage chatMessage = JsonUtils.fromJson(message, ChatMessage.class);

                    if (mJID != null)
                        chatMessage.setFrom_jid(mJID);

                    L.i("ChatRoomFragment chatMessage.name:" + chatMessage.getName()
                            + ", chatMessage.message:" + chatMessage.getMessage() + ", chatMessage.from:" + chatMessage.getFrom_jid()
                            + ", chatMessage.to:" + chatMessage.getTo_jid());

                    // Types not listed, including 3 to 6 and 8, are parsed but otherwise ignored.
                    switch (chatMessage.getType()) {
                        case 0:  //文字消息
                            doNormalMessage(chatMessage);
                            break;
                        case 1:  //弹幕消息
                            doDanmuMessage(chatMessage);
                            break;
                        case 2:  //礼物消息
                            doGiftMessage(chatMessage);
                            break;
                        case 7:  //点赞消息
                            doLikesMessage(chatMessage);
                            break;
                        case 9:  //主播离开
                            doHostLeaveMessage(chatMessage);
                            break;
                        case 10:  //主播回来
                            doHostResumeMessage(chatMessage);
                            break;
                        case 11:  //机器人进入 or 离开
                            doRobotEnterLeftMessage(chatMessage);
                            break;
                        case 12:  //分享直播到第三方网站
                            doSharedStreamDoneMessage(chatMessage);
                            break;
                        case 13:  //关注
                            doFollowMessage(chatMessage);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void doNormalMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doNormalMessage");

        // When a viewer is known, messages carrying the viewer's nickname are left out; otherwise
        // the host's nickname is used, and with neither user set nothing is added. For example,
        // viewer "A" skips a message named "A" but queues one named "B".
        if (mViewer != null) {
            if (!chatMessage.getName().equals(mViewer.getNickname())) {
                addChatMessage(chatMessage);
            }
        } else {
            if (mHost != null && !chatMessage.getName().equals(mHost.getNickname())) {
                addChatMessage(chatMessage);
            }
        }
    }

    private void doDanmuMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doDanmuMessage");

        // The user's own danmu only updates their level from the message and is neither popped up
        // nor queued; other people's danmu is both popped up and queued.
        if (chatMessage.getSender_id() == myUserId) {  //是自己发送的消息
            if (mActivity instanceof AnchorLiveActivity) {
                ((AnchorLiveActivity)mActivity).upgradeMyLevel(chatMessage.getLevel());
            } else if (mActivity instanceof MyLiveActivity) {
                ((MyLiveActivity)mActivity).upgradeMyLevel(chatMessage.getLevel());
            }
        } else {  //是别人发送的消息
            if (mActivity instanceof AnchorLiveActivity) {
                ((AnchorLiveActivity) mActivity).popupDanmuMessage(chatMessage);
            } else if (mActivity instanceof MyLiveActivity) {
                ((MyLiveActivity)mActivity).popupDanmuMessage(chatMessage);
            }

            addChatMessage(chatMessage);
        }
    }

    private void doGiftMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doGiftMessage");
        // The user's own gift updates their level only in the anchor activity; MyLiveActivity
        // ignores it.
        if (chatMessage.getSender_id() == myUserId) {  //是自己发送的消息
            if (mActivity instanceof AnchorLiveActivity) {
                ((AnchorLiveActivity)mActivity).upgradeMyLevel(chatMessage.getLevel());
            }
        } else {  //是别人发送的消息
            if (mActivity instanceof AnchorLiveActivity) {
                ((AnchorLiveActivity) mActivity).popupGiftMessage(chatMessage);
            } else if (mActivity instanceof MyLiveActivity) {
                ((MyLiveActivity)mActivity).popupGiftMessage(chatMessage);
            }

            addChatMessage(chatMessage);
        }
    }

    /**
     * Likes are shown only as an activity popup and never enter the chat list.
     */
    private void doLikesMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doLikesMessage");

        if (mActivity instanceof AnchorLiveActivity) {
            ((AnchorLiveActivity) mActivity).popupLikes(chatMessage);
        } else if (mActivity instanceof MyLiveActivity) {
            ((MyLiveActivity)mActivity).popupLikes(chatMessage);
        }
    }

    /**
     * Host leave and resume messages both go to updateLiveStatus, which is reached only in the
     * anchor activity.
     */
    private void doHostLeaveMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doHostLeaveMessage");

        if (mActivity instanceof AnchorLiveActivity) {
            ((AnchorLiveActivity) mActivity).updateLiveStatus(chatMessage);
        }
    }

    private void doHostResumeMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doHostResumeMessage");

        if (mActivity instanceof AnchorLiveActivity) {
            ((AnchorLiveActivity) mActivity).updateLiveStatus(chatMessage);
        }
    }

    private void doRobotEnterLeftMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doRobotEnterLeftMessage");

        // Only "robot.enter" is shown, rewritten as a type -1 entry with the enter prompt; any
        // other robot message is dropped.
        if (chatMessage.getMessage().equals("robot.enter")) {
            chatMessage.setType(-1);
            chatMessage.setMessage(getResources().getString(R.string.default_enter_chat_room_prompt));
            addChatMessage(chatMessage);
        }
    }

    /**
     * The intent's content is not read; any non-null close-room broadcast forces the host activity
     * out of the room.
     */
    private void doHostCloseRoom(Intent intent) {
        L.i("ChatRoomFragment doHostCloseRoom");
        if (intent != null) {
            if (mActivity instanceof AnchorLiveActivity) {
                ((AnchorLiveActivity)mActivity).forceExitChatRoom();
            } else if (mActivity instanceof MyLiveActivity) {
                ((MyLiveActivity)mActivity).forceExitChatRoom();
            }
        }
    }

    private void doJoinRoom(Intent intent) {
        L.i("ChatRoomFragment doJoinRoom");
        if (intent != null) {
            String from = intent.getStringExtra("bundle_from");
            String message = intent.getStringExtra("bundle_body");
            L.i("ChatRoomFragment message: " + message + ", \nfrom: " + from);
            // Builds a local type -1 entry from the raw extras, named by the sender address and
            // carrying the body text unchanged.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setName(from);
            chatMessage.setMessage(message);
            chatMessage.setType(-1);
            // Joins are listed only in the two live activities, and only when the joiner's name
            // differs from the host's nickname.
            if (mActivity instanceof AnchorLiveActivity) {
                if (mHost != null && !from.equals(mHost.getNickname())) {
                    addChatMessage(chatMessage);
                }
            } else if (mActivity instanceof MyLiveActivity) {
                if (mHost != null && !from.equals(mHost.getNickname())) {
                    addChatMessage(chatMessage);
                }
            }
        }
    }

    private void doLeaveRoom(Intent intent) {
        L.i("ChatRoomFragment doLeaveRoom");
        if (intent != null) {
            String from = intent.getStringExtra("bundle_from");
            String message = intent.getStringExtra("bundle_body");
            L.i("ChatRoomFragment message: " + message + ", \nfrom: " + from);
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setName(from);
            chatMessage.setMessage(message);
            // Leaves use type -2 and, unlike joins, are queued in any host activity, as long as
            // mHost is set and the leaver is not the host.
            chatMessage.setType(-2);
            if (mHost != null && !from.equals(mHost.getNickname())) {
                addChatMessage(chatMessage);
            }
        }
    }

    private void doSharedStreamDoneMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doSharedStreamDoneMessage");
        if (chatMessage != null) {
            // share_to is parsed as a number and picks the platform name placed into the format
            // string, e.g. "2" gives the prompt with "Twitter"; any other number keeps the
            // original text but still queues the message.
            switch (Integer.parseInt(chatMessage.getShare_to())) {
                case 1:
                    chatMessage.setMessage(String.format(mActivity.getResources().getString(R.string.default_shared_stream_done_message), "Facebook"));
                    break;
                case 2:
                    chatMessage.setMessage(String.format(mActivity.getResources().getString(R.string.default_shared_stream_done_message), "Twitter"));
                    break;
                case 3:
                    chatMessage.setMessage(String.format(mActivity.getResources().getString(R.string.default_shared_stream_done_message), "WhatsApp"));
                    break;
                default:
                    break;
            }

            addChatMessage(chatMessage);
        }
    }

    private void doFollowMessage(ChatMessage chatMessage) {
        L.i("ChatRoomFragment doFollowMessage");
        if (chatMessage != null) {
            // The body is replaced by the fixed follow prompt before the message is queued.
            chatMessage.setMessage(mActivity.getResources().getString(R.string.default_follow_message));
            addChatMessage(chatMessage);
        }
    }

    /**
     * Handler that runs the flush loop: each MSG_SHOW_MULTI_MESSAGES run moves every queued
     * message into the list and schedules the next run.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A fresh Message is needed for the repost, because the looper recycles msg after
            // handleMessage returns.
            Message message = new Message();
            switch (msg.what) {
                case MSG_SHOW_MULTI_MESSAGES:
                    L.i("ChatRoomFragment MSG_SHOW_MULTI_MESSAGES");
                    if (multiChatMessages != null)
                        L.i("ChatRoomFragment multiChatMessages.size:" + multiChatMessages.size());

                    if (multiChatMessages != null && multiChatMessages.size() > 0) {
                        // The queue is cleared right after it is handed over, so each message is
                        // shown once.
                        addChatMessages(multiChatMessages);
                        multiChatMessages.clear();
                    }

                    // The repost happens every time, so the loop keeps running even when nothing
                    // was queued.
                    message.what = MSG_SHOW_MULTI_MESSAGES;
                    mMainHandler.sendMessageDelayed(message, 1000);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The unregister is wrapped so that a failure there still lets the handler callbacks be
        // removed below.
        try {
            if (mReceiver != null)
                mActivity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removing every pending message ends the flush loop, so it no longer touches the adapter
        // after destroy.
        if (mMainHandler != null)
            mMainHandler.removeCallbacksAndMessages(null);
    }
}

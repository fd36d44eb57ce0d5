/*
 * Shows a private chat with one contact inside a popup. It loads the stored conversation from the
 * greenDAO database, appends messages to a RecyclerView and sends outgoing text as JSON over the
 * shared SmackConnection. The constructor builds both JIDs, binds the views, registers a receiver
 * for incoming chat broadcasts and then loads history; the receiver is unregistered only in
 * dismiss. Sending shows the message, stores it, asks the hosting live activity to refresh its
 * private chat list, transmits it and clears the input. Incoming broadcasts are shown only when
 * the sender matches the contact JID, and they are not written to the database here.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import tv.ixsatix.R;
import tv.ixsatix.SwiftLiveApplication;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.adapter.ChatAdapter;
import tv.ixsatix.greendao.ChatMessageDao;
import tv.ixsatix.greendao.DaoSession;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.service.SmackConnection;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class ChatMessageWindow extends BasePopupWindow {
    private static final String LOG_TAG = "ChatMessageWindow";

    private ImageView backBtn;
    private TextView titleView;

    private RecyclerView mRecyclerView;
    private ImageView mGiftView;
    private ImageView mEmojiView;
    private ImageView mPlusView;
    private ImageView mSendTv;
    private EditText mCommentEdit;
    private LinearLayout bottomChatContainer;

    private ChatAdapter mChatAdapter;
    private ChatMessageDao chatMessageDao;

    private Activity mActivity;
    private SharedPreferences sf;

    private User mViewer;

    /**
     * mMyJID is the viewer's IM id joined to the XMPP server host, e.g. id 1001 becomes "1001@"
     * plus Constants.mXMPPServerUrl, and stays null without a viewer; mJID is copied from the
     * contact with no host added.
     */
    private String mMyJID;
    private String mJID;
    private String mAvatar;
    private String mName;
    private int mLevel;

    /**
     * Created and registered in the constructor and unregistered in dismiss, so it lives only
     * while the popup is in use.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Inflates popup_chat_message without a parent and passes that root view to the constructor,
     * which binds all child views from it.
     */
    public static ChatMessageWindow newInstance(Activity context, ChatContact chatContact, User mViewer) {
        View view = View.inflate(context, R.layout.popup_chat_message, null);
        return new ChatMessageWindow(context, view, chatContact, mViewer);
    }

    public ChatMessageWindow(Activity context, View view, ChatContact chatContact, User viewer) {
        super(context, view);
        mActivity = context;
        mViewer = viewer;
        sf = PreferenceManager.getDefaultSharedPreferences(context);
        DaoSession daoSession = ((SwiftLiveApplication) mActivity.getApplication()).getDaoSession();
        chatMessageDao = daoSession.getChatMessageDao();

        // With a null contact none of this runs: views are not bound, no listeners or receiver are
        // attached and the popup shows the bare inflated layout.
        if (chatContact != null) {
            if (mViewer != null) {
                String viewerImId = String.valueOf(mViewer.getImUserId());
                if (!TextUtils.isEmpty(viewerImId))
                    mMyJID = viewerImId + "@" + Constants.mXMPPServerUrl;
            }
            mJID = chatContact.getImUserId();
            mAvatar = chatContact.getAvatar();
            mName = chatContact.getName();
            mLevel = chatContact.getLevel();
            L.i(LOG_TAG + " mMyJID:" + mMyJID + ", mJID:" + mJID + ", \nmAvatar:" + mAvatar + ", mName:" + mName + ", \nmLevel:" + mLevel);

            backBtn = (ImageView) view.findViewById(R.id.back_btn);
            titleView = (TextView) view.findViewById(R.id.name_view);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            mGiftView = (ImageView) view.findViewById(R.id.gift_view);
            mEmojiView = (ImageView) view.findViewById(R.id.emoji_view);
            mPlusView = (ImageView) view.findViewById(R.id.plus_view);
            mSendTv = (ImageView) view.findViewById(R.id.send_tv);
            mCommentEdit = (EditText) view.findViewById(R.id.comment_edit);
            bottomChatContainer = (LinearLayout) view.findViewById(R.id.bottom_chat_container_layout);

            titleView.setText(mName);
            backBtn.setOnClickListener(clickListener);
            mGiftView.setOnClickListener(clickListener);
            mEmojiView.setOnClickListener(clickListener);
            mPlusView.setOnClickListener(clickListener);
            mSendTv.setOnClickListener(clickListener);
            mCommentEdit.addTextChangedListener(textWatcher);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // Stacking from the end keeps a short conversation anchored to the bottom, as chat
            // lists usually are.
            layoutManager.setStackFromEnd(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter receives the viewer's nickname, or null when there is no viewer.
            mChatAdapter = new ChatAdapter(context, mViewer != null ? mViewer.getNickname() : null);
            mRecyclerView.setAdapter(mChatAdapter);

            registerBroadcast();
            // ADJUST_RESIZE lets the popup shrink above the soft keyboard so the input row stays
            // visible while typing.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // A failing query is only logged; the window then opens with an empty list.
            List<ChatMessage> chatMessages = null;
            try {
                chatMessages = getChatMessageByFromJID(mJID, mMyJID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (chatMessages != null && chatMessages.size() > 0) {
                L.i(LOG_TAG + " chatMessages size:" + chatMessages.size());
                mChatAdapter.setChatMessageList(chatMessages);
                // Scrolls to the last index, e.g. position 4 for five loaded messages, which is
                // the newest because the query sorts oldest first.
                mRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
            } else {
                L.e(LOG_TAG + " chatMessages history is null");
            }
        }
    }

    /**
     * Both direction pairs are matched, so swapping the two arguments returns the same rows; the
     * constructor passes the contact JID first and the viewer JID second.
     */
    public List<ChatMessage> getChatMessageByFromJID(String from_jid, String to_jid) {
        // messages exchanged in either direction between the two JIDs, oldest first
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
        qb.where(
                qb.or(
                        qb.and(ChatMessageDao.Properties.From_jid.eq(from_jid), ChatMessageDao.Properties.To_jid.eq(to_jid)),
                        qb.and(ChatMessageDao.Properties.From_jid.eq(to_jid), ChatMessageDao.Properties.To_jid.eq(from_jid))
                )
        );

        qb.orderAsc(ChatMessageDao.Properties.Timestamp);
        return qb.list();
    }

    /**
     * plus_view acts as a send button while the field has text, because the text watcher swaps its
     * image to the send icon then.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // With text present it sends; with an empty field it toggles the bottom container.
                // There is no break, so execution continues into the gift_view case, which only
                // breaks.
                case R.id.plus_view:
                    if (mCommentEdit.getText().toString().length() > 0) {
                        sendMessage();
                    } else {
                        showBottomChatContainer();
                    }
                case R.id.gift_view:
                    break;
                case R.id.emoji_view:

                    break;
                case R.id.send_tv:
                    sendMessage();
                    break;
                case R.id.back_btn:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Input that is empty or only whitespace is ignored and left in the field. Otherwise the steps
     * run in a fixed order: show, store, refresh the host activity, transmit, clear.
     */
    private void sendMessage() {
        L.i(LOG_TAG + " sendMessage");
        String comment = mCommentEdit.getText().toString();
        if (!comment.trim().equals("")) {
            ChatMessage message = new ChatMessage();
            message.setMessage(comment);
            if (mViewer != null) {
                message.setLevel(mViewer.getLevel());
                message.setName(mViewer.getNickname());
                message.setAvatar(mViewer.getAvatar());
            }
            // Type 0 is set on every message sent from here; the fields below record both JIDs and
            // the contact's name, avatar and level on the stored row.
            message.setType(0);
            message.setTimestamp(System.currentTimeMillis());
            message.setFrom_jid(mMyJID);
            message.setTo_jid(mJID);
            message.setSender_im_id(mMyJID);
            message.setTo_name(mName);
            message.setTo_avatar(mAvatar);
            message.setTo_level(mLevel);

            addChatMessage(message);

            // The row is inserted before the host activity refreshes its private chat list, so a
            // refresh that reads the database already sees it. Only MyLiveActivity and
            // AnchorLiveActivity hosts are refreshed.
            addMessageToDB(message);
            if (mActivity instanceof MyLiveActivity)
                ((MyLiveActivity) mActivity).updatePrivateChatList();
            else if (mActivity instanceof AnchorLiveActivity)
                ((AnchorLiveActivity) mActivity).updatePrivateChatList();

            // Serialised after the insert, so the JSON reflects the entity as it stands after
            // greenDAO has stored it.
            sendMessageNow(message);
            initEditView();
        }
    }

    /**
     * Jumps without animation to the new last item. It does nothing when the adapter was never
     * created, which happens only with a null contact.
     */
    private void addChatMessage(ChatMessage message) {
        L.i(LOG_TAG + " addChatMessage");
        if (mChatAdapter != null) {
            mChatAdapter.addChatMessage(message);
            mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    private void addMessageToDB(ChatMessage chatMessage) {
        L.i(LOG_TAG + " addMessageToDB");
        // Clearing the id makes the database assign a new key instead of using one carried by the
        // object.
        chatMessage.setId(null);
        chatMessageDao.insert(chatMessage);
        L.i(LOG_TAG + " Inserted new chatMessage, ID: " + chatMessage.getId());
    }

    /**
     * Builds an explicit broadcast with sender JID, JSON body and receiver JID. setPackage limits
     * delivery to this app's own receivers, and from API 16 FLAG_RECEIVER_FOREGROUND lets
     * receivers run at foreground priority.
     */
    private void sendMessageBroadcast(ChatMessage message) {
        L.i(LOG_TAG + " sendMessageBroadcast");
        Intent intent = new Intent("tv.ixsatix.send.chat.message");
        intent.setPackage(mActivity.getPackageName());
        intent.putExtra("bundle_from", mMyJID);
        intent.putExtra("bundle_body", JsonUtils.toJson(message));
        intent.putExtra("bundle_to", mJID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        mActivity.sendBroadcast(intent);
    }

    /**
     * If getInstance yields null, the message stays only in the list and the database and is not
     * transmitted.
     */
    private void sendMessageNow(ChatMessage message) {
        L.i(LOG_TAG + " sendMessageNow");
        SmackConnection smackConnection = SmackConnection.getInstance(mActivity.getApplicationContext());
        if (smackConnection != null) {
            smackConnection.sendMessage(JsonUtils.toJson(message), mJID);
        } else {
            L.e(LOG_TAG + " smackConnection is null");
        }
    }

    /**
     * Only onTextChanged acts: any non-empty text, spaces included, selects the send icon and
     * shows the send image on plus_view; an empty field restores the plus image.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mSendTv.setSelected(true);
                mPlusView.setImageResource(R.drawable.chat_send_btn_bg);
            } else {
                mSendTv.setSelected(false);
                mPlusView.setImageResource(R.drawable.chat_plus_btn_bg);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Listens only for the get.chat.message action, registered through Utils.registerAppReceiver
     * on the hosting activity, the same activity that dismiss unregisters from.
     */
    private void registerBroadcast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                switch (action) {
                    case "tv.ixsatix.get.chat.message": {
                        String from = intent.getStringExtra("bundle_from");
                        String message = intent.getStringExtra("bundle_body");
                        long timestamp = intent.getLongExtra("bundle_timestamp", 0);
                        L.i(LOG_TAG + " from:" + from + ", \nmessage:" + message + ", \ntimestamp:" + timestamp);
                        // A case-insensitive prefix test, so a sender such as mJID followed by a
                        // host and resource counts as this contact; broadcasts from other contacts
                        // are ignored.
                        if (from.toLowerCase().startsWith(mJID.toLowerCase())) {
                            try {
                                ChatMessage chatMessage = JsonUtils.fromJson(message, ChatMessage.class);
                                // A message whose name equals the viewer's nickname is not shown.
                                // For the others, the avatar, JIDs and timestamp from this window
                                // and the intent replace the values carried in the JSON.
                                if (mViewer == null || !chatMessage.getName().equals(mViewer.getNickname())) {
                                    chatMessage.setAvatar(mAvatar);
                                    chatMessage.setFrom_jid(from);
                                    chatMessage.setTo_jid(mMyJID);
                                    chatMessage.setTimestamp(timestamp);
                                    addChatMessage(chatMessage);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
            }
        };
        IntentFilter filterChatMessage = new IntentFilter();
        filterChatMessage.addAction("tv.ixsatix.get.chat.message");
        Utils.registerAppReceiver(mActivity, mReceiver, filterChatMessage);
    }

    /**
     * Clearing the text also fires onTextChanged, which restores the plus image and deselects the
     * send icon.
     */
    private void initEditView() {
        mCommentEdit.setText("");
    }

    /**
     * Showing the container hides the keyboard; hiding the container focuses the input field and
     * calls showKeyBoard(true).
     */
    private void showBottomChatContainer() {
        if (bottomChatContainer.getVisibility() == View.GONE) {
            bottomChatContainer.setVisibility(View.VISIBLE);
            showKeyBoard(false);
        } else {
            bottomChatContainer.setVisibility(View.GONE);
            showKeyBoard(true);
        }
    }

    /**
     * Both branches call hideSoftInputFromWindow with HIDE_NOT_ALWAYS; the true branch also moves
     * focus to the input field first.
     */
    private void showKeyBoard(boolean mShow) {
        if (mShow) {
            mCommentEdit.requestFocus();
            mCommentEdit.findFocus();
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(mCommentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(mCommentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * mReceiver is set only when the contact was non-null, hence the check before unregistering
     * from the same activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }
}

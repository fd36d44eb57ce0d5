/*
 * Shows a one-to-one chat: it loads the stored conversation between the signed-in user's JID and
 * one contact's JID from the greenDAO database, lists it in a RecyclerView and appends messages as
 * they are sent or received. onCreate needs its steps in order: inject views, set up preferences
 * and the DAO, build the user's own JID, read the contact and user info from the extras, register
 * the receiver, then setupUI, which relies on all of them. Sending builds a ChatMessage, shows it,
 * inserts it and passes it as JSON to SmackConnection. Incoming messages arrive as app broadcasts
 * and are shown only when they come from the contact.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import tv.ixsatix.R;
import tv.ixsatix.SwiftLiveApplication;
import tv.ixsatix.adapter.ChatAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.greendao.ChatMessageDao;
import tv.ixsatix.greendao.DaoSession;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.service.SmackConnection;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class ChatActivity extends AppCompatActivity implements OnItemClickListener<ChatMessage> {
    private static final String LOG_TAG = "ChatActivity";
    public static int CHAT_REQUEST_CODE = 20001;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView title;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.gift_view)
    ImageView mGiftView;
    @InjectView(R.id.comment_edit)
    EditText mCommentEdit;
    @InjectView(R.id.emoji_view)
    ImageView mEmojiView;
    @InjectView(R.id.plus_view)
    ImageView mPlusView;
    @InjectView(R.id.send_tv)
    ImageView mSendTv;
    @InjectView(R.id.bottom_chat_container_layout)
    LinearLayout bottomChatContainer;
    @InjectView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @InjectView(R.id.empty_icon_view)
    ImageView mEmptyIconView;
    @InjectView(R.id.empty_message_view)
    TextView mEmptyMessageView;
    private Activity mActivity;
    private SharedPreferences sf;
    private ChatAdapter mChatAdapter;
    /**
     * mMyJID is the user's own JID, built in initContent. mJID, mAvatar and mName come from the
     * contact extra. Each stays null if its source is missing.
     */
    private String mMyJID, mJID, mAvatar, mName;
    private int mLevel;
    private UserInfo myUserInfo;
    private ChatContact mContact;
    private ChatMessageDao chatMessageDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Must come after setContentView, so the injected ids exist in the inflated layout.
        ButterKnife.inject(this);
        mActivity = this;
        sf = PreferenceManager.getDefaultSharedPreferences(this);

        // Assumes the application class is SwiftLiveApplication, which owns the shared DaoSession.
        DaoSession daoSession = ((SwiftLiveApplication) mActivity.getApplication()).getDaoSession();
        chatMessageDao = daoSession.getChatMessageDao();

        // initContent and getIntentExtras must run before setupUI, because setupUI reads mName,
        // myUserInfo, mMyJID and mJID.
        initContent();
        getIntentExtras();
        registerBroadcast();
        setupUI();
    }

    private void initContent() {
        String imUserId = sf.getString("im_user_id", "");
        if (!TextUtils.isEmpty(imUserId)) {
            // The JID is the stored user id joined to the XMPP server with "@". For example, an
            // im_user_id of "42" gives "42@" followed by Constants.mXMPPServerUrl.
            mMyJID = imUserId + "@" + Constants.mXMPPServerUrl;
            L.i(LOG_TAG + " mMyJID: " + mMyJID);
        } else {
            L.e(LOG_TAG + " imUserId is null");
        }
    }

    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, with the contact as a Serializable ChatContact
        // under "contact".
        mContact = (ChatContact) bundle.getSerializable("contact");
        if(mContact == null) {
            L.e(LOG_TAG + " mContact is null");
        } else {
            mJID = mContact.getImUserId();
            mAvatar = mContact.getAvatar();
            mName = mContact.getName();
            mLevel = mContact.getLevel();
            L.i(LOG_TAG + " mJID: " + mJID + ", mAvatar: " + mAvatar + ", mName: " + mName);

            // my_user_info is read only when the contact is present. setupUI and sendMessage call
            // methods on myUserInfo, so both extras are required.
            myUserInfo = (UserInfo) bundle.getSerializable("my_user_info");
            if (myUserInfo == null) {
                L.e(LOG_TAG + " myUserInfo is null");
            }
        }
    }

    private void setupUI() {
        // Setup toolbar
        setSupportActionBar(mToolbar);
        backBtn.setOnClickListener(clickListener);
        title.setText(mName);

        mGiftView.setOnClickListener(clickListener);
        mEmojiView.setOnClickListener(clickListener);
        mPlusView.setOnClickListener(clickListener);
        mSendTv.setOnClickListener(clickListener);
        mCommentEdit.addTextChangedListener(textWatcher);

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mChatAdapter = new ChatAdapter(this, myUserInfo.getNickname());
        mChatAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mChatAdapter);

        // fetch chat history
        List<ChatMessage> chatMessages = getChatMessageByFromJID(mMyJID, mJID);
        // The history holds both directions and is ordered by ascending timestamp, so the newest
        // message is last.
        if (chatMessages != null) {
            L.i(LOG_TAG + " chatMessage size:" + chatMessages.size());
            mChatAdapter.setChatMessageList(chatMessages);
            mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
        } else {
            L.e(LOG_TAG + " chatMessages history is null");
        }
    }

    /**
     * The gift view, the emoji view and the empty layout also use this listener, but no case
     * matches their ids, so their clicks do nothing here.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.plus_view: {
                    // The plus button doubles as send while the field holds text, which matches
                    // the textWatcher swapping its image to the send icon. With the field empty,
                    // it toggles the bottom panel instead.
                    if (mCommentEdit.getText().toString().length() > 0)
                        sendMessage();
                    else
                        showBottomChatContainer();
                    break;
                }
                case R.id.send_tv: {
                    sendMessage();
                    break;
                }
                case R.id.left_btn: {
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Toggles the bottom panel between GONE and VISIBLE. Opening it calls showKeyBoard(false);
     * closing it calls showKeyBoard(true), which first moves focus back to the comment field.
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
     * When mShow is true, focus goes to the comment field. In both cases the method then asks the
     * input method to hide the soft keyboard for the window, with HIDE_NOT_ALWAYS.
     */
    private void showKeyBoard(boolean mShow) {
        if (mShow) {
            mCommentEdit.requestFocus();
            mCommentEdit.findFocus();
        }
        InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(mCommentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendMessage() {
        L.i(LOG_TAG + " sendMessage");
        String comment = mCommentEdit.getText().toString();
        // Text that is empty or only whitespace is ignored, but non-blank text is sent untrimmed:
        // "  hi " is stored and sent with its spaces.
        if (!comment.trim().equals("")) {
            ChatMessage message = new ChatMessage();
            message.setMessage(comment);
            message.setLevel(myUserInfo.getLevel());
            message.setName(myUserInfo.getNickname());
            message.setAvatar(myUserInfo.getAvatar());
            message.setType(0);
            message.setTimestamp(System.currentTimeMillis());
            message.setFrom_jid(mMyJID);
            message.setTo_jid(mJID);
            message.setTo_name(mName);
            message.setTo_avatar(mAvatar);
            message.setTo_level(mLevel);
            // The message is shown first, then stored, then sent, so the local copy and the
            // database row don't depend on the send succeeding. Clearing the field last fires the
            // textWatcher, which returns the buttons to their empty-field state.
            addChatMessage(message);
            addMessageToDB(message);
            sendMessageNow(message);
            initEditView();
        }
    }

    private void addChatMessage(ChatMessage message) {
        L.i(LOG_TAG + " addChatMessage");
        if (mChatAdapter != null) {
            mChatAdapter.addChatMessage(message);
            mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    private void addMessageToDB(ChatMessage chatMessage) {
        L.i(LOG_TAG + " addMessageToDB");
        // Setting the id to null lets greenDAO assign a new key on insert. The generated key is
        // written back to the entity, which is why the log that follows can print it.
        chatMessage.setId(null);
        chatMessageDao.insert(chatMessage);
        L.i(LOG_TAG + " Inserted new chatMessage, ID: " + chatMessage.getId());
    }

    private void sendMessageBroadcast(ChatMessage message) {
        L.i(LOG_TAG + " sendMessageBroadcast");
        Intent intent = new Intent("tv.ixsatix.send.chat.message");
        intent.setPackage(getPackageName());
        intent.putExtra("bundle_from", mMyJID);
        intent.putExtra("bundle_body", JsonUtils.toJson(message));
        intent.putExtra("bundle_to", mJID);
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN)
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        sendBroadcast(intent);
    }

    private void sendMessageNow(ChatMessage message) {
        L.i(LOG_TAG + " sendMessageNow");
        // The application context is passed in. If no connection is returned, the message is only
        // logged as unsent, and it stays in the list and the database.
        SmackConnection smackConnection = SmackConnection.getInstance(mActivity.getApplicationContext());
        if(smackConnection != null) {
            smackConnection.sendMessage(JsonUtils.toJson(message), mJID);
        } else {
            L.e(LOG_TAG + " smackConnection is null");
        }
    }

    /**
     * Only this app's broadcasts reach the receiver (Utils.registerAppReceiver). It is
     * unregistered in onDestroy.
     */
    private void registerBroadcast() {
        IntentFilter filterChatMessage = new IntentFilter();
        filterChatMessage.addAction("tv.ixsatix.get.chat.message");
        Utils.registerAppReceiver(this, mReceiver, filterChatMessage);
    }

    /**
     * Incoming messages are only added to the adapter, never inserted into the database here. Any
     * parse error or missing field is caught, so a bad broadcast is printed and dropped.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "tv.ixsatix.get.chat.message": {
                    String from = intent.getStringExtra("bundle_from");
                    String message = intent.getStringExtra("bundle_body");
                    // The timestamp defaults to 0 when the broadcast carries no
                    // "bundle_timestamp".
                    long timestamp = intent.getLongExtra("bundle_timestamp", 0);
                    L.i(LOG_TAG + " from:" + from + ", \nmessage:" + message + ", \ntimestamp:" + timestamp);
                    try {
                        ChatMessage chatMessage = JsonUtils.fromJson(message, ChatMessage.class);
                        // The avatar, sender, recipient and timestamp come from this screen and
                        // from the broadcast extras, and they replace whatever the JSON body held.
                        chatMessage.setAvatar(mAvatar);
                        chatMessage.setFrom_jid(from);
                        chatMessage.setTo_jid(mMyJID);
                        chatMessage.setTimestamp(timestamp);

                        // The sender must start with the contact's id, ignoring case: with mJID
                        // "abc", a sender of "ABC@server/phone" matches. Messages whose name
                        // equals the user's own nickname are skipped.
                        if (from.toLowerCase().startsWith(mJID.toLowerCase())
                                && !chatMessage.getName().equals(myUserInfo.getNickname()))
                            addChatMessage(chatMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Matches messages in either direction between the two JIDs (from A to B or from B to A),
     * oldest first.
     */
    public List<ChatMessage> getChatMessageByFromJID(String fromJID, String toJID) {
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
        qb.where(
                qb.or(
                        qb.and(ChatMessageDao.Properties.From_jid.eq(fromJID), ChatMessageDao.Properties.To_jid.eq(toJID)),
                        qb.and(ChatMessageDao.Properties.From_jid.eq(toJID), ChatMessageDao.Properties.To_jid.eq(fromJID))
                )
        );
        qb.orderAsc(ChatMessageDao.Properties.Timestamp);

        return qb.list();
    }

    /**
     * Keeps the buttons in step with the field. Any text marks mSendTv as selected and gives the
     * plus view the send image; an empty field reverts both.
     */
    TextWatcher textWatcher = new TextWatcher() {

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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initEditView() {
        // Setting empty text fires onTextChanged with a length of 0, which resets the send and
        // plus buttons.
        mCommentEdit.setText("");
    }

    @Override
    public void onItemClick(ChatMessage itemValue, int resId, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(LOG_TAG + " onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(LOG_TAG + " onDestroy");
        if (mReceiver != null)
            unregisterReceiver(mReceiver);

    }

    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_message);
            mEmptyMessageView.setText(R.string.empty_message_list);
            mEmptyLayout.setOnClickListener(clickListener);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

}

/*
 * Runs the control layer over a host's own live broadcast. The top bar shows the host's info and a
 * watcher avatar row that is polled every 5 seconds. The bottom bar holds chat, danmaku, camera,
 * mic, beauty and share controls, and overlays show likes, gifts and full-screen gift animations.
 * The stream details come in the fragment arguments. Once the view exists, the fragment joins the
 * XMPP chat room through the shared SmackConnection, loads the gift catalogue and starts the
 * watcher poll on mMainHandler. Broadcasts from the chat service, room ping results and server
 * replies set flags such as joinedRoom, mPauseStatus and mRoomNotExist, which then gate sending,
 * polling and forced exit.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import io.brinovio.barrage.DanMu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.SwiftLiveApplication;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.adapter.AvatarAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnKeyboardVisibilityListener;
import tv.ixsatix.adapter.listener.OnResponseListener;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.greendao.ChatMessageDao;
import tv.ixsatix.greendao.DaoSession;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.BulletInRequestBody;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.GiftCluster;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.sdk.model.GiftVo;
import tv.ixsatix.sdk.model.ReportStreamStatusBody;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.sdk.model.WatcherCluster;
import tv.ixsatix.service.SmackConnection;
import tv.ixsatix.service.SmackConnectionCallback;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.TSnackbar;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.ChatMessageWindow;
import tv.ixsatix.view.FlashDataParser;
import tv.ixsatix.view.FlashView;
import tv.ixsatix.view.GiftShowManager;
import tv.ixsatix.view.MiniHomePageWindow;
import tv.ixsatix.view.PeriscopeLayout;
import tv.ixsatix.view.PrivateChatListWindow;
import tv.ixsatix.view.ShareWindow;

/**
 * Implements OnKeyboardVisibilityListener to react to the keyboard guess made in
 * setKeyboardListener, and OnResponseListener so Utils.streamClose can call onResponse when a
 * stream close completes. Call order matters. onAttach stores the activity, onCreate reads
 * preferences and the DAO, onCreateView binds views and installs the chat room fragment, and
 * onViewCreated reads the arguments and starts network work.
 */
public class LiveUIFragment extends Fragment implements OnKeyboardVisibilityListener, OnResponseListener {

    /**
     * The fields below are bound by ButterKnife.inject in onCreateView, so they are null before
     * that call and must not be used from onAttach or onCreate.
     */
    @InjectView(R.id.quit_btn)
    ImageView quitBtn;
    @InjectView(R.id.follow_btn)
    ImageView followBtn;
    @InjectView(R.id.recycler_view)
    RecyclerView avatarContainer;
    @InjectView(R.id.chat_room_container)
    LinearLayout chatRoomContainer;
    @InjectView(R.id.avatar_parent)
    LinearLayout avatarParentLayout;
    @InjectView(R.id.avatar)
    SimpleDraweeView anchorAvatar;
    @InjectView(R.id.name)
    TextView anchorName;
    @InjectView(R.id.id)
    TextView publicIdView;
    @InjectView(R.id.money_parent)
    LinearLayout moneyParentLayout;
    @InjectView(R.id.money)
    TextView moneyView;
    @InjectView(R.id.member_parent)
    LinearLayout memberParentLayout;
    @InjectView(R.id.member)
    TextView memberView;

    /**
     * bottom left-actions
     */
    @InjectView(R.id.bottom_reply_layout)
    LinearLayout bottomRelayLayout;
    @InjectView(R.id.sms_btn)
    ImageView smsBtn;
    @InjectView(R.id.camera_btn)
    ImageView cameraBtn;
    @InjectView(R.id.message_btn)
    ImageView messageBtn;
    @InjectView(R.id.more_btn)
    ImageView moreBtn;
    @InjectView(R.id.new_message_tip)
    ImageView newMessageTip;
    @InjectView(R.id.bottom_left_action_layout)
    LinearLayout bottomLeftActionLayout;
    @InjectView(R.id.bottom_action_layout)
    RelativeLayout bottomActionLayout;
    @InjectView(R.id.beauty_btn)
    ImageView beautyBtn;
    @InjectView(R.id.mic_btn)
    ImageView micBtn;
    @InjectView(R.id.share_btn)
    ImageView shareBtn;
    @InjectView(R.id.bottom_my_live_layout)
    LinearLayout bottomMyLiveLayout;
    @InjectView(R.id.danmu_view)
    RecyclerView danmakuView;
    @InjectView(R.id.bezier_layout)
    PeriscopeLayout bezierLayout;
    @InjectView(R.id.gift_container)
    LinearLayout giftContainer;
    @InjectView(R.id.comment_edit)
    EditText commentEdit;
    @InjectView(R.id.open_danmu_view)
    ImageView openDanmuView;
    @InjectView(R.id.comment_send)
    ImageView commentSend;
    @InjectView(R.id.live_ui_layout)
    FrameLayout liveUILayout;
    @InjectView(R.id.flash_view)
    FlashView flashView;

    /**
     * Taken from getFragmentManager in onCreate, so the chat room fragment is added to
     * R.id.chat_room_container through the same manager that holds this fragment and is later
     * found there by its tag.
     */
    private FragmentManager mFragmentManager;
    /**
     * The fragment currently shown in the chat room container. showChatRoomFragment sets it, and
     * setChatArguments casts it to ChatRoomFragment.
     */
    private Fragment mChatRoomFragment;
    private View mRootView;
    private AvatarAdapter avatarAdapter;
    private GiftShowManager giftManger;
    private MiniHomePageWindow miniHomePageWindow;
    private PrivateChatListWindow privateChatListWindow;
    private ShareWindow shareWindow;
    private Activity mActivity;

    /**
     * Mirrors the last keyboard state reported by the global-layout estimate. Each manual hide
     * path sets it to false at once, so a second tap does not call the input manager again.
     */
    private boolean softKeyBoardVisible = false;
    private boolean init = false;
    private boolean mFirstResume = false;
    /**
     * True once the last watcher request has answered or failed. onRefreshWatcherList clears it,
     * and onResume restarts polling only while it is true, so a request still in flight is not
     * doubled.
     */
    private boolean mWatcherUpdated = false;
    /**
     * True between onPause and onResume. It drops watcher refreshes and stops forceExitChatRoom
     * from closing the stream while the fragment is in the background.
     */
    private boolean mPauseStatus = false;
    /**
     * Set by the room ping result, by the 3-minute pause timeout or by forceExitChatRoom itself.
     * Once it is set, the next onResume closes the stream instead of resuming.
     */
    private boolean mRoomNotExist = false;
    /**
     * Holds the last join or ping outcome. While it is false, sendMessage refuses to send and
     * shows a toast.
     */
    private boolean joinedRoom = false;
    /**
     * False after a left-to-right swipe hides the overlay. While it is false, danmaku, normal
     * gifts and the new-message tip are not shown.
     */
    private boolean showAllContent = true;
    private boolean showDanmu = false;
    private boolean showHideOperationBtn = false;
    /**
     * Set to the adapter's item count after a page of 10 or more watchers, and reset to 0 on each
     * refresh.
     */
    private int startIndex = 0;
    private boolean loadFromOnRefresh = true;
    /**
     * Set once the room is being left for good, so onPause stops reporting a paused status for a
     * stream that is ending.
     */
    private boolean closeRoom = false;
    /**
     * Remembers an unseen private message, so showAllContentLayout can show the tip again after
     * the overlay was hidden.
     */
    private boolean hasNewMessage = false;
    /**
     * True while the animation queue is playing. popupGiftMessage starts the queue only when this
     * is false, so queued gifts play one after another rather than at once.
     */
    private boolean startDisplayAnim = false;
    private SharedPreferences sf;
    /**
     * Gifts with effect 2 waiting for the full-screen animation. The head entry is the one
     * playing, and it is removed when its loop ends.
     */
    private List<GiftEntity> animGiftEntityQueue = new ArrayList<>();

    private ChatMessageDao chatMessageDao;
    /**
     * Starts on and flips with each beauty tap. Here it only picks the button icon; the activity
     * does the actual switching.
     */
    private Boolean mBeautyEnabled = true;
    private StreamDetail mCurrentStreamDetail;
    private SmackConnection mConnection;

    /**
     * mStreamId, mChatRoomId and mImUserId are filled in getIntentArgs. mImUserId starts as the
     * bare id from preferences and is replaced there by a full JID, which getContactList, the
     * receiver and sendMessage then use.
     */
    private long mStreamId;
    private String mChatRoomId;
    private String mImUserId;
    private String mAuthToken;

    private User mHost;

    private static final String LOG_TAG = "LiveUIFragment";
    private static final int MSG_UPDATE_WATCHER_LIST = 0;
    private static final int MSG_UPDATE_Audio = 1;
    private static final int MSG_LIVE_CLOSE = 3;
    private static final int MSG_LIVE_UNSTABLE = 4;
    private static final int MSG_ROOM_NOT_EXIST = 5;
    /**
     * popupLikes adds a heart only while the layout holds this many children or fewer, so up to 11
     * hearts can be on screen at once.
     */
    private static final int MAX_LIKES = 10;

    /**
     * X positions of the last ACTION_DOWN and ACTION_UP on the overlay. touchListener compares
     * them to detect a horizontal swipe.
     */
    private float touchPositionX1 = 0;
    private float touchPositionX2 = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the activity for the whole life of the fragment. Later steps, from preferences to
        // services, dialogs and toasts, go through mActivity rather than getActivity.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(LOG_TAG + " onCreate");
        // The token and IM user id come from the default shared preferences, and missing keys give
        // empty strings. An empty token makes closeMyLive skip its request, and an empty id makes
        // getContactList return null.
        sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAuthToken = sf.getString("token", "");
        mImUserId = sf.getString("im_user_id", "");
        // The greenDAO session held by the application supplies the ChatMessageDao that
        // getChatMessageByJID queries.
        SwiftLiveApplication application = (SwiftLiveApplication) mActivity.getApplication();
        DaoSession daoSession = application.getDaoSession();
        chatMessageDao = daoSession.getChatMessageDao();
        mFragmentManager = getFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setKeyboardListener needs the activity's content view and setupUI needs the injected
        // views, so both run after ButterKnife.inject. setupUI also installs the chat room
        // fragment, which getIntentArgs relies on later in onViewCreated.
        mRootView = inflater.inflate(R.layout.fragment_live_ui, container, false);
        ButterKnife.inject(this, mRootView);
        setKeyboardListener(this);
        setupUI();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getIntentArgs runs first so mStreamId and the host are known before the watcher list is
        // requested. The on_air preference set to true here is set back to false in onDestroy.
        getIntentArgs();
        loadGiftList();
        loadWatcherList();
        registerBroadcast();
        giftManger = new GiftShowManager(mActivity, giftContainer);
        giftManger.showGift();
        updateBeautyButtonStatus();
        SharedPreferences.Editor editor = sf.edit();
        editor.putBoolean("on_air",true);
        editor.apply();
    }

    /**
     * Detects swipes by raw X distance in pixels. For example, down at x=800 and up at x=400 gives
     * 400 > 300, a right-to-left swipe that shows the overlay again. The mirrored swipe first
     * clears the danmaku and gift views and then hides the overlay. Moves of 300 px or less do
     * nothing. Returning false passes the event on, so the click listener on the same layout still
     * fires.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchPositionX1 = event.getX();
                L.i(LOG_TAG + " touchPositionX1: " + touchPositionX1);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchPositionX2 = event.getX();
                L.i(LOG_TAG + " touchPositionX2: " + touchPositionX2);
                if (touchPositionX1 - touchPositionX2 > 300) {
                    L.i(LOG_TAG + " touch: from right to left");
                    showAllContentLayout(true);
                } else if (touchPositionX2 - touchPositionX1 > 300) {
                    L.i(LOG_TAG + " touch: from left to right");
                    DanMu.clearScreen();
                    if (giftManger != null) {
                        giftManger.clearScreen();
                    }
                    showAllContentLayout(false);
                }
            }
            return false;
        }
    };

    private void setupUI() {
        L.i(LOG_TAG + " setupUI");
        // Records that the comment box has taken focus at least once.
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    init = true;
                }
            }
        });
        // The same layout carries the touch listener for swipes and the click listener that closes
        // the keyboard when an empty area is tapped.
        liveUILayout.setOnTouchListener(touchListener);
        liveUILayout.setOnClickListener(clickListener);
        setupTopBar();
        // A failure while adding the chat room fragment is only printed, so setupBottomBar still
        // runs.
        try {
            showChatRoomFragment(R.id.chat_room_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupBottomBar();
    }

    private void getIntentArgs() {
        L.i(LOG_TAG + " getIntentArgs");
        // Nothing is set up unless the arguments carry a stream detail with a non-empty IM room
        // name. The room id is then room name + "@muc." + server, so room "r1" becomes
        // "r1@muc.<server>".
        Bundle bundle = getArguments();
        if (bundle != null) {
            StreamDetail streamDetail = (StreamDetail) bundle.getSerializable("stream_detail");
            if (streamDetail != null) {
                String imRoomName = streamDetail.getImRoomName();
                if (imRoomName != null && !imRoomName.equals("")) {
                    mChatRoomId = streamDetail.getImRoomName() + "@muc." + Constants.mXMPPServerUrl;
                    mHost = streamDetail.getHost();
                    // The host first receives the bare id read from preferences, and mImUserId is
                    // then rebuilt from the host with "@" and the server, so "u1" becomes
                    // "u1@<server>". These two lines must stay in this order.
                    mHost.setImUserId(mImUserId);
                    mCurrentStreamDetail = streamDetail;
                    mStreamId = mCurrentStreamDetail.getId();
                    mImUserId = mHost.getImUserId() + "@" + Constants.mXMPPServerUrl;
                    long myUserID = mHost.getId();
                    L.i(LOG_TAG + " mChatRoomId: " + mChatRoomId + ", mStreamId: " + mStreamId + ", mImUserId: " + mImUserId + ", myUserID:" + myUserID);
                    // setChatArguments, updateUI and joinChatRoom all read the fields assigned
                    // just above, so they must stay after them. A join failure is only printed.
                    setChatArguments();
                    updateUI();
                    try {
                        joinChatRoom();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private int imgID;

    /**
     * Picks the open or closed icon from mBeautyEnabled. The null check covers a call made before
     * the views are bound.
     */
    private void updateBeautyButtonStatus() {
        imgID = mBeautyEnabled ? R.mipmap.ic_beauty_switch_open : R.mipmap.ic_beauty_switch_close;
        if (beautyBtn != null) {
            beautyBtn.setImageResource(imgID);
        }
    }

    /**
     * Hides the follow button, shows watcher avatars in a horizontal row, and makes a tap on an
     * avatar open that watcher's mini home page.
     */
    private void setupTopBar() {
        followBtn.setOnClickListener(clickListener);
        followBtn.setVisibility(View.GONE);
        quitBtn.setOnClickListener(clickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatarContainer.setLayoutManager(layoutManager);
        avatarContainer.setItemAnimator(new DefaultItemAnimator());
        avatarAdapter = new AvatarAdapter();
        avatarAdapter.setOnItemClickListener(clickAvatarListener);
        avatarContainer.setAdapter(avatarAdapter);
    }

    private void setupBottomBar() {
        // DanMu.init binds the danmaku helper to its RecyclerView before anything can post a
        // danmaku. The keyboard action is set to Send so editorActionListener receives
        // IME_ACTION_SEND.
        DanMu.init(danmakuView);
        bottomMyLiveLayout.setOnClickListener(clickListener);
        danmakuView.setOnClickListener(clickListener);
        giftContainer.setOnClickListener(clickListener);
        bezierLayout.setOnClickListener(clickListener);
        smsBtn.setOnClickListener(clickListener);
        cameraBtn.setOnClickListener(clickListener);
        messageBtn.setOnClickListener(clickListener);
        moreBtn.setOnClickListener(clickListener);
        beautyBtn.setOnClickListener(clickListener);
        micBtn.setOnClickListener(clickListener);
        shareBtn.setOnClickListener(clickListener);
        openDanmuView.setOnClickListener(clickListener);
        commentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        commentEdit.setOnEditorActionListener(editorActionListener);
        commentEdit.addTextChangedListener(textWatcher);
        commentSend.setOnClickListener(clickListener);

        // Wraps the hint in a 14dp AbsoluteSizeSpan so it draws smaller than typed text. The span
        // applies only to this hint; showDanmuView later sets hints from resources without it.
        String hintStr = commentEdit.getHint().toString();
        SpannableString sm = new SpannableString(hintStr);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        sm.setSpan(ass, 0, sm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentEdit.setHint(new SpannedString(sm));
    }

    /**
     * One listener serves every control, and the view id picks the action. Ids with no case reach
     * the empty default.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            L.i(LOG_TAG + " onClick");
            switch (v.getId()) {
                case R.id.avatar:
                    if (mHost != null) {
                        showMiniHomePageWindow(mHost);
                    }
                    break;
                case R.id.beauty_btn:
                    // The flag flips before updateBeautyButtonStatus runs, so the icon shows the
                    // new state after the activity switches the filter.
                    mBeautyEnabled = !mBeautyEnabled;
                    ((MyLiveActivity) mActivity).switchBeauty();
                    updateBeautyButtonStatus();
                    break;
                case R.id.mic_btn:
                    Utils.googleAnalyticsEvents(mActivity,"Live streaming/Mute");
                    ((MyLiveActivity) mActivity).setMuteAudio();
                    if (isMute == 1) {
                        micBtn.setImageResource(R.mipmap.ic_hide_mic_white);
                        isMute = 0;
                        Toast.makeText(mActivity, R.string.mute_on, Toast.LENGTH_SHORT).show();
                    } else {
                        micBtn.setImageResource(R.mipmap.ic_show_mic_white);
                        isMute = 1;
                        Toast.makeText(mActivity, R.string.mute_off, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.share_btn:
                    Utils.googleAnalyticsEvents(mActivity,"Live streaming/Share");
                    showShareWindow();
                    break;
                case R.id.sms_btn:
                    Utils.googleAnalyticsEvents(mActivity,"Live streaming/Chat");
                    // Any open popup is closed before the reply bar opens, so it cannot cover the
                    // input.
                    dismissAllWindow();
                    showReplyLayout(true);
                    break;
                case R.id.message_btn:
                    Utils.googleAnalyticsEvents(mActivity,"Live streaming/Private chat");
                    showPrivateChatWindow();
                    break;
                case R.id.more_btn:
                    // Shows or hides the extra left-side buttons; showHideOperationBtn holds which
                    // state is current.
                    if (!showHideOperationBtn) {
                        showHideOperationBar(true);
                    } else {
                        showHideOperationBar(false);
                    }
                    break;
                case R.id.camera_btn:
                    ((MyLiveActivity) mActivity).switchCamera();
                    break;
                case R.id.danmu_view:
                case R.id.bezier_layout:
                case R.id.live_ui_layout:
                case R.id.gift_container:
                    // Tapping empty overlay areas only closes the keyboard. The reply bar
                    // collapses separately, when the layout listener reports the keyboard gone
                    // through onVisibilityChanged.
                    L.i(LOG_TAG + " softKeyBoardVisible:" + softKeyBoardVisible);
                    if (softKeyBoardVisible) {
                        InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        softKeyBoardVisible = false;
                    }
                    break;
                case R.id.open_danmu_view:
                    if (showDanmu) {
                        showDanmuView(false);
                    } else {
                        showDanmuView(true);
                    }
                    break;
                case R.id.comment_send:
                    sendMessage();
                    break;
                case R.id.quit_btn:
                    // startCloseStream is set once the exit dialog is confirmed, so later quit
                    // taps are ignored until onResponse clears it.
                    if (!startCloseStream){
                        Utils.googleAnalyticsEvents(mActivity,"Live streaming/Exit");
                        showExitDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts at 1, and the mic case flips it between 1 and 0 on each tap.
     */
    private int isMute = 1;
    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * fragment. It carries the watcher poll, the 3-minute pause timeout and the exit after the
     * room is lost.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_WATCHER_LIST:
                    // Polls that arrive while paused are dropped; onResume posts a fresh one.
                    if (!mPauseStatus) {
                        onRefreshWatcherList();
                    }
                    break;
                case MSG_LIVE_CLOSE: {
                    // Fires 3 minutes after onPause unless onResume removed it first. If the
                    // fragment is still paused, forceExitChatRoom only records mRoomNotExist, and
                    // the stream is then closed on the next onResume.
                    mRoomNotExist = true;
                    L.i( "debug MSG_LIVE_CLOSE");
                    forceExitChatRoom();
                }
                break;
                case MSG_LIVE_UNSTABLE: {
                    // Shows a centred snackbar on the accent colour at 90% opacity. Its text view
                    // is found by the snackbar_text id inside the TSnackbar view.
                    TSnackbar snackbar = TSnackbar.make(mRootView, R.string.net_unstable, 0);
                    View snackbarView = snackbar.getView();
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setGravity(Gravity.CENTER);
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    snackbarView.setAlpha(0.9f);
                    snackbar.show();
                }
                break;
                case MSG_ROOM_NOT_EXIST: {
                    // Posted by the ping callback after it has left the room. Going through the
                    // handler runs the same forced exit as the timeout on the handler's looper.
                    mRoomNotExist = true;
                    forceExitChatRoom();
                }
                default:
                    break;
            }
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean returnValue = false;
            // IME Send or an Enter key-up sends the comment. An Enter key-down is consumed without
            // sending, so a hardware Enter sends once, on release, and never inserts a line break.
            if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                sendMessage();
                returnValue = true;
            } else if (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                returnValue = true;
            }
            return returnValue;
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send button looks selected whenever the box holds any text, including spaces
            // only, which sendMessage later ignores.
            if (s.length() > 0) {
                commentSend.setSelected(true);
            } else {
                commentSend.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    OnItemClickListener<User> clickAvatarListener = new OnItemClickListener<User>() {
        @Override
        public void onItemClick(User itemValue, int resId, int position) {
            // Opens the tapped watcher's mini home page; the resource id and position are not
            // used.
            showMiniHomePageWindow(itemValue);
        }
    };


    private void setChatArguments() {
        // Passes the host and stream id to the chat room fragment through updateArguments. It does
        // nothing if setupUI has not installed that fragment yet.
        if (mChatRoomFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_host", mHost);
            bundle.putLong("stream_id", mStreamId);
            ((ChatRoomFragment) mChatRoomFragment).updateArguments(bundle);
        }
    }


    private void updateUI() {
        if (mHost != null) {
            // Asks for a smaller avatar by appending "_80x80." and the extension from
            // Utils.getSuffixName to the avatar URL. The money and member counts are formatted by
            // Utils.getNumberFormat.
            anchorAvatar.setController(Utils.getDraweeController(mHost.getAvatar() + "_80x80." + Utils.getSuffixName(mHost.getAvatar()), anchorAvatar));
            anchorName.setText(mHost.getNickname());
            moneyView.setText(Utils.getNumberFormat(mHost.getGiftReceived()));
            publicIdView.setText(String.format(getResources().getString(R.string.default_anchor_live_id), mHost.getPublicId()));
        } else {
            L.i(LOG_TAG + " mHost is null");
        }
        if (mCurrentStreamDetail != null) {
            memberView.setText(Utils.getNumberFormat(mCurrentStreamDetail.getWatchings()));
        } else {
            L.i(LOG_TAG + " mCurrentStreamDetail is null");
        }
        // The avatar click listener is set even when mHost is null; the avatar case in
        // clickListener checks mHost again.
        anchorAvatar.setOnClickListener(clickListener);
    }

    /**
     * Receives room and connection events from the shared SmackConnection. joinChatRoom registers
     * it.
     */
    SmackConnectionCallback mSmackConnectionCallback = new SmackConnectionCallback() {

        @Override
        public void leaveSuccess() {
            // Once leaving ends, whether it succeeded or failed, the periodic room ping is stopped
            // so the connection stops probing the old room.
            L.i(LOG_TAG + " leaveSuccess");
            if (mConnection != null) {
                mConnection.stopPingRoom();
            }
        }

        @Override
        public void leaveFailed(Exception e) {
            L.e(LOG_TAG + " ============ leaveFailed ============");
            L.e(LOG_TAG + " e:" + e.getMessage());
            L.e(LOG_TAG + " ========================================");
            if (mConnection != null) {
                mConnection.stopPingRoom();
            }
        }

        @Override
        public void pingRoomSuccess(String type) {
            L.i(LOG_TAG + " pingRoomSuccess.type:" + type);
            // The ping type picks the action. "10" clears joinedRoom and rejoins
            // Constants.mChatRoomId under the host's nickname. "00" leaves the room, clears the
            // shared room id and posts MSG_ROOM_NOT_EXIST. "11" only marks the room joined. Any
            // other type, a missing connection or a missing host does nothing.
            if (mConnection != null && mHost != null) {
                switch (type) {
                    case "10":
                        joinedRoom = false;
                        mConnection.setNickname(mHost.getNickname());
                        mConnection.joinToRoom(Constants.mChatRoomId);
                        break;
                    case "00":
                        joinedRoom = false;
                        // closeRoom is set before the exit so onPause stops reporting a paused
                        // status. The forced exit itself is posted to mMainHandler.
                        closeRoom = true;
                        exitChatRoom();
                        Constants.mChatRoomId = null;
                        mMainHandler.sendEmptyMessage(MSG_ROOM_NOT_EXIST);
                        break;
                    case "11":
                        L.i(LOG_TAG + " user in room, do nothing");
                        joinedRoom = true;
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void pingRoomFailed(Exception e) {
            L.e(LOG_TAG + " ============ pingRoomFailed ============");
            L.e(LOG_TAG + " e:" + e.getMessage());
            L.e(LOG_TAG + " ========================================");
        }

        @Override
        public void joinRoomSuccess() {
            L.i(LOG_TAG + " joinRoomSuccess");
            joinedRoom = true;
        }

        @Override
        public void joinRoomFailed(Exception e) {
            L.e(LOG_TAG + " ============ joinRoomFailed ============");
            L.e(LOG_TAG + " e:" + e.getMessage());
            joinedRoom = false;
            L.e(LOG_TAG + " ========================================");
        }

        @Override
        public void emptyConnection() {
            L.i(LOG_TAG + " emptyConnection");
            // With no usable connection, a running service is stopped; when the stop-service
            // broadcast reaches mReceiver, the service is started again. If the service was not
            // running, it is started directly.
            if (Utils.isServiceRunning(mActivity.getApplicationContext(), SmackService.class.getName())) {
                L.i(LOG_TAG + " Service is Running");
                stopSmackService();
            } else {
                L.i(LOG_TAG + " Service is not Running");
                startSmackService();
            }
        }

        @Override
        public void authenticated(boolean isAuthenticated) {
            L.i(LOG_TAG + " authenticated:" + isAuthenticated);
            // A failed login drops the connection first, and the service is started in both cases.
            if (!isAuthenticated) {
                if (mConnection != null) {
                    mConnection.disconnect();
                }
            }
            startSmackService();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            L.e(LOG_TAG + " ==== mSmackConnectionCallback.connectionClosedOnError ====");
            // On a connection error the room ping is paused. After a reconnect an immediate ping
            // runs, and its result decides whether to rejoin.
            if (mConnection != null) {
                mConnection.pausePingRoom();
            }
        }

        @Override
        public void reconnectionSuccessful() {
            L.i(LOG_TAG + " ==== mSmackConnectionCallback.reconnectionSuccessful ====");
            if (mConnection != null) {
                mConnection.instantPingRoom();
            }
        }
    };

    private void joinChatRoom() {
        L.i(LOG_TAG + " joinChatRoom");
        // Publishes the room id in Constants.mChatRoomId, which pingRoomSuccess uses when
        // rejoining. It then registers the callback and a ping listener for the room on the
        // singleton connection. This also runs on each connected broadcast. An empty id is only
        // logged, and the listener is still added.
        Constants.mChatRoomId = mChatRoomId;
        if (TextUtils.isEmpty(Constants.mChatRoomId)) {
            L.e(LOG_TAG + " mChatRoomId is null");
        } else {
            L.i(LOG_TAG + " mChatRoomId:" + mChatRoomId);
        }
        mConnection = SmackConnection.getInstance(mActivity.getApplicationContext());
        if (mConnection == null) {
            L.e(LOG_TAG + " mConnection is null");
        } else {
            mConnection.addSmackConnectionCallback(mSmackConnectionCallback);
            mConnection.addPingRoomListener(Constants.mChatRoomId);
        }
    }

    public void exitChatRoom() {
        // Fetches the singleton again instead of using mConnection, so it works even if
        // joinChatRoom never ran. The result arrives later through leaveSuccess or leaveFailed.
        mConnection = SmackConnection.getInstance(mActivity.getApplicationContext());
        if (mConnection == null) {
            L.e(LOG_TAG + " mConnection is null");
        } else {
            mConnection.exitFromChatRoom(mChatRoomId);
        }
    }

    /**
     * One receiver handles the four actions registered in registerBroadcast.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.i(LOG_TAG + " onReceive");
            String action = intent.getAction();
            switch (action) {
                case "tv.ixsatix.get.chat.message": {
                    String from = intent.getStringExtra("bundle_from");
                    String message = intent.getStringExtra("bundle_body");
                    L.i("LiveUIFragment" + " from:" + from + ", message:" + message);
                    try {
                        // The message body is ChatMessage JSON. Its sender JID comes from the
                        // intent extra and its recipient is this user's JID. An open private chat
                        // list is rebuilt from the database; otherwise the new-message tip appears
                        // while the overlay is shown. Parse errors are only logged.
                        ChatMessage chatMessage = JsonUtils.fromJson(message, ChatMessage.class);
                        chatMessage.setFrom_jid(from);
                        chatMessage.setTo_jid(mImUserId);
                        if (privateChatListWindow != null && privateChatListWindow.isShowing()) {
                            List<ChatContact> contacts = getContactList();
                            privateChatListWindow.setPrivateChatList(contacts, true);
                        }
                        if (showAllContent && privateChatListWindow == null) {
                            showNewMessageTip(true);
                        }
                        if (showAllContent && privateChatListWindow != null) {
                            if (!privateChatListWindow.isShowing()) {
                                showNewMessageTip(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(LOG_TAG + " e:" + e.getMessage());
                    }
                    break;
                }
                case "tv.ixsatix.send.connected":
                    L.i(LOG_TAG + " SmackService.SERVICE_CONNECTED");
                    joinChatRoom();
                    break;
                case "tv.ixsatix.stop.service":
                    L.i(LOG_TAG + " SmackService.SERVICE_STOP");
                    startSmackService();
                    break;
                case "tv.ixsatix.close.mylive": {
                    L.i(LOG_TAG + " Constants.CLOSE_MY_LIVE");
                    // Shuts down on an outside request: it leaves the room, marks it closed, asks
                    // the server to close the stream, and finishes the activity without waiting
                    // for the reply.
                    exitChatRoom();
                    closeRoom = true;
                    closeMyLive();
                    mActivity.finish();
                }
                break;
                default:
                    break;
            }
        }
    };

    private void startSmackService() {
        L.i(LOG_TAG + " startSmackService");
        Intent intent = new Intent(mActivity, SmackService.class);
        mActivity.startService(intent);
    }

    private void stopSmackService() {
        L.i(LOG_TAG + " stopSmackService");
        Intent intent = new Intent(mActivity, SmackService.class);
        mActivity.stopService(intent);
    }

    private void showChatRoomFragment(@IdRes int key) {
        // Resolves the fragment by tag and builds a new one when none exists. The first call
        // replaces the container's content. A later call with a different fragment hides the
        // current one and then adds or reveals the new one. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved.
        Fragment fragment = getFragment(key);
        String fragmentName = MainUIConfiguration.getFragmentName(key);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        try {
            if (mChatRoomFragment == null) {
                mChatRoomFragment = fragment;
                fragmentTransaction.replace(R.id.chat_room_container, mChatRoomFragment, fragmentName);
                fragmentTransaction.commitAllowingStateLoss();
            } else if (mChatRoomFragment != fragment) {
                if (!fragment.isAdded()) {
                    fragmentTransaction.hide(mChatRoomFragment).replace(R.id.chat_room_container, fragment, fragmentName).commitAllowingStateLoss();
                } else {
                    fragmentTransaction.hide(mChatRoomFragment).show(fragment).commitAllowingStateLoss();
                }
                mChatRoomFragment = fragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Fragment getFragment(@IdRes int id) {
        // Checks the manager for the tag from MainUIConfiguration first, so repeated calls return
        // the fragment already added. A new one is built only when none is found.
        String fragmentName = MainUIConfiguration.getFragmentName(id);
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentName);
        if (fragment == null) {
            L.e(LOG_TAG + " can not find fragment by tag:" + fragmentName);
            fragment = Utils.getFragment(fragmentName);
        }
        return fragment;
    }

    /**
     * Hiding makes the top-bar parts INVISIBLE, which keeps their space, and makes the bottom bar
     * GONE. Showing again brings back the new-message tip only if hasNewMessage is set.
     */
    private void showAllContentLayout(boolean mShow) {
        if (mShow) {
            avatarParentLayout.setVisibility(View.VISIBLE);
            moneyParentLayout.setVisibility(View.VISIBLE);
            memberParentLayout.setVisibility(View.VISIBLE);
            avatarContainer.setVisibility(View.VISIBLE);
            bottomMyLiveLayout.setVisibility(View.VISIBLE);
            if (hasNewMessage){
                newMessageTip.setVisibility(View.VISIBLE);
            }
            showAllContent = true;
        } else {
            avatarParentLayout.setVisibility(View.INVISIBLE);
            moneyParentLayout.setVisibility(View.INVISIBLE);
            memberParentLayout.setVisibility(View.INVISIBLE);
            avatarContainer.setVisibility(View.INVISIBLE);
            bottomMyLiveLayout.setVisibility(View.GONE);
            showAllContent = false;
        }
    }

    private void loadGiftList() {
        L.i(LOG_TAG + " loadGiftList");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<GiftCluster> call;
                // If a gift cluster is cached locally, its version is sent so the server can reply
                // without a gift array. A reply that does carry gifts is written to the local gift
                // file.
                GiftCluster localGiftCluster = Utils.getLocalGiftCluster(mActivity);
                if (localGiftCluster != null) {
                    L.i(LOG_TAG + " local gift version: " + localGiftCluster.getCurrentVersion());
                    call = streamClient.getGiftList(mAuthToken, localGiftCluster.getCurrentVersion());
                } else {
                    call = streamClient.getGiftList(mAuthToken);
                }
                call.enqueue(new Callback<GiftCluster>() {
                    @Override
                    public void onResponse(Call<GiftCluster> call, Response<GiftCluster> response) {
                        L.i(LOG_TAG + " loadGiftList onResponse.code: " + response.code());
                        if (response.code() == 200) {
                            GiftCluster giftCluster = response.body();
                            if (giftCluster != null) {
                                if (giftCluster.getGifts() != null) {
                                    L.i(LOG_TAG + " new gift list, need write to local file");
                                    Utils.writeGiftFile(mActivity, JsonUtils.toJson(giftCluster));
                                    L.i(LOG_TAG + " new gift list version: " + giftCluster.getCurrentVersion());
                                } else {
                                    L.i(LOG_TAG + " gift list version: " + giftCluster.getCurrentVersion());
                                }
                            }
                        } else {
                            // Any non-200 reply finishes the activity. The server message is
                            // toasted if it parses, and the exception text is toasted if parsing
                            // fails. The shared room id is cleared so it no longer points at this
                            // room.
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage == null) {
                                    mActivity.finish();
                                    Constants.mChatRoomId = null;
                                } else {
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    mActivity.finish();
                                    Constants.mChatRoomId = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " onResponse:" + e.getMessage());
                                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                mActivity.finish();
                                Constants.mChatRoomId = null;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GiftCluster> call, Throwable t) {
                        // A network failure also ends the broadcast screen: it shows a toast,
                        // finishes the activity and clears the shared room id.
                        L.e(LOG_TAG + " onFailure:" + t.getMessage());
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                        Constants.mChatRoomId = null;
                    }
                });
            }
        }
    }

    private void loadWatcherList() {
        L.i(LOG_TAG + " loadWatcherList");
        // Removes any pending poll first, so only one timer runs. Each reply posts the next poll
        // 5000 ms later unless the fragment is paused; a failure posts it even when paused. For
        // example, a reply at time t schedules the next request near t+5s.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mUpdateWatchersRunnable);
        }
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<WatcherCluster> call = streamClient.listMembers(mAuthToken, mStreamId);
                call.enqueue(new Callback<WatcherCluster>() {
                    @Override
                    public void onResponse(Call<WatcherCluster> call, Response<WatcherCluster> response) {
                        L.i(LOG_TAG + " loadWatcherList onResponse.code: " + response.code());
                        mWatcherUpdated = true;
                        if (mMainHandler != null && !mPauseStatus) {
                            mMainHandler.postDelayed(mUpdateWatchersRunnable, 5000);
                        }
                        if (response.code() == 200) {
                            WatcherCluster watcherCluster = response.body();
                            if (watcherCluster != null) {
                                List<User> watchers = watcherCluster.getWatcherList();
                                if (watchers != null && watchers.size() > 0) {
                                    // On refresh the adapter is replaced only when Utils.compare
                                    // reports a change, and the row then scrolls back to the first
                                    // avatar. If nothing changed, the adapter keeps its state.
                                    if (loadFromOnRefresh) {
                                        if (!Utils.compare(watchers, avatarAdapter.getWatcherList())) {
                                            L.i(LOG_TAG + " update watchers data");
                                            avatarAdapter.setWatcherList(watchers);
                                            avatarContainer.scrollToPosition(0);
                                        } else {
                                            L.i(LOG_TAG + " no update data");
                                        }
                                    } else {
                                        avatarAdapter.addWatcherList(watchers);
                                    }
                                    // The member count comes from the reply's total, not from the
                                    // list size, and is also stored in the current stream detail.
                                    memberView.setText(Utils.getNumberFormat(watcherCluster.getMembers()));
                                    if (mCurrentStreamDetail != null) {
                                        mCurrentStreamDetail.setWatchings(watcherCluster.getMembers());
                                    }
                                    // Fewer than 10 watchers turns load-more off. Ten or more
                                    // turns it on and moves startIndex to the adapter's count; for
                                    // example, 10 items give a startIndex of 10.
                                    if (watchers.size() < 10) {
                                        avatarAdapter.setLoadMore(false);
                                    } else {
                                        avatarAdapter.setLoadMore(true);
                                        startIndex = avatarAdapter.getItemCount();
                                    }
                                } else {
                                    // An empty or missing watcher list clears the adapter.
                                    avatarAdapter.setWatcherList(null);
                                }
                            }
                        } else {
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e(LOG_TAG + " loadWatcherList onResponse:" + errorMessage.getMessage());
                                    // Three specific error codes send the user through
                                    // Utils.reLogin before the message is toasted.
                                    if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L || errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(mActivity);
                                    }
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " loadWatcherList onResponse:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WatcherCluster> call, Throwable t) {
                        L.e(LOG_TAG + " onFailure:" + t.getMessage());
                        t.printStackTrace();
                        mWatcherUpdated = true;
                        if (mMainHandler != null) {
                            mMainHandler.postDelayed(mUpdateWatchersRunnable, 5000);
                        }
                    }
                });
            }
        }
    }

    private void registerBroadcast() {
        L.i(LOG_TAG + " registerBroadcast");
        // Registers each action with its own filter but the same receiver. onDestroy unregisters
        // that receiver through the activity.
        IntentFilter filterChatMessage = new IntentFilter();
        filterChatMessage.addAction("tv.ixsatix.get.chat.message");
        Utils.registerAppReceiver(mActivity, mReceiver, filterChatMessage);
        IntentFilter filterConnected = new IntentFilter();
        filterConnected.addAction("tv.ixsatix.send.connected");
        Utils.registerAppReceiver(mActivity, mReceiver, filterConnected);
        IntentFilter filterStopService = new IntentFilter();
        filterStopService.addAction("tv.ixsatix.stop.service");
        Utils.registerAppReceiver(mActivity, mReceiver, filterStopService);
        IntentFilter filterCloseMyLive = new IntentFilter();
        filterCloseMyLive.addAction("tv.ixsatix.close.mylive");
        Utils.registerAppReceiver(mActivity, mReceiver, filterCloseMyLive);
    }

    public void showMiniHomepageWindow(ChatMessage message) {
        L.i(LOG_TAG + " showMiniHomepageWindow");
        // Works as a toggle. If a mini home page is open, it is dismissed, whichever user it
        // shows, and no new window opens. Otherwise an open reply bar is collapsed, the message
        // sender's id, name, JID, level and avatar become a contact, and the window opens at the
        // bottom with the stream id set. A null message opens a window with an empty contact.
        if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
            miniHomePageWindow.dismiss();
        } else {
            if (smsBtn.isSelected()) {
                if (softKeyBoardVisible) {
                    InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    softKeyBoardVisible = false;
                }
                showReplyLayout(false);
            }
            ChatContact contact = new ChatContact();
            if (message != null) {
                contact.setId(message.getSender_id());
                contact.setName(message.getName());
                contact.setImUserId(message.getFrom_jid());
                contact.setLevel(message.getLevel());
                contact.setAvatar(message.getAvatar());
            }
            miniHomePageWindow = MiniHomePageWindow.newInstance(mActivity, contact, mHost);
            miniHomePageWindow.setFromPage(0);
            miniHomePageWindow.setStreamId(mStreamId);
            miniHomePageWindow.showAtLocation(liveUILayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void showMiniHomePageWindow(User watcher) {
        // Same toggle as the message variant, but built from a watcher. A watcher whose id is 0
        // uses its user id instead, and no stream id is passed to the window.
        if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
            miniHomePageWindow.dismiss();
        } else {
            if (smsBtn.isSelected()) {
                if (softKeyBoardVisible) {
                    InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    softKeyBoardVisible = false;
                }
                showReplyLayout(false);
            }
            ChatContact contact = new ChatContact();
            if (watcher != null) {
                if (watcher.getId() == 0) {
                    contact.setId(watcher.getUserId());
                } else {
                    contact.setId(watcher.getId());
                }
                contact.setName(watcher.getNickname());
                contact.setImUserId(watcher.getImUserId());
                contact.setLevel(watcher.getLevel());
                contact.setAvatar(watcher.getAvatar());
            }
            miniHomePageWindow = MiniHomePageWindow.newInstance(mActivity, contact, mHost);
            miniHomePageWindow.setFromPage(0);
            miniHomePageWindow.showAtLocation(liveUILayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void showReplyLayout(boolean mShow) {
        // Opening swaps the action bar for the reply bar, focuses the comment box and toggles the
        // soft keyboard. Closing swaps back and clears the text, so anything typed is lost.
        if (mShow) {
            smsBtn.setSelected(true);
            bottomActionLayout.setVisibility(View.GONE);
            bottomRelayLayout.setVisibility(View.VISIBLE);
            commentEdit.setFocusable(true);
            commentEdit.setFocusableInTouchMode(true);
            commentEdit.requestFocus();
            commentEdit.findFocus();
            InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            smsBtn.setSelected(false);
            bottomRelayLayout.setVisibility(View.GONE);
            bottomActionLayout.setVisibility(View.VISIBLE);
            commentEdit.setText("");
        }
    }

    private void dismissAllWindow() {
        // Closes whichever of the three popups is showing; windows that are closed or were never
        // created are skipped.
        if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
            miniHomePageWindow.dismiss();
        }
        if (privateChatListWindow != null && privateChatListWindow.isShowing()) {
            privateChatListWindow.dismiss();
        }
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
    }

    private void showDanmuView(boolean mShow) {
        // Switches between plain chat and danmaku mode. In sendMessage, showDanmu decides whether
        // the text goes to the chat room or to the danmaku request, whose reply carries a coin
        // cost.
        if (mShow) {
            openDanmuView.setImageResource(R.mipmap.ic_danmu_pressed);
            commentEdit.setHint(R.string.hint_comment_danmu);
            showDanmu = true;
        } else {
            openDanmuView.setImageResource(R.mipmap.ic_danmu_normal);
            commentEdit.setHint(R.string.hint_comment);
            showDanmu = false;
        }
    }

    private void showHideOperationBar(boolean mShow) {
        // The arrow points down while the extra buttons are open and up while they are hidden.
        if (mShow) {
            moreBtn.setImageResource(R.mipmap.ic_arrow_down_white);
            bottomLeftActionLayout.setVisibility(View.VISIBLE);
            showHideOperationBtn = true;
        } else {
            moreBtn.setImageResource(R.mipmap.ic_arrow_up_white);
            bottomLeftActionLayout.setVisibility(View.GONE);
            showHideOperationBtn = false;
        }
    }

    private void showShareWindow() {
        // Also a toggle: an open share window is closed. Otherwise the reply bar and the other two
        // popups are closed first, so only one popup shows at a time.
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        } else {
            if (smsBtn.isSelected()) {
                if (softKeyBoardVisible) {
                    InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    softKeyBoardVisible = false;
                }
                showReplyLayout(false);
            }
            if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
                miniHomePageWindow.dismiss();
            }
            if (privateChatListWindow != null && privateChatListWindow.isShowing()) {
                privateChatListWindow.dismiss();
            }
            shareWindow = ShareWindow.newInstance(mActivity, mStreamId, 1);
            shareWindow.showAtLocation((View) mRootView.findViewById(R.id.live_ui_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void showPrivateChatWindow() {
        // Opening the list clears the new-message tip and fills a new window with contacts from
        // getContactList. Nothing opens while mHost is null.
        if (privateChatListWindow != null && privateChatListWindow.isShowing()) {
            privateChatListWindow.dismiss();
        } else {
            if (smsBtn.isSelected()) {
                if (softKeyBoardVisible) {
                    InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    softKeyBoardVisible = false;
                }
                showReplyLayout(false);
            }
            if (mHost != null) {
                List<ChatContact> chatContacts = new ArrayList<>();
                showNewMessageTip(false);
                List<ChatContact> contacts = getContactList();
                chatContacts.addAll(contacts);
                privateChatListWindow = PrivateChatListWindow.newInstance(mActivity, itemClickListener);
                privateChatListWindow.showAtLocation((View) mRootView.findViewById(R.id.live_ui_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                privateChatListWindow.setPrivateChatList(chatContacts, true);
            }
        }
    }

    OnItemClickListener<ChatContact> itemClickListener = new OnItemClickListener<ChatContact>() {
        @Override
        public void onItemClick(ChatContact itemValue, int resId, int position) {
            // Tapping a contact opens a chat window with that contact over the overlay; the list
            // window stays open.
            ChatMessageWindow chatMessageWindow = ChatMessageWindow.newInstance(mActivity, itemValue, mHost);
            chatMessageWindow.showAtLocation((View) mRootView.findViewById(R.id.live_ui_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    };


    public void updatePrivateChatList() {
        L.i(LOG_TAG + " updatePrivateChatList");
        // Rebuilds the list from the database whenever a list window exists, even if it is not
        // showing.
        if (privateChatListWindow != null) {
            privateChatListWindow.setPrivateChatList(getContactList(), true);
        }
    }

    /**
     * Builds one contact per JID from stored messages, read newest first. A message from someone
     * other than the host yields a contact from its sender when it is the first message or its
     * name differs from the previous one. A message this user sent yields a contact from its
     * recipient. contactExist keeps only the first, and so newest, entry per JID. For example,
     * [A→me t3, A→me t2, me→B t1] gives A with the t3 text and B with the t1 text, and t2 is
     * skipped.
     */
    private List<ChatContact> getContactList() {
        List<ChatContact> chatContacts;
        if (TextUtils.isEmpty(mImUserId)) {
            chatContacts = null;
        } else {
            chatContacts = new ArrayList<>();
            List<ChatMessage> chatMessages = getChatMessageByJID(mImUserId);
            List<ChatContact> tmpContacts = new ArrayList<>();
            if (chatMessages != null) {
                L.i(LOG_TAG + " Query size: " + chatMessages.size());
                ChatMessage tmp = null;
                for (ChatMessage chatMessage : chatMessages) {
                    if (chatMessage != null) {
                        L.i(LOG_TAG + " chatMessage name:" + chatMessage.getName() + ", \nfrom:" + chatMessage.getFrom_jid() + ", \nto:" + chatMessage.getTo_jid() + ", \nmessage:" + chatMessage.getMessage());
                    }
                    ChatContact chatContact = new ChatContact();
                    if (tmp != null && chatMessage != null && !tmp.getName().equals(chatMessage.getName()) && !chatMessage.getName().equals(mHost.getNickname())) {
                        chatContact.setImUserId(chatMessage.getFrom_jid());
                        chatContact.setLastMessage(chatMessage.getMessage());
                        chatContact.setName(chatMessage.getName());
                        chatContact.setAvatar(chatMessage.getAvatar());
                        chatContact.setLevel(chatMessage.getLevel());
                        chatContact.setLastTimestamp(chatMessage.getTimestamp());
                        if (!contactExist(chatContact, tmpContacts)) {
                            tmpContacts.add(chatContact);
                        }
                    } else if (tmp == null && chatMessage != null && !chatMessage.getName().equals(mHost.getNickname())) {
                        chatContact.setImUserId(chatMessage.getFrom_jid());
                        chatContact.setLastMessage(chatMessage.getMessage());
                        chatContact.setName(chatMessage.getName());
                        chatContact.setAvatar(chatMessage.getAvatar());
                        chatContact.setLevel(chatMessage.getLevel());
                        chatContact.setLastTimestamp(chatMessage.getTimestamp());
                        if (!contactExist(chatContact, tmpContacts)) {
                            tmpContacts.add(chatContact);
                        }
                    } else if (chatMessage != null && chatMessage.getFrom_jid().equals(mImUserId)) {
                        chatContact.setImUserId(chatMessage.getTo_jid());
                        chatContact.setName(chatMessage.getTo_name());
                        chatContact.setAvatar(chatMessage.getTo_avatar());
                        chatContact.setLevel(chatMessage.getTo_level());
                        chatContact.setLastTimestamp(chatMessage.getTimestamp());
                        chatContact.setLastMessage(chatMessage.getMessage());
                        if (!contactExist(chatContact, tmpContacts)) {
                            tmpContacts.add(chatContact);
                        }
                    }
                    tmp = chatMessage;
                }
            }
            if (tmpContacts.size() > 0) {
                chatContacts.addAll(tmpContacts);
            }
        }
        return chatContacts;
    }


    /**
     * Scans the list and compares JIDs, skipping null entries.
     */
    private boolean contactExist(ChatContact contact, List<ChatContact> contacts) {
        boolean z;
        for (ChatContact tmp : contacts) {
            if (tmp != null && tmp.getImUserId().equals(contact.getImUserId())) {
                z = true;
                return z;
            }
        }
        z = false;
        return z;
    }

    /**
     * Queries every message sent to or from the JID, ordered by timestamp descending.
     * getContactList's first-one-wins deduplication relies on this order.
     */
    private List<ChatMessage> getChatMessageByJID(String jID) {
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
        qb.where(qb.or(ChatMessageDao.Properties.To_jid.eq(jID), ChatMessageDao.Properties.From_jid.eq(jID)));
        qb.orderDesc(ChatMessageDao.Properties.Timestamp);
        return qb.list();
    }

    private void sendMessage() {
        L.i(LOG_TAG + " sendMessage");
        // The checks run in order: a network state of -1 shows net_unavailable, then a room not
        // joined shows send_failed. Both keep the typed text.
        if (Constants.mNetWorkState == -1) {
            Toast.makeText(mActivity, getResources().getString(R.string.net_unavailable), Toast.LENGTH_SHORT).show();
        } else if (!joinedRoom) {
            Toast.makeText(mActivity, getResources().getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
        } else {
            String comment = commentEdit.getText().toString();
            // Blank text is ignored. Otherwise the message carries the host's profile and JID. In
            // danmaku mode it goes to the server and appears only after the reply. In plain mode
            // it is shown locally first and then sent to the room. The box is cleared before any
            // reply comes back.
            if (!comment.trim().equals("")) {
                ChatMessage message = new ChatMessage();
                if (mHost != null) {
                    message.setLevel(mHost.getLevel());
                    message.setName(mHost.getNickname());
                    message.setAvatar(mHost.getAvatar());
                    message.setSender_id(mHost.getId());
                }
                message.setType(0);
                message.setMessage(comment);
                message.setFrom_jid(mImUserId);
                message.setSender_im_id(mImUserId);
                if (showDanmu) {
                    message.setType(1);
                    sendBulletIn(comment);
                } else {
                    addMyChatMessage(message);
                    sendMessageNow(message);
                }
                commentEdit.setText("");
            }
        }
    }

    /**
     * Posts the text as JSON to the stream's bullet endpoint, and sends nothing unless the stream
     * id is above 0. On 200 the returned message is added to the chat and floated as danmaku, and
     * its coin cost is taken from the host's wallet, so 500 coins with a cost of 10 leaves 490.
     * Errors show a centred toast.
     */
    private void sendBulletIn(String message) {
        L.i(LOG_TAG + " sendBulletIn");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && mStreamId > 0) {
                String jsonString;
                BulletInRequestBody requestBody = new BulletInRequestBody();
                requestBody.setBulletin_text(message);
                jsonString = JsonUtils.toJson(requestBody);
                L.i(LOG_TAG + " " + jsonString);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
                Call<ChatMessage> call = streamClient.sendBulletIn(mAuthToken, mStreamId, body);
                call.enqueue(new Callback<ChatMessage>() {
                    @Override
                    public void onResponse(Call<ChatMessage> call, Response<ChatMessage> response) {
                        L.i(LOG_TAG + " sendBulletIn onResponse");
                        if (response.code() == 200) {
                            L.i(LOG_TAG + " sendBulletIn success");
                            ChatMessage chatMessage = response.body();
                            addMyChatMessage(chatMessage);
                            popupDanmuMessage(chatMessage);
                            mHost.setWalletCoins(mHost.getWalletCoins() - chatMessage.getCoins());
                        } else {
                            L.e(LOG_TAG + " sendBulletIn failed code:" + response.code());
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    Toast mToast = Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT);
                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                    mToast.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " sendBulletIn onResponse:\n" + e.getMessage());
                                Toast mToast = Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatMessage> call, Throwable t) {
                        L.e(LOG_TAG + " sendBulletIn onFailure:\n" + t.getMessage());
                        Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                });
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        L.i(LOG_TAG + " onVisibilityChanged.visible:" + visible);
        softKeyBoardVisible = visible;
        if (!visible) {
            showReplyLayout(false);
        }
    }

    @Override
    public void onResume() {
        // If the room is marked gone, the stream is closed now. Otherwise the pending 3-minute
        // timeout is cancelled, polling restarts 5 s later if no request is in flight, and every
        // resume after the first reports status 4 for the stream.
        super.onResume();
        L.i(LOG_TAG + " onResume");
        mPauseStatus = false;
        if (mRoomNotExist) {
            forceExitChatRoom();
        } else {
            if (mMainHandler != null) {
                mMainHandler.removeMessages(MSG_LIVE_CLOSE);
            }
            if (mMainHandler != null && mWatcherUpdated) {
                mMainHandler.removeCallbacks(mUpdateWatchersRunnable);
                mMainHandler.postDelayed(mUpdateWatchersRunnable, 5000);
            }
            if (!mFirstResume) {
                mFirstResume = true;
            } else {
                reportStreamStatus(mStreamId, 4);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(LOG_TAG + " onPause");
        mPauseStatus = true;
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mUpdateWatchersRunnable);
            mMainHandler.sendEmptyMessageDelayed(MSG_LIVE_CLOSE, (long) 3 * 60 * 1000);
        }
        if (!closeRoom) {
            reportStreamStatus(mStreamId, 3);
        }
    }

    /**
     * Reports an event type for mStreamId. The reply is only logged, so a failed report changes
     * nothing here.
     */
    public void reportStreamStatus(int status) {
        L.i(LOG_TAG + " reportStreamStatus");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && mStreamId > 0) {
                String jsonString;
                ReportStreamStatusBody reportStreamStatusBody = new ReportStreamStatusBody();
                reportStreamStatusBody.setStream_id(mStreamId);
                reportStreamStatusBody.setEvent_type(status);
                jsonString = JsonUtils.toJson(reportStreamStatusBody);
                L.i(LOG_TAG + " " + jsonString);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
                Call<Void> call = streamClient.reportStreamStatus(mAuthToken, body);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i(LOG_TAG + " reportStreamStatus onResponse");
                        if (response.code() == 200) {
                            L.i(LOG_TAG + " reportStreamStatus success");
                        } else {
                            L.e(LOG_TAG + " reportStreamStatus failed code:" + response.code());
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.i(LOG_TAG + " error message:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " reportStreamStatus onResponse:\n" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        L.e(LOG_TAG + " reportStreamStatus onFailure:\n" + t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Same request, but with an explicit stream id. The guard still checks mStreamId, so nothing
     * is sent while mStreamId is 0 or less, whatever id is passed.
     */
    private void reportStreamStatus(long streamId, int status) {
        L.i(LOG_TAG + " reportStreamStatus");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && mStreamId > 0) {
                String jsonString;
                ReportStreamStatusBody reportStreamStatusBody = new ReportStreamStatusBody();
                reportStreamStatusBody.setStream_id(streamId);
                reportStreamStatusBody.setEvent_type(status);
                jsonString = JsonUtils.toJson(reportStreamStatusBody);
                L.i(LOG_TAG + " " + jsonString);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
                Call<Void> call = streamClient.reportStreamStatus(mAuthToken, body);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i(LOG_TAG + " reportStreamStatus onResponse");
                        if (response.code() == 200) {
                            L.i(LOG_TAG + " reportStreamStatus success");
                        } else {
                            L.e(LOG_TAG + " reportStreamStatus failed code:" + response.code());
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.i(LOG_TAG + " error message:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " reportStreamStatus onResponse:\n" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        L.e(LOG_TAG + " reportStreamStatus onFailure:\n" + t.getMessage());
                    }
                });
            }
        }
    }


    /**
     * Finds the chat room fragment by tag on each call and casts it, so the fragment in that
     * container must be a ChatRoomFragment.
     */
    public void addMyChatMessage(ChatMessage message) {
        L.i(LOG_TAG + " addMyChatMessage");
        ((ChatRoomFragment) getFragment(R.id.chat_room_container)).addMyChatMessage(message);
    }

    /**
     * Turns the delayed poll into MSG_UPDATE_WATCHER_LIST, so the pause check in the handler
     * decides whether to refresh.
     */
    Runnable mUpdateWatchersRunnable = new Runnable() {
        @Override
        public void run() {
            L.i(LOG_TAG + " mUpdateWatchersRunnable");
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessage(MSG_UPDATE_WATCHER_LIST);
            }
        }
    };

    private void onRefreshWatcherList() {
        // Resets paging and marks a request as in flight before loading, so onResume will not
        // schedule a second poll meanwhile.
        L.i(LOG_TAG + " onRefresh watcher avatars");
        loadFromOnRefresh = true;
        startIndex = 0;
        mWatcherUpdated = false;
        loadWatcherList();
    }

    private void showNewMessageTip(boolean show) {
        // The tip's visibility and hasNewMessage always change together here.
        if (show) {
            hasNewMessage = true;
            newMessageTip.setVisibility(View.VISIBLE);
        } else {
            hasNewMessage = false;
            newMessageTip.setVisibility(View.GONE);
        }
    }

    private void closeMyLive() {
        // Needs a stream id above 0 and a non-empty token. The same three error codes lead to
        // Utils.reLogin. The caller does not wait for this result.
        L.i(LOG_TAG + " streamClose");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && mStreamId > 0 && !TextUtils.isEmpty(mAuthToken)) {
                Call<StreamDetail> call = streamClient.streamClose(mAuthToken, String.valueOf(mStreamId));
                call.enqueue(new Callback<StreamDetail>() {
                    @Override
                    public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                        L.i(LOG_TAG + " streamClose onResponse");
                        if (response.code() == 200) {
                            L.i(LOG_TAG + " streamClose success");
                        } else {
                            L.e(LOG_TAG + " streamClose failed code:" + response.code());
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e(LOG_TAG + " loadWatcherList onResponse:" + errorMessage.getMessage());
                                    if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L || errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(mActivity);
                                    }
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " loadWatcherList onResponse:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamDetail> call, Throwable t) {
                        L.e(LOG_TAG + " streamClose onFailure:\n" + t.getMessage());
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    private void sendMessageNow(ChatMessage message) {
        // Serialises the message to JSON and sends it to mChatRoomId over the singleton
        // connection. Without a connection it only logs.
        L.i(LOG_TAG + " sendMessageNow");
        SmackConnection smackConnection = SmackConnection.getInstance(mActivity.getApplicationContext());
        if (smackConnection != null) {
            smackConnection.sendMessageInChatRoom(JsonUtils.toJson(message), mChatRoomId);
        } else {
            L.e(LOG_TAG + " smackConnection is null");
        }
    }

    public void popupDanmuMessage(ChatMessage message) {
        // Floats the avatar, name, text and level through the DanMu builder only while the overlay
        // is shown. A positive gift_received total updates the money count either way.
        L.i(LOG_TAG + " popupDanmuMessage");
        if (message != null) {
            L.i(LOG_TAG + " message.avatar:" + message.getAvatar() + ", \nmessage.name:" + message.getName() + ", \nmessage.msg:" + message.getMessage() + ", \nmessage.level:" + message.getLevel());
            L.i(LOG_TAG + " show screen:" + showAllContent);
            if (showAllContent) {
                DanMu.call().picUrl(message.getAvatar()).name(message.getName()).msg(message.getMessage()).level(message.getLevel()).show();
            }
            if (message.getGift_received() > 0) {
                moneyView.setText(Utils.getNumberFormat(message.getGift_received().longValue()));
            }
        }
    }

    public void showExitDialog() {
        // Only the positive button acts. It leaves the room, marks it closed, clears the shared
        // room id and hands the stream close to Utils.streamClose with this fragment as listener,
        // whose onResponse finishes the activity. Cancel, back and outside taps just dismiss the
        // dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity);
        builder.title(getResources().getString(R.string.onlive));
        builder.content(getResources().getString(R.string.quit_live));
        builder.cancelable(true);
        builder.positiveText(R.string.quit_ok).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                startCloseStream = true;
                exitChatRoom();
                closeRoom = true;
                Constants.mChatRoomId = null;
                Utils.streamClose(mActivity, mStreamId, mAuthToken, LiveUIFragment.this);
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        }).show();
    }

    public void upgradeMyLevel(int level) {
        // A level of 0 or less is ignored.
        L.i(LOG_TAG + " upgradeMyLevel");
        if (level > 0) {
            mHost.setLevel(level);
        }
    }

    public void popupLikes(ChatMessage message) {
        // Likes sent by the host itself are not drawn. Other likes add a heart only while the
        // layout has at most MAX_LIKES children; at 10 hearts one more is added, and at 11 none
        // is.
        L.i(LOG_TAG + " popupLikes");
        if (message != null && mHost != null && message.getSender_id() != mHost.getId() && bezierLayout != null && bezierLayout.getChildCount() <= MAX_LIKES) {
            bezierLayout.addHeart();
        }
    }

    public void popupGiftMessage(ChatMessage message) {
        // The gift is resolved against the local catalogue. Effect 2 gifts join the animation
        // queue, starting it if idle, and play even while the overlay is hidden. Other gifts reach
        // the gift manager only while the overlay shows. A gift that cannot be resolved only
        // updates the money count.
        L.i(LOG_TAG + " popupGiftMessage");
        if (message != null && message.getGift() != null) {
            final GiftEntity giftEntity = Utils.getReceiveGift(mActivity, message.getGift());
            if (giftEntity != null) {
                L.i(LOG_TAG + " giftEntity.name:" + giftEntity.getGiftName() + ", \ngiftEntity.effect:" + giftEntity.getEffect() + ", \ngiftEntity.giftCode:" + giftEntity.getGiftCode());
            }
            if (giftEntity != null && giftEntity.getEffect() == 2) {
                animGiftEntityQueue.add(giftEntity);
                if (!startDisplayAnim) {
                    startDisplayAnim = true;
                    startDisplayAnimQueue();
                }
            } else if (giftEntity != null) {
                L.i(LOG_TAG + " show screen:" + showAllContent);
                if (showAllContent) {
                    final GiftVo giftVo = new GiftVo();
                    giftVo.setSenderId(message.getSender_id());
                    giftVo.setSenderName(message.getName());
                    giftVo.setSenderAvatar(message.getAvatar());
                    giftVo.setSenderLevel(message.getLevel());
                    giftVo.setGiftNumber(message.getCombo());
                    giftVo.setGift(giftEntity);
                    startDisplayNormalGift(giftVo);
                }
            }
            if (message.getGift_received() > 0) {
                moneyView.setText(Utils.getNumberFormat(message.getGift_received().longValue()));
            }
        } else {
            L.e(LOG_TAG + " message is null OR message.getGift() is null");
        }
    }


    public void forceExitChatRoom() {
        // Marks the room gone first so a later onResume can repeat the exit. Leaving and closing
        // the stream happen only while not paused.
        mRoomNotExist = true;
        if (!mPauseStatus) {
            L.i("debug mPauseStatus");
            exitChatRoom();
            closeRoom = true;
            Constants.mChatRoomId = null;
            Utils.streamClose(mActivity, mStreamId, mAuthToken, this);
        }
    }

    public void startDisplayAnimQueue() {
        // Plays the head of the queue and runs again after each animation ends. An empty queue
        // clears startDisplayAnim, so the next effect gift restarts the queue.
        L.i(LOG_TAG + " startDisplayAnimQueue");
        if (startDisplayAnim && animGiftEntityQueue != null && animGiftEntityQueue.size() > 0) {
            GiftEntity giftEntity = animGiftEntityQueue.get(0);
            flashView.setVisibility(View.VISIBLE);
            if (giftEntity != null) {
                showFlashView(giftEntity.getGiftCode());
            }
        } else {
            startDisplayAnim = false;
        }
    }

    public void showFlashView(final String giftCode) {
        // Runs on a new thread. Each of three gift codes maps to an animation set in flashAnims
        // and a matching sound asset. Any other code releases the player and posts to mMainHandler
        // to drop the head and move on. For a known code, the one-loop-end event stops and
        // releases the sound, hides the view, removes the head and starts the next gift.
        L.i(LOG_TAG + " showFlashView giftCode:" + giftCode);
        new Thread() {
            @Override
            public void run() {

                final MediaPlayer mediaPlayer = new MediaPlayer();
                FlashDataParser.IFlashViewEventCallback flashViewEventCallBack = new FlashDataParser.IFlashViewEventCallback() {
                    @Override
                    public void onEvent(FlashDataParser.FlashViewEvent e, FlashDataParser.FlashViewEventData data) {
                        L.i(LOG_TAG + " FlashViewEvent:" + e.toString());
                        if (e.toString().equals(FlashDataParser.FlashViewEvent.ONELOOPEND.toString())) {
                            try {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                            } catch (IllegalStateException e1) {
                                e1.printStackTrace();
                            }
                            mediaPlayer.release();
                            flashView.setVisibility(View.GONE);
                            if (animGiftEntityQueue != null && animGiftEntityQueue.size() > 0) {
                                animGiftEntityQueue.remove(0);
                            }
                            startDisplayAnimQueue();
                        }
                    }
                };
                if (giftCode.equals("c005")) {
                    flashView.reload("Aeroplane", "flashAnims");
                } else if (giftCode.equals("c006")) {
                    flashView.reload("Cruise", "flashAnims");
                } else if (giftCode.equals("c007")) {
                    flashView.reload("House", "flashAnims");
                } else {
                    mediaPlayer.release();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            flashView.setVisibility(View.GONE);
                            if (animGiftEntityQueue != null && animGiftEntityQueue.size() > 0) {
                                animGiftEntityQueue.remove(0);
                            }
                            startDisplayAnimQueue();
                        }
                    });
                    return;
                }
                // The animation plays once, and the callback set next reacts to the end of that
                // loop.
                flashView.play("oneAnim", 1);
                flashView.setEventCallback(flashViewEventCallBack);
                AssetManager assetManager = mActivity.getAssets();
                AssetFileDescriptor fileDescriptor;
                try {
                    if (giftCode.equals("c005")) {
                        fileDescriptor = assetManager.openFd("air_1.wav");
                    } else if (giftCode.equals("c006")) {
                        fileDescriptor = assetManager.openFd("cruise_2.wav");
                    } else if (giftCode.equals("c007")) {
                        fileDescriptor = assetManager.openFd("house_1.wav");
                    } else {
                        return;
                    }
                    // The asset descriptor is closed in finally once the player holds the data
                    // source, then prepare and start play the sound. IO errors are printed and the
                    // animation runs without sound.
                    if (fileDescriptor != null) {
                        try {
                            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        } finally {
                            fileDescriptor.close();
                        }
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    private void startDisplayNormalGift(final GiftVo giftVo) {
        // Hands the gift to GiftShowManager from a new background thread.
        new Thread() {
            @Override
            public void run() {
                L.i(LOG_TAG + " startDisplayNormalGift run()");
                giftManger.addGift(giftVo);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Undoes the setup: the danmaku helper, the receiver, every pending handler message and
        // runnable, the shown gifts, and the on_air flag that onViewCreated set.
        DanMu.destroy();
        super.onDestroy();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        giftManger.removeGift();
        SharedPreferences.Editor editor = sf.edit();
        editor.putBoolean("on_air",false);
        editor.apply();
    }

    public void onBackPressed() {
        // Each back press undoes one layer: first the keyboard, then an open reply bar, and only
        // after that the quit question.
        L.i(LOG_TAG + " onBackPressed.softKeyBoardVisible:" + softKeyBoardVisible);
        if (softKeyBoardVisible) {
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            softKeyBoardVisible = false;
        } else if (bottomActionLayout != null && bottomRelayLayout.getVisibility() == View.VISIBLE) {
            bottomRelayLayout.setVisibility(View.GONE);
            bottomActionLayout.setVisibility(View.VISIBLE);
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(LOG_TAG + " requestCode: " + requestCode + ", resultCode: " + resultCode);
        // The first two share request codes count only with RESULT_OK and report types 1 and 2.
        // The third reports type 3 for any result.
        if (requestCode == ShareWindow.FACEBOOK_SHARE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            sharedStreamDone(mStreamId, 1);
        }
        if (requestCode == ShareWindow.TWITTER_SHARE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            sharedStreamDone(mStreamId, 2);
        }
        if (requestCode == ShareWindow.WHATSAPP_SHARE_REQUEST_CODE) {
            sharedStreamDone(mStreamId, 3);
        }
        // A mini home page result of RESULT_OK marks the shown user as followed, and any other
        // result marks them as not followed. Nothing changes if no mini home page is showing.
        if (requestCode == MiniHomePageWindow.REQUEST_CODE) {
            boolean followed = false;
            if (resultCode == Activity.RESULT_OK) {
                followed = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                followed = false;
            }
            if (followed) {
                if (miniHomePageWindow != null) {
                    if (miniHomePageWindow.isShowing()) {
                        miniHomePageWindow.updateFollowed(true);
                    }
                }
            } else {
                if (miniHomePageWindow != null) {
                    if (miniHomePageWindow.isShowing()) {
                        miniHomePageWindow.updateFollowed(false);
                    }
                }
            }
        }
    }

    private void sharedStreamDone(final long streamId, final int shareType) {
        // Tells the server the stream was shared with the given type. Only errors are acted on,
        // and three codes lead to Utils.reLogin.
        L.i(LOG_TAG + " sharedStreamDone");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<Void> call = streamClient.sharedStreamDone(mAuthToken, streamId, shareType);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i(LOG_TAG + " sharedStreamDone onResponse.code:" + response.code());
                        if (response.code() != 200) {
                            try {
                                String errorBody = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(errorBody, ErrorMessage.class);
                                if (errorMessage == null) {
                                    L.e(LOG_TAG + " ERROR:" + errorBody);
                                } else {
                                    if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L || errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(mActivity);
                                    }
                                    L.e(LOG_TAG, " ERROR:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " sharedStreamDone errorMessage:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        L.e(LOG_TAG + " sharedStreamDone onFailure:" + t.getMessage());
                    }
                });
            }
        }
    }

    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        // Guesses keyboard visibility from layout changes by comparing the root height minus the
        // visible frame with 100 dp, plus 48 dp from Lollipop on. At density 3 the limit is 148 dp
        // = 444 px, so a 1920 px root with a 1100 px visible frame (a gap of 820) counts as shown.
        final View activityRootView = ((ViewGroup) mActivity.findViewById(android.R.id.content))
                .getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final int DefaultKeyboardDP = 100;

                    private final int EstimatedKeyboardDP = DefaultKeyboardDP
                            + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48
                            : 0);

                    private final Rect r = new Rect();

                    // Starts false, so the first layout without a keyboard is ignored. Only
                    // changes of the guess reach the listener.
                    private boolean wasOpened;

                    @Override
                    public void onGlobalLayout() {

                        int estimatedKeyboardHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP,
                                activityRootView.getResources().getDisplayMetrics());

                        activityRootView.getWindowVisibleDisplayFrame(r);

                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - (r.bottom - r.top);

                        boolean isShown = heightDiff >= estimatedKeyboardHeight;

                        if (isShown == wasOpened) {
                            L.i(LOG_TAG + " Keyboard state Ignoring global layout change...");
                            return;
                        }

                        wasOpened = isShown;
                        listener.onVisibilityChanged(isShown);
                    }
                });

    }

    /**
     * True from confirming the exit dialog until onResponse runs.
     */
    private boolean startCloseStream = false;

    @Override
    public void onResponse() {
        L.i(LOG_TAG + " finish activity");
        startCloseStream = false;
        mActivity.finish();
    }

}

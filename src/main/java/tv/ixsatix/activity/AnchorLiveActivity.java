package tv.ixsatix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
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

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import io.brinovio.barrage.DanMu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.SwiftLiveApplication;
import tv.ixsatix.adapter.AvatarAdapter;
import tv.ixsatix.adapter.listener.OnCallback;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnKeyboardVisibilityListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.fragment.ChatRoomFragment;
import tv.ixsatix.greendao.ChatMessageDao;
import tv.ixsatix.greendao.DaoSession;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.StreamPlayClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.BulletInRequestBody;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.GiftCluster;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.sdk.model.GiftVo;
import tv.ixsatix.sdk.model.NotificationMsg;
import tv.ixsatix.sdk.model.PlayUrlList;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.sdk.model.WatchRewardRecord;
import tv.ixsatix.sdk.model.WatcherCluster;
import tv.ixsatix.service.SmackConnection;
import tv.ixsatix.service.SmackConnectionCallback;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.ChatMessageWindow;
import tv.ixsatix.view.FlashDataParser;
import tv.ixsatix.view.FlashView;
import tv.ixsatix.view.GiftGridWindow;
import tv.ixsatix.view.GiftShowManager;
import tv.ixsatix.view.LiveCoinDialog;
import tv.ixsatix.view.MiniHomePageWindow;
import tv.ixsatix.view.PeriscopeLayout;
import tv.ixsatix.view.PrivateChatListWindow;
import tv.ixsatix.view.ShareWindow;
import tv.ixsatix.view.StreamChooseWindow;

/**
 * The three interfaces are how the keyboard detector, the stream-play flow and MiniHomePageWindow
 * (given this activity through setOnCallback) call back in: onVisibilityChanged,
 * onPlaySuccess/onPlayFailed and callback.
 */
public class AnchorLiveActivity extends AppCompatActivity implements OnKeyboardVisibilityListener,
        OnPlayStreamListener, OnCallback<Boolean> {

    private static final String LOG_TAG = "AnchorLiveActivity";

    /**
     * Extra key for the stream id; it equals the literal "stream_id" that getIntentExtras reads,
     * and onCreate forwards it under the same key to LoginActivity when no token is stored.
     */
    public static final String STREAM_ID = "stream_id";

    /**
     * Cap for hearts from other viewers: popupLikes adds one only while bezierLayout has at most
     * 10 children, so the layout can reach 11 (10 children still passes the check) and further
     * remote likes are dropped until hearts leave.
     */
    private static final int MAX_LIKES = 10;
    /**
     * Milliseconds each onboarding prompt stays up before mMainHandler hides it or swaps it for
     * the next one.
     */
    private static final long SHOW_PROMPT_TIME = 5000;

    /**
     * Message what codes dispatched by mMainHandler's switch; the values only need to be distinct,
     * and a code without a case falls through the switch with no effect.
     */
    private static final int MSG_UPDATE_WATCHER_LIST = 0;
    private static final int MSG_UPDATE_LIKES = 1;
    private static final int MSG_FINISH_PAGE = 2;
    /**
     * Carries the copied cover Bitmap in msg.obj from the image pipeline callback to the UI
     * thread.
     */
    private static final int UPDATE_BACKGROUND = 3;
    /**
     * Queued one second after audio rendering starts while the player still reports zero video
     * width; the handler then reloads playUrl in accurate mode.
     */
    private static final int RELOAD_STREAMING = 4;
    private static final int MSG_VIEWER_JOINED = 5;
    private static final int MSG_STREAM_DISPLAY = 6;
    /**
     * Scheduled 180 seconds after the first playback error and removed again when video rendering
     * starts, so it fires only if the stream stays broken for the whole window.
     */
    private static final int MSG_LIVE_CLOSE = 7;
    /**
     * Self-repeating: each handled message sends one test message and re-posts itself 50 ms later
     * until testMessageIndex reaches totalTestMessage.
     */
    private static final int MSG_AUTO_SEND_MESSAGE = 11;
    /**
     * Raised from the room ping when the room is gone; it finishes the screen only when not
     * paused, otherwise onResume does it through mRoomNotExist.
     */
    private static final int MSG_ROOM_NOT_EXIST = 12;
    /**
     * Fired SHOW_PROMPT_TIME after the send-gift prompt appears; its handler swaps to the
     * share-link prompt and schedules MSG_HIDE_SHARE_LINK_PROMPT.
     */
    private static final int MSG_HIDE_SEND_GIFT_PROMPT = 13;
    private static final int MSG_HIDE_SHARE_LINK_PROMPT = 14;
    private static final int MSG_RELOAD_STREAM = 15;

    /**
     * Bundle keys under which setArguments passes the host and viewer User objects to
     * ChatRoomFragment.updateArguments.
     */
    public static final String USER_HOST = "user_host";
    public static final String USER_VIEWER = "user_viewer";
    /**
     * Static, so the like burst count is shared by every instance of this activity; addLikes grows
     * it and the MSG_UPDATE_LIKES handler posts it and resets it to 0.
     */
    private static int likes = 0;
    /**
     * When onActivityResult sees this request code it asks giftGridWindow to reload the balance.
     */
    private static final int REQUEST_CODE = 1009;

    /**
     * The views below are bound by ButterKnife.inject in onCreate and are null before that call,
     * so nothing may touch them earlier.
     */
    @InjectView(R.id.avatar_parent) LinearLayout avatarParentLayout;
    @InjectView(R.id.avatar) SimpleDraweeView anchorAvatar;
    @InjectView(R.id.recycler_view) RecyclerView avatarContainer;
    @InjectView(R.id.name) TextView anchorName;
    @InjectView(R.id.live_coin_parent) LinearLayout liveCoinParent;
    @InjectView(R.id.live_coin) ImageView liveCoinImg;
    @InjectView(R.id.live_coin_status) TextView liveCoinStatus;
    @InjectView(R.id.follow_btn) ImageView followBtn;
    @InjectView(R.id.quit_btn) ImageView quitBtn;
    @InjectView(R.id.loading) ImageView loadingView;
    @InjectView(R.id.member) TextView memberView;
    @InjectView(R.id.money) TextView moneyView;
    @InjectView(R.id.id) TextView publicIdView;
    @InjectView(R.id.live_status) TextView liveStatusView;
    @InjectView(R.id.bg_image) ImageView bgImage;
    /**
     * Player view; released and set to null by the exit dialog, videoPlayEnd and onDestroy, which
     * is why listeners and callbacks check it for null.
     */
    @InjectView(R.id.texture_view) KSYTextureView mVideoView;
    /**
     * Handed to DanMu.init in setupBottomBar; danmu popups appear in this list.
     */
    @InjectView(R.id.danmu_view) RecyclerView danmakuView;
    @InjectView(R.id.open_danmu_view) ImageView openDanmuView;
    @InjectView(R.id.chat_room_container) LinearLayout chatRoomContainer;
    /**
     * Plays the full-screen animations for gifts whose effect is 2, one gift at a time from
     * animGiftEntityQueue.
     */
    @InjectView(R.id.flash_view) FlashView flashView;

    /**
     * Heart animation host: local taps and likes from other viewers both call addHeart on it.
     */
    @InjectView(R.id.bezier_layout) PeriscopeLayout bezierLayout;
    @InjectView(R.id.gift_container) LinearLayout giftContainer;
    @InjectView(R.id.anchor_live_layout) FrameLayout anchorLiveLayout;
    @InjectView(R.id.new_message_tip) ImageView newMessageTip;

    @InjectView(R.id.bottom_live_layout) LinearLayout bottomLiveLayout;
    @InjectView(R.id.bottom_action_layout) RelativeLayout bottomActionLayout;
    @InjectView(R.id.bottom_reply_layout) LinearLayout bottomRelayLayout;
    @InjectView(R.id.member_parent) LinearLayout memberParentLayout;
    @InjectView(R.id.money_parent) LinearLayout moneyParentLayout;
    @InjectView(R.id.sms_btn) ImageView smsBtn;
    @InjectView(R.id.gift_btn) ImageView giftBtn;
    @InjectView(R.id.message_btn) ImageView messageBtn;
    @InjectView(R.id.share_btn) ImageView shareBtn;
    @InjectView(R.id.track_text) TextView trackText;
    @InjectView(R.id.track_btn) ImageView trackBtn;
    @InjectView(R.id.comment_edit) EditText commentEdit;
    @InjectView(R.id.comment_send) ImageView commentSend;
    @InjectView(R.id.click_empty_prompt_layout) LinearLayout clickEmptyPromptLayout;
    @InjectView(R.id.slide_prompt_layout) LinearLayout slidePromptLayout;
    @InjectView(R.id.send_gift_prompt_layout) LinearLayout sendGiftPromptLayout;
    @InjectView(R.id.share_link_prompt_layout) LinearLayout shareLinkPromptLayout;

    @InjectView(R.id.slide_prompt_text) TextView slidePromptTextView;

    private Context myContext;
    private Activity mActivity;
    /**
     * Default shared preferences; read for the keys token, im_user_id, watch_live_prompted and
     * on_air.
     */
    private SharedPreferences sf;
    /**
     * Stored login token; empty makes onCreate redirect to LoginActivity. It is passed to the
     * stream-play, gift, watcher, like, share, bullet, close and follow requests.
     */
    private String mAuthToken;
    private FragmentManager mFragmentManager;
    private LinearLayoutManager layoutManager;
    private AvatarAdapter avatarAdapter;
    private PrivateChatListWindow privateChatListWindow;
    private GiftGridWindow giftGridWindow;
    private StreamChooseWindow streamChooseWindow;
    /**
     * Host and viewer come from the stream detail in getStreamDetail and stay null until a detail
     * with a room name is bound.
     */
    private User mHost;
    /**
     * Host's full XMPP address: the host's IM user id plus "@" plus Constants.mXMPPServerUrl.
     */
    private String mHostJID;
    private User mViewer;
    /**
     * Positive only after a stream id is known; sendBulletIn, postLikes and streamClose skip their
     * requests while it is 0.
     */
    private long mStreamId;
    /**
     * Holds the bare im_user_id from preferences after onCreate, then the full JID (viewer IM id +
     * "@" + server) after getStreamDetail; getContactList matches stored messages against
     * whichever form it holds.
     */
    private String mMyJID;
    private ShareWindow shareWindow;

    /**
     * Shared SmackConnection singleton, re-fetched by joinChatRoom and exitChatRoom before each
     * use.
     */
    private SmackConnection mConnection;
    private String mChatRoomId;

    /**
     * URL currently played: the "play_url" extra, else the first RTMP URL of the detail's play URL
     * list, or the track picked in StreamChooseWindow; reloadStream and RELOAD_STREAMING replay
     * it.
     */
    private String playUrl;
    /**
     * Detail from the extras or from the stream-play response; getStreamDetail treats null as a
     * sign to fetch it first.
     */
    private StreamDetail streamDetail;
    /**
     * The same detail once bound; loadWatcherList keeps its watcher count current.
     */
    private StreamDetail mCurrentStreamDetail;

    /**
     * Banner slide animations for liveStatusView: inAnim brings the status message in, outAnim
     * takes it out and its listener sets the view GONE when done.
     */
    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;
    private Animation promptAnimFromBottom;

    /**
     * Read as a gate by popupDanmuMessage, popupGiftMessage and the chat receiver; while true they
     * show danmu, normal gifts and the new-message tip.
     */
    private boolean show = true;
    /**
     * Danmu mode: when true, sendMessage sends the text as a paid bullet-in request limited to 32
     * characters instead of a plain room message.
     */
    private boolean showDanmu = false;
    /**
     * Watcher list mode: true replaces the avatar list with the first page, false appends the next
     * page of 10 starting at startIndex.
     */
    private boolean loadFromOnRefresh = true;
    /**
     * Last visible avatar position, updated on every scroll and compared with the item count to
     * trigger paging.
     */
    private int lastVisibleItem = 0;
    /**
     * Offset for the next watcher page; set to the adapter's item count after a full page of 10
     * and reset to 0 on refresh.
     */
    private int startIndex = 0;
    private MiniHomePageWindow miniHomePageWindow;
    /**
     * True while the animated-gift chain is running, so popupGiftMessage only queues new gifts
     * instead of starting a second chain.
     */
    private boolean startDisplayAnim = false;
    /**
     * Time of the previous like tap in ms; 0 makes the first tap always start a new burst.
     */
    private long firstTime = 0;
    /**
     * Like burst window and timer delay in ms: taps closer than 3000 ms join one burst, and the
     * count is posted 3000 ms after the last tap.
     */
    private long interval = 3000;
    /**
     * At most one pending like-post task and its Timer; delay cancels both before scheduling new
     * ones.
     */
    private TimerTask task;
    private Timer delayTimer;
    private GiftShowManager giftManger;
    /**
     * FIFO of animated gifts; index 0 is the gift being shown and is removed only when its
     * animation ends or is skipped. Created in initData.
     */
    private List<GiftEntity> animGiftEntityQueue;
    /**
     * Stream and host ids from the launch intent or a JPush payload; used when no stream detail
     * was passed.
     */
    private NotificationMsg notificationMsg;
    /**
     * Keyboard state as last known, set by the global-layout detector and the editor action
     * listener and cleared wherever this class hides the keyboard.
     */
    private boolean softKeyBoardVisible = false;
    /**
     * Chat fragment currently attached to chat_room_container; null until showChatRoomFragment
     * first runs.
     */
    private Fragment mChatRoomFragment;
    /**
     * Set by the room join and ping callbacks; sendMessage and sendTestMessage refuse to send
     * while it is false.
     */
    private boolean joinedRoom = false;
    /**
     * Set once any watcher request finishes; onResume restarts the five-second poll only after
     * that, so polling does not begin before the first load.
     */
    private boolean mWatcherUpdated = false;
    /**
     * True between onPause and onResume; stops watcher polling from rescheduling and defers
     * room-gone handling to onResume.
     */
    private boolean mPauseStatus = false;
    /**
     * Set when the room no longer exists; onResume then leaves the room and opens the finished
     * page.
     */
    private boolean mRoomNotExist = false;
    private ChatMessageDao chatMessageDao;
    /**
     * Index of the selected play URL; starts at 0 to match the first entry used for playback and
     * for the track label.
     */
    private int videoPosition = 0;
    private List<ChatMessage> multiChatMessages;
    /**
     * Cover URL from the extras; setBackground loads its 256x256 variant as the backdrop until the
     * first frame renders.
     */
    private String mCoverImageUrl;

    /**
     * Touch-down and touch-up X positions used by dispatchTouchEvent to detect horizontal swipes.
     */
    float x1 = 0;
    float x2 = 0;

    /**
     * Counters for the MSG_AUTO_SEND_MESSAGE loop: up to 500 messages, numbered from
     * testMessageIndex.
     */
    private int testMessageIndex = 0;
    private int totalTestMessage = 500;

    /**
     * Set when the user keeps their own live session; onDestroy then leaves Constants.mChatRoomId
     * and DanMu untouched.
     */
    private boolean isCancelCloseMyLive = false;
    /**
     * Remembers the private message tip so showAllContentLayout(true) can bring it back after a
     * swipe-clear.
     */
    private boolean hasNewMessage = false;
    /**
     * Latest watch reward record; decides whether the live coin entry is shown and is passed to
     * LiveCoinDialog.
     */
    private WatchRewardRecord mRecord;
    /**
     * Set once the watcher response reports a watched time of at least 600; passed to
     * LiveCoinDialog.setReceiveNow.
     */
    private boolean receiveCoinNow = false;

    /**
     * Swipe gestures in dispatchTouchEvent are ignored until this is true, which happens after the
     * first-run prompts or at once for returning viewers.
     */
    private boolean allowSlideClear = false;
    /**
     * Set when a visible send-gift prompt is cut short, so showShareLinkPrompt shows the
     * share-link prompt later.
     */
    private boolean needShowSharePrompt = false;

    /* for ksyplayer view begin */
    private int mVideoWidth = 0;
    /**
     * Video size as last read from the player; 0 until onPrepared, which keeps the size-change
     * listener inactive before then.
     */
    private int mVideoHeight = 0;
    /**
     * False while buffering or after player error -1004; each watcher poll tick then calls
     * reloadStream, so a stalled stream is retried on every tick.
     */
    private boolean isPlayingStream = true;
    /**
     * Once prepared, records the video size, applies scaling mode 2 and starts playback; skipped
     * if the view was already released.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            L.d("AnchorLiveActivity OnPrepared");
            if (mVideoView != null) {
                mVideoWidth = mVideoView.getVideoWidth();
                mVideoHeight = mVideoView.getVideoHeight();
                mVideoView.setVideoScalingMode(2);
                mVideoView.start();
            }
        }
    };

    /**
     * Reapplies scaling mode 2 when the stream's resolution changes after preparation, reading the
     * new size from the player.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Both sizes are 0 until onPrepared, so changes reported before then are ignored.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();

                    if (mVideoView != null) {
                        mVideoView.setVideoScalingMode(2);
                    }
                }
            }
        }
    };

    /**
     * Maps player info codes onto isPlayingStream, using the labels the code logs: 701 buffering
     * start, 702 buffering end, 3 video rendering, 10002 audio rendering, 50001 reload succeeded.
     */
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            L.d("AnchorLiveActivity iMediaPlayer i-> " + i + ", i1-> " + i1);
            switch (i) {
                case 701:
                    L.d("AnchorLiveActivity Buffering Start.");
                    isPlayingStream = false;
                    break;
                case 702:
                    L.d("AnchorLiveActivity Buffering End.");
                    isPlayingStream = true;
                    break;
                case 3:
                    L.d("AnchorLiveActivity Video Rendering Start.");
                    isPlayingStream = true;
                    // First video frame: re-arms readyToClose, cancels any pending automatic close
                    // and hides the cover 50 ms later through MSG_STREAM_DISPLAY.
                    if (mMainHandler != null) {
                        readyToClose = true;
                        mMainHandler.removeMessages(MSG_LIVE_CLOSE);
                        mMainHandler.sendEmptyMessageDelayed(MSG_STREAM_DISPLAY, 50);
                    }
                    break;
                case 10002:
                    L.d("AnchorLiveActivity Audio Rendering Start.");
                    isPlayingStream = true;

                    L.d("AnchorLiveActivity mVideoView.getVideoWidth()==" + mVideoView.getVideoWidth());
                    // Audio without video: a zero video width means no picture arrived yet, so a
                    // reload is queued one second later.
                    if (mVideoView.getVideoWidth() == 0 && mMainHandler != null) {
                        mMainHandler.sendEmptyMessageDelayed(RELOAD_STREAMING, 1000);
                        L.d("AnchorLiveActivity mVideoView.reload(playUrl, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);");
                    }
                    break;
                case 50001:
                    L.d("AnchorLiveActivity Succeed to mPlayerReload video.");
                    break;
            }
            return false;
        }
    };

    /**
     * True when no automatic close is pending; the error listener schedules one and clears it, and
     * video rendering sets it back and cancels the close.
     */
    private boolean readyToClose = true;
    /**
     * Schedules MSG_LIVE_CLOSE 180 s after the first error of a failure run. Example: an error at
     * 0 s schedules the close for 180 s; another error at 10 s adds nothing; rendering at 60 s
     * cancels it and re-arms.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            L.e("AnchorLiveActivity OnErrorListener, Error:" + what + ",extra:" + extra);

            switch (what) {
                // Only error -1004 marks the stream as not playing; other errors just log and arm
                // the close timer.
                case -1004:
                    isPlayingStream = false;
                    break;
                default:
                    break;
            }

            if (mMainHandler != null) {
                if (readyToClose)
                    mMainHandler.sendEmptyMessageDelayed(MSG_LIVE_CLOSE, 180 * 1000);
            }
            readyToClose = false;

            return false;
        }
    };

    /**
     * End of stream releases the player and finishes the activity through videoPlayEnd.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            videoPlayEnd();
        }
    };

    /**
     * Created during activity construction, so it handles messages on the main thread; background
     * callbacks post here to touch views. videoPlayEnd sets it to null, hence the null checks
     * elsewhere.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A fresh Message is needed for re-posting because the one being handled is recycled
            // after dispatch.
            Message message = new Message();

            switch (msg.what) {
                // Poll tick: refreshes watchers unless paused and, independently of pause, reloads
                // the stream when it is not playing.
                case MSG_UPDATE_WATCHER_LIST:
                    if (!mPauseStatus)
                        onRefreshWatcherList();
                    if (!isPlayingStream)
                        reloadStream();
                    break;
                // Posts the burst count collected by addLikes, stops the timer and starts the next
                // burst at 0.
                case MSG_UPDATE_LIKES:
                    postLikes(likes);
                    delayTimer.cancel();
                    likes = 0;
                    break;
                case MSG_FINISH_PAGE:
                    AnchorLiveActivity.this.finish();
                    break;
                case UPDATE_BACKGROUND:
                    // The bitmap is the copy made in setBackground, not the one owned by the image
                    // pipeline.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    bgImage.setImageBitmap(bitmap);
                    break;
                case RELOAD_STREAMING:
                    if (mVideoView != null)
                        mVideoView.reload(playUrl, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                    break;
                // Local-only welcome line with the viewer's name and type -1, shown after the room
                // join succeeds; it is added to the chat list but not sent.
                case MSG_VIEWER_JOINED:
                    if (mViewer != null) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setName(mViewer.getNickname());
                        chatMessage.setMessage(AnchorLiveActivity.this.getResources().
                                getString(R.string.default_enter_chat_room_prompt));
                        chatMessage.setType(-1);
                        addMyChatMessage(chatMessage);
                    }
                    break;
                // The first frame is on screen: drop the cover image and start the first-run
                // prompts.
                case MSG_STREAM_DISPLAY:
                    bgImage.setVisibility(View.GONE);
                    setupPromptView();
                    break;
                // Automatic close after a long playback failure: leave the room, finish, clear the
                // global room id and tell the server the viewing ended.
                case MSG_LIVE_CLOSE:
                    Utils.toastMessage(mActivity, getResources().getString(R.string.prompt_viewer_close_live));

                    exitChatRoom(mChatRoomId);
                    finish();
                    Constants.mChatRoomId = null;
                    streamClose();
                    break;
                case MSG_AUTO_SEND_MESSAGE:
                    L.i("AnchorLiveActivity MSG_AUTO_SEND_MESSAGE");
                    // Stops after totalTestMessage sends; each round sends one message and
                    // reschedules itself 50 ms later.
                    if (testMessageIndex < totalTestMessage) {
                        sendTestMessage();
                        testMessageIndex++;
                        message.what = MSG_AUTO_SEND_MESSAGE;
                        mMainHandler.sendMessageDelayed(message, 50);
                    }
                    break;
                // Room-gone event: recorded first so onResume can finish the page if the activity
                // is paused now.
                case MSG_ROOM_NOT_EXIST:
                    mRoomNotExist = true;
                    if (!mPauseStatus) {
                        exitChatRoom(mChatRoomId);
                        Constants.mChatRoomId = null;
                        goToFinishedPage();
                    }
                    break;
                // Onboarding step: the send-gift prompt gives way to the share-link prompt, which
                // hides itself after another SHOW_PROMPT_TIME.
                case MSG_HIDE_SEND_GIFT_PROMPT:
                    sendGiftPromptLayout.setVisibility(View.GONE);
                    shareLinkPromptLayout.setVisibility(View.VISIBLE);
                    shareLinkPromptLayout.setOnClickListener(clickListener);
                    mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_SHARE_LINK_PROMPT, SHOW_PROMPT_TIME);
                    break;
                case MSG_HIDE_SHARE_LINK_PROMPT:
                    shareLinkPromptLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Restarts playback of playUrl from scratch: stop, softReset, new data source, asynchronous
     * prepare. A setDataSource IOException is only logged and prepare is still attempted; nothing
     * happens while the view is released or no URL is known.
     */
    private void reloadStream() {
        if (mVideoView != null && playUrl != null) {
            L.d("AnchorLiveActivity mVideoView != null && playUrl != null");
            L.d("AnchorLiveActivity reload stream");
            mVideoView.stop();
            mVideoView.softReset();
            try {
                mVideoView.setDataSource(playUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mVideoView.prepareAsync();
            mVideoView.start();
        }
    }

    /**
     * Binds views, parses the launch intent and leaves any room still named in
     * Constants.mChatRoomId, then either redirects to login or builds the UI and starts loading.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("AnchorLiveActivity onCreate");
        setContentView(R.layout.activity_live);
        // Must run before onNewIntent, because setBackground writes to bgImage.
        ButterKnife.inject(this);

        mActivity = this;
        myContext = getApplicationContext();
        // Reuses onNewIntent so the launch intent and later intents go through the same extras
        // parsing and background loading.
        onNewIntent(getIntent());
        multiChatMessages = new ArrayList<>();

        // A room left over from a previous screen is exited before this one joins its own.
        if (!TextUtils.isEmpty(Constants.mChatRoomId)) {
            L.i("AnchorLiveActivity mChatRoomId: " + Constants.mChatRoomId);
            exitChatRoom(Constants.mChatRoomId);
        }

        initView();
        // Registers this activity for keyboard show and hide events; onVisibilityChanged resets
        // the reply bar when the keyboard closes.
        setKeyboardListener(this);
        Utils.googleAnalyticsScreen(mActivity, "Watch live streaming");

        sf = PreferenceManager.getDefaultSharedPreferences(this);
        mAuthToken = sf.getString("token", "");
        // Bare IM user id; getStreamDetail later replaces it with the full JID.
        mMyJID = sf.getString("im_user_id", "");
        L.i("AnchorLiveActivity mMyJID:" + mMyJID);
        mFragmentManager = getSupportFragmentManager();

        // Without a token the stream id is passed on to LoginActivity and this screen closes; this
        // path reads getExtras() directly, so the launch intent is expected to carry extras.
        if (TextUtils.isEmpty(mAuthToken)) {
            /* not logged in, go to the login page with the stream id */
            String streamId = (String) getIntent().getExtras().get(STREAM_ID);
            L.i("AnchorLiveActivity stream_id---" + streamId);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(STREAM_ID, streamId);
            startActivity(intent);
            finish();
            Constants.mChatRoomId = null;
        } else {
            // The chat fragment must exist before getStreamDetail calls setArguments, so the UI is
            // built first.
            setupUI();
            // When the user's own live session is flagged on air, loading waits for the
            // close-my-live dialog; initData runs only if the user agrees.
            if (isOnAir()) {
                showCloseMyLiveDialog();
            } else {
                initData();
            }
            // Each setSystemUiVisibility call replaces the whole flag set, so hide's immersive
            // flags are the ones that remain.
            show();
            hide();
        }
    }

    /**
     * Immersive sticky mode: navigation bar hidden, layout stable, and the bars hide again after a
     * transient swipe.
     */
    private void hide() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        mVideoView.setSystemUiVisibility(uiOptions);
    }

    private void show() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        mVideoView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Scrolls root up so scrollToView's bottom edge lines up with the visible bottom whenever more
     * than 100 px of the window are covered, and back to 0 otherwise.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // 若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    // 获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    // 计算root滚动高度，使scrollToView在可见区域的底部
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    // Example: visible bottom 1100, view top at 1500 with height 100 gives a
                    // scroll of 1600 − 1100 = 500 px.
                    root.scrollTo(0, srollHeight);
                } else {
                    // 键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Shows the loading view, preloads the banner and prompt animations and sizes the slide prompt
     * text to the screen width.
     */
    private void initView() {
        loadingView.setVisibility(View.VISIBLE);
        inAnim = (TranslateAnimation)
                AnimationUtils.loadAnimation(mActivity, R.anim.gift_in);
        outAnim = (TranslateAnimation)
                AnimationUtils.loadAnimation(mActivity, R.anim.gift_out);
        promptAnimFromBottom = AnimationUtils.loadAnimation(mActivity, R.anim.grow_from_bottom);
        WindowManager wm = mActivity.getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int width = outSize.x;
        int margin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        int arrowWidth = getResources().getDimensionPixelSize(R.dimen.slide_arrow_size);
        // The prompt text fills the width left after four margins and two arrows; e.g. 1080 px
        // width, 24 px margin and 48 px arrows give 1080 − 96 − 96 = 888 px.
        int promptWidth = width - margin * 4 - arrowWidth * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(promptWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        slidePromptTextView.setLayoutParams(params);
    }

    /**
     * When extras are present, a passed notification_msg is kept. Without one, it comes from the
     * JPush JSON when isJpush is set, otherwise from plain stream_id/host_id extras.
     */
    private void getIntentExtras(Intent intent) {
        // Fields are overwritten only when the intent carries extras; an intent without extras
        // leaves the previous values in place.
        L.i("AnchorLiveActivity getIntentExtras");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Each key may be absent; getSerializable and getString then give null and getBoolean
            // gives false.
            streamDetail = (StreamDetail) bundle.getSerializable("stream_detail");
            notificationMsg = (NotificationMsg) bundle.getSerializable("notification_msg");
            mCoverImageUrl = bundle.getString("coverimageurl");
            playUrl = bundle.getString("play_url");
            boolean isJpush = bundle.getBoolean("isJpush");

            if (notificationMsg == null && isJpush) {
                notificationMsg = new NotificationMsg();
                // The JPush payload is a JSON string with stream_id and host_id; a parse failure
                // leaves both ids null, and loadStreamDetail then sends no request.
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    notificationMsg.setStreamId(jsonObject.getString("stream_id"));
                    notificationMsg.setHostId(jsonObject.getString("host_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (notificationMsg == null) {
                notificationMsg = new NotificationMsg();
                notificationMsg.setStreamId(bundle.getString("stream_id"));
                notificationMsg.setHostId(bundle.getString("host_id"));
            }
        }
    }

    /**
     * Also called directly from onCreate; refreshes the extras and the background but does not
     * restart playback or rejoin a room.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.i("AnchorLiveActivity onNewIntent");
        getIntentExtras(intent);
        setBackground();
    }

    /**
     * Binds a known stream detail to the screen, or fetches it first. With a detail it ensures
     * playback, sets the track label and, if the detail names an IM room, binds host and viewer,
     * starts the side requests, passes users to the chat fragment and joins the room.
     */
    private void getStreamDetail() {
        L.i("AnchorLiveActivity getStreamDetail");
        if (streamDetail != null) {
            // initData already sets playUrl when the detail came with the intent; a detail fetched
            // by loadStreamDetail arrives with playUrl still null, so playback is prepared here,
            // and only once.
            if (playUrl == null) {
                try {
                    playUrl = streamDetail.getPlayUrlList().get(0).getRtmp_play_url();

                    if (mVideoView != null && playUrl != null) {
                        mVideoView.setDataSource(playUrl);
                        mVideoView.prepareAsync();
                        L.i("AnchorLiveActivity Http_flv_url():" + playUrl);
                    } else {
                        L.e("AnchorLiveActivity mVideoView == null || playUrl == null");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The track label comes from the first play URL entry, matching videoPosition 0.
            trackText.setText(streamDetail.getPlayUrlList().get(0).getPreset_name());

            String imRoomName = streamDetail.getImRoomName();
            // Without a room name the screen plays video but binds no users and joins no chat.
            if (imRoomName != null && !imRoomName.equals("")) {
                mChatRoomId = streamDetail.getImRoomName() + "@muc." + Constants.mXMPPServerUrl;

                mHost = streamDetail.getHost();
                mViewer = streamDetail.getViewer();
                // Stamps the viewer with the stored IM user id before the viewer JID below is
                // built from it.
                mViewer.setImUserId(mMyJID);

                L.i("AnchorLiveActivity mChatRoomId: " + mChatRoomId);

                mCurrentStreamDetail = streamDetail;
                mStreamId = mCurrentStreamDetail.getId();
                mHostJID = mHost.getImUserId() + "@" + Constants.mXMPPServerUrl;
                // From here mMyJID is the full JID that room messages and the chat database are
                // matched against.
                mMyJID = mViewer.getImUserId() + "@" + Constants.mXMPPServerUrl;

                L.i("AnchorLiveActivity mHostJID:" + mHostJID + ", hostAvatar:" + mHost.getAvatar());
                L.i("AnchorLiveActivity mMyJID:" + mMyJID);
                L.i("AnchorLiveActivity mChatRoomId: " + mChatRoomId + ", mStreamId: " + mStreamId + ", mImUserId: " + mMyJID);

                // Order matters: UI and side requests first, then setArguments so the fragment
                // knows host and viewer before joinChatRoom can deliver room messages.
                updateUI();
                listWatchRewardRecord();
                loadGiftList();
                loadWatcherList();
                setArguments();

                L.i("AnchorLiveActivity ===== mCurrentStreamDetail ====== ");
                L.i("AnchorLiveActivity " + mCurrentStreamDetail.getPlayUrl());

                joinChatRoom();

                // Status 5 shows the detail's exception message in the status banner; any other
                // status hides it.
                if (mCurrentStreamDetail != null && mCurrentStreamDetail.getStatus() == 5) {
                    liveStatusView.startAnimation(inAnim);
                    liveStatusView.setVisibility(View.VISIBLE);
                    liveStatusView.setText(mCurrentStreamDetail.getExceptionMsg());
                } else {
                    liveStatusView.setVisibility(View.GONE);
                }
            }
        } else {
            loadStreamDetail();
        }
    }

    /**
     * Requests the stream detail by the notification's stream id; success re-enters
     * getStreamDetail with the result, failure leads to the finished page.
     */
    private void loadStreamDetail() {
        L.i("AnchorLiveActivity loadStreamDetail");
        if (notificationMsg != null) {
            if (notificationMsg.getStreamId() == null) {
                L.e("AnchorLiveActivity notificationMsg.getStreamId() == null");
            } else {
                // The id must be numeric: a non-numeric string throws NumberFormatException here.
                mStreamId = Long.parseLong(notificationMsg.getStreamId());

                ClientManager cm = ClientManager.getInstance();
                if (cm != null) {
                    StreamPlayClient streamPlayClient = cm.getStreamPlayClient();
                    if (streamPlayClient != null) {
                        Call<StreamDetail> call = streamPlayClient.streamPlay(mAuthToken, Utils.getUserAgent(mActivity),
                                notificationMsg.getStreamId(), Utils.getNetwork(mActivity),
                                1024, Utils.getDeviceId(mActivity), "Android");

                        call.enqueue(new Callback<StreamDetail>() {
                            @Override
                            public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                                L.i("AnchorLiveActivity playStream onResponse.code:" + response.code());
                                if (response.code() == 200) {
                                    // Both fields are set before onPlaySuccess so getStreamDetail
                                    // takes its bound-detail branch instead of requesting again.
                                    streamDetail = response.body();
                                    mCurrentStreamDetail = streamDetail;
                                    onPlaySuccess(streamDetail);
                                } else {
                                    // Failure navigates away first; the error body is then read
                                    // only to trigger a relogin or show a message.
                                    onPlayFailed();
                                    try {
                                        String errorBody = response.errorBody().string();
                                        ErrorMessage errorMessage = JsonUtils.fromJson(errorBody, ErrorMessage.class);
                                        if (errorMessage == null) {
                                            L.e("AnchorLiveActivity ERROR:" + errorBody);
                                        } else {
                                            // These three error codes send the user to log in
                                            // again; 30007 is only logged, and every other parsed
                                            // error is shown as a toast.
                                            if (errorMessage.getErrorCode() == 100017L ||
                                                    errorMessage.getErrorCode() == 100056L ||
                                                    errorMessage.getErrorCode() == 100057L) {
                                                Utils.reLogin(mActivity);
                                            }

                                            if (errorMessage.getErrorCode() == 30007L) {
                                                L.i("AnchorLiveActivity", " ERROR:" + errorMessage.getMessage());
                                            } else {
                                                Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        L.e("AnchorLiveActivity playStream errorMessage:" + e.getMessage());
                                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<StreamDetail> call, Throwable t) {
                                L.e("AnchorLiveActivity playStream onFailure:" + t.getMessage());
                                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                onPlayFailed();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * No action when play starts; this screen reacts only to success and failure.
     */
    @Override
    public void onPlayStart() {}

    /**
     * The parameter is not read: getStreamDetail works from the streamDetail field, which the
     * caller has already set.
     */
    @Override
    public void onPlaySuccess(StreamDetail streamDetail) {
        getStreamDetail();
    }

    /**
     * Leaves for FinishedActivity with the host id parsed from the notification; nothing happens
     * when no notification data exists.
     */
    @Override
    public void onPlayFailed() {
        if (notificationMsg != null) {
            Intent intent = new Intent(AnchorLiveActivity.this, FinishedActivity.class);
            intent.putExtra("host_id", Long.parseLong(notificationMsg.getHostId()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the top bar, attaches the chat fragment and wires the bottom bar; needs
     * mFragmentManager from onCreate.
     */
    private void setupUI() {
        setupTopBar();

        showChatRoomFragment(R.id.chat_room_container);
        setupBottomBar();
    }

    /**
     * Fills host avatar, name, gift total, public id and follow button from mHost and the watcher
     * count from the current detail, then slides the status banner out.
     */
    private void updateUI() {
        if (mHost != null) {
            // Requests the 80x80 variant by appending "_80x80." and the suffix from
            // Utils.getSuffixName to the avatar URL.
            anchorAvatar.setController(Utils.getDraweeController(mHost.getAvatar() +
                            "_80x80." + Utils.getSuffixName(mHost.getAvatar()), anchorAvatar));

            anchorName.setText(mHost.getNickname());
            moneyView.setText(Utils.getNumberFormat(mHost.getGiftReceived()));
            publicIdView.setText(String.format(getResources().getString(R.string.default_anchor_live_id), mHost.getPublicId()));
            // The follow button is visible only while the viewer does not follow the host.
            if (!mHost.isFollowed()) {
                followBtn.setVisibility(View.VISIBLE);
            } else {
                followBtn.setVisibility(View.GONE);
            }
        } else {
            L.i("AnchorLiveActivity mHost is null");
        }

        if (mCurrentStreamDetail != null) {
            memberView.setText(Utils.getNumberFormat(mCurrentStreamDetail.getWatchings()));
        } else {
            L.i("AnchorLiveActivity mCurrentStreamDetail is null");
        }

        anchorAvatar.setOnClickListener(clickListener);
        followBtn.setOnClickListener(clickListener);

        // The banner is taken out here; getStreamDetail shows it again afterwards for status 5.
        liveStatusView.startAnimation(outAnim);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                liveStatusView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Routes activity results: balance refresh, share reporting and follow state from the mini
     * homepage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("AnchorLiveActivity onActivityResult");
        L.i("AnchorLiveActivity requestCode: " + requestCode + ", resultCode: " + resultCode);
        if (requestCode == REQUEST_CODE) {
            giftGridWindow.getMyBalance();
        }

        // Facebook shares are reported as type 1 only on RESULT_OK; Twitter (2) and WhatsApp (3)
        // are reported whatever the result code.
        if (requestCode == ShareWindow.FACEBOOK_SHARE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            sharedStreamDone(mStreamId, 1);
        }
        if (requestCode == ShareWindow.TWITTER_SHARE_REQUEST_CODE) {
            sharedStreamDone(mStreamId, 2);
        }
        if (requestCode == ShareWindow.WHATSAPP_SHARE_REQUEST_CODE) {
            sharedStreamDone(mStreamId, 3);
        }

        // RESULT_OK means followed and any other result means not followed; the change is applied
        // only while the mini homepage is open, and to the follow button only when that window
        // shows the host.
        if (requestCode == MiniHomePageWindow.REQUEST_CODE) {
            boolean followed = false;
            if (resultCode == RESULT_OK) {
                followed = true;
            } else if (resultCode == RESULT_CANCELED) {
                followed = false;
            }

            if (followed) {
                if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
                    miniHomePageWindow.updateFollowed(true);
                    if (mHost != null && miniHomePageWindow.getUserId() == mHost.getId()) {
                        mHost.setFollowed(true);
                        followBtn.setVisibility(View.GONE);
                    }
                }
            } else {
                if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
                    miniHomePageWindow.updateFollowed(false);
                    if (mHost != null && miniHomePageWindow.getUserId() == mHost.getId()) {
                        mHost.setFollowed(false);
                        followBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Reports a completed share of the stream with its type number; the outcome is only logged,
     * except that the three session error codes trigger a relogin.
     */
    private void sharedStreamDone(long streamId, int shareType) {
        L.i("AnchorLiveActivity sharedStreamDone");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<Void> call = streamClient.sharedStreamDone(mAuthToken, streamId, shareType);

                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i("AnchorLiveActivity sharedStreamDone onResponse.code:" + response.code());
                        if (response.code() != 200) {
                            try {
                                String errorBody = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(errorBody, ErrorMessage.class);
                                if (errorMessage == null) {
                                    L.e("AnchorLiveActivity ERROR:" + errorBody);
                                } else {
                                    if (errorMessage.getErrorCode() == 100017L ||
                                            errorMessage.getErrorCode() == 100056L ||
                                            errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(mActivity);
                                    }

                                    L.e("AnchorLiveActivity", " ERROR:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("AnchorLiveActivity sharedStreamDone errorMessage:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        L.e("AnchorLiveActivity sharedStreamDone onFailure:" + t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Loads the watch reward record with the token from Utils.getToken and decides whether the
     * live coin entry is shown; no request is made without a token.
     */
    private void listWatchRewardRecord() {
        L.i("AnchorLiveActivity listWatchRewardRecord");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && !TextUtils.isEmpty(Utils.getToken(getApplicationContext()))) {
                Call<WatchRewardRecord> call = streamClient.listWatchRewardRecord(Utils.getToken(getApplicationContext()));
                call.enqueue(new Callback<WatchRewardRecord>() {
                    @Override
                    public void onResponse(Call<WatchRewardRecord> call, Response<WatchRewardRecord> response) {
                        L.i("AnchorLiveActivity listWatchRewardRecord.onResponse.code:" + response.code());
                        if (response.code() == 200) {
                            WatchRewardRecord record = response.body();
                            if (record != null) {
                                mRecord = record;
                                L.i("AnchorLiveActivity Watcher Reward Record: received-> " + mRecord.isReceived() + ", list-> " + mRecord.getList());
                                // More than 4 hides the entry; at 4 or fewer it is shown while the
                                // reward is not yet received, and a received reward leaves the
                                // visibility as it was.
                                if (mRecord.getList() > 4) {
                                    liveCoinParent.setVisibility(View.GONE);
                                } else {
                                    if (!record.isReceived()) {
                                        liveCoinParent.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e("AnchorLiveActivity ERROR:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("AnchorLiveActivity ERROR:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WatchRewardRecord> call, Throwable t) {
                        L.e("AnchorLiveActivity listWatchRewardRecord.onFailure:" + t.getMessage());
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Shows the reward dialog for the record, with 10 as the argument of the prompt text and
     * receiveCoinNow setting its receive-now state; does nothing for a null record.
     */
    private void showLiveCoinDialog(final WatchRewardRecord record) {
        if (record != null) {
            new LiveCoinDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.dialog_receive_coin))
                    .setContent(R.string.dialog_live_coin_prompt, 10)
                    .setRecord(record)
                    .setReceiveNow(receiveCoinNow)
                    .onClose(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .onDismiss(new DialogInterface.OnDismissListener() {
                        // The record is checked again after the dialog closes, so the entry hides
                        // once it reports received.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (record.isReceived()) {
                                liveCoinParent.setVisibility(View.GONE);
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Fetches the gift catalogue and rewrites the local gift file when the response includes
     * gifts. Any error response or failure closes the screen and clears the global room id.
     */
    private void loadGiftList() {
        L.i("AnchorLiveActivity loadGiftList");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<GiftCluster> call;
                GiftCluster localGiftCluster = Utils.getLocalGiftCluster(mActivity);
                if (localGiftCluster != null) {
                    L.i("AnchorLiveActivity local gift version: " + localGiftCluster.getCurrentVersion());
                    // With a cached version the request carries it; a response without a gift list
                    // only logs the version and leaves the cache file as it is.
                    call = streamClient.getGiftList(mAuthToken, localGiftCluster.getCurrentVersion());
                } else {
                    call = streamClient.getGiftList(mAuthToken);
                }

                call.enqueue(new Callback<GiftCluster>() {
                    @Override
                    public void onResponse(Call<GiftCluster> call, Response<GiftCluster> response) {
                        L.i("AnchorLiveActivity loadGiftList onResponse.code: " + response.code());
                        if (response.code() == 200) {
                            GiftCluster giftCluster = response.body();
                            if (giftCluster != null) {
                                if (giftCluster.getGifts() != null) {
                                    L.i("AnchorLiveActivity new gift list, need write to local file");
                                    Utils.writeGiftFile(mActivity, JsonUtils.toJson(giftCluster));
                                    L.i("AnchorLiveActivity new gift list version: " + giftCluster.getCurrentVersion());
                                } else {
                                    L.i("AnchorLiveActivity gift list version: " + giftCluster.getCurrentVersion());
                                }
                            }
                        } else {
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                // Whether or not the error body parses, a failed gift load ends
                                // the screen.
                                if (errorMessage == null) {
                                    finish();
                                    Constants.mChatRoomId = null;
                                } else {
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    finish();
                                    Constants.mChatRoomId = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("AnchorLiveActivity loadGiftList onResponse:" + e.getMessage());
                                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                finish();
                                Constants.mChatRoomId = null;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GiftCluster> call, Throwable t) {
                        L.e("AnchorLiveActivity loadGiftList onFailure:" + t.getMessage());
                        finish();
                        Constants.mChatRoomId = null;
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Loads watchers: the full first page on refresh, or the next page of 10 when paging. Any
     * pending poll is removed first, and each response schedules the next poll five seconds later.
     */
    private void loadWatcherList() {
        L.i("AnchorLiveActivity loadWatcherList");
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mUpdateWatchersRunnable);
        }

        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                // Refresh asks for the whole first page; paging asks for 10 entries from
                // startIndex.
                Call<WatcherCluster> call = loadFromOnRefresh ? streamClient.listMembers(mAuthToken, mStreamId)
                        : streamClient.listMembers(mAuthToken, mStreamId, startIndex, 10);

                call.enqueue(new Callback<WatcherCluster>() {
                    @Override
                    public void onResponse(Call<WatcherCluster> call, Response<WatcherCluster> response) {
                        L.i("AnchorLiveActivity loadWatcherList onResponse.code: " + response.code());
                        mWatcherUpdated = true;

                        // A response while paused does not reschedule; onResume restarts the poll
                        // later. onFailure below reschedules without the pause check.
                        if (mMainHandler != null && !mPauseStatus) {
                            mMainHandler.postDelayed(mUpdateWatchersRunnable, 5000L);
                        }

                        if (response.code() == 200) {
                            WatcherCluster watcherCluster = response.body();
                            if (watcherCluster != null) {
                                // A watched time of 600 or more switches the live coin label to
                                // its receive state and enables receive-now in the dialog.
                                if (watcherCluster.getWatchedTime() >= 60 * 10) {
                                    liveCoinStatus.setVisibility(View.VISIBLE);
                                    liveCoinStatus.setText(getResources().getString(R.string.dialog_receive_coin));
                                    liveCoinStatus.setBackgroundResource(R.drawable.dialog_receive_bg);
                                    receiveCoinNow = true;
                                }
                                List<User> watchers = watcherCluster.getWatcherList();
                                if (watchers != null && watchers.size() > 0) {
                                    if (loadFromOnRefresh) {
                                        L.i("AnchorLiveActivity setWatcherList.watchers size:" + watchers.size());
                                        // Identical lists are not reset, so the avatar row keeps
                                        // its scroll position between polls.
                                        if (!Utils.compare(watchers, avatarAdapter.getWatcherList())) {
                                            L.i("AnchorLiveActivity update watchers data");
                                            avatarAdapter.setWatcherList(watchers);
                                            avatarContainer.scrollToPosition(0);
                                        } else {
                                            L.i("AnchorLiveActivity no update data");
                                        }
                                    } else {
                                        L.i("AnchorLiveActivity addWatcherList.watchers size:" + watchers.size());
                                        avatarAdapter.addWatcherList(watchers);
                                    }

                                    // The member total comes from the server's count, not from the
                                    // size of this page.
                                    memberView.setText(Utils.getNumberFormat(watcherCluster.getMembers()));

                                    if (mCurrentStreamDetail != null) {
                                        mCurrentStreamDetail.setWatchings(watcherCluster.getMembers());
                                    }

                                    // A short page means no more watchers. Example: a first page
                                    // of 10 sets startIndex to 10 and enables paging; a next page
                                    // of 4 turns paging off.
                                    if (watchers.size() < 10) {
                                        avatarAdapter.setLoadMore(false);
                                    } else {
                                        avatarAdapter.setLoadMore(true);
                                        startIndex = avatarAdapter.getItemCount();
                                    }
                                } else {
                                    // A null or empty list clears the adapter, in paged mode as
                                    // well.
                                    avatarAdapter.setWatcherList(null);
                                }
                            }
                        } else {
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e("AnchorLiveActivity loadWatcherList error:" + errorMessage.getMessage());
                                    if (errorMessage.getErrorCode() == 100017L ||
                                            errorMessage.getErrorCode() == 100056L ||
                                            errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(mActivity);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("AnchorLiveActivity loadWatcherList error:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WatcherCluster> call, Throwable t) {
                        L.e("AnchorLiveActivity loadWatcherList onFailure:" + t.getMessage());
                        t.printStackTrace();
                        mWatcherUpdated = true;
                        if (mMainHandler != null) {
                            mMainHandler.postDelayed(mUpdateWatchersRunnable, 5000L);
                        }
                    }
                });
            }
        }
    }

    /**
     * Goes through MSG_UPDATE_WATCHER_LIST so the handler's pause check and stream health check
     * run on every tick.
     */
    Runnable mUpdateWatchersRunnable = new Runnable() {
        @Override
        public void run() {
            L.i("AnchorLiveActivity mUpdateWatchersRunnable");
            if (mMainHandler != null)
                mMainHandler.sendEmptyMessage(MSG_UPDATE_WATCHER_LIST);
        }
    };

    /**
     * Registers mReceiver for the three app actions through Utils.registerAppReceiver; onDestroy
     * unregisters it and swallows any exception from that.
     */
    private void registerBroadcast() {
        L.i("AnchorLiveActivity registerBroadcast");
        IntentFilter filterChatMessage = new IntentFilter();
        filterChatMessage.addAction("tv.ixsatix.get.chat.message");
        Utils.registerAppReceiver(mActivity, mReceiver, filterChatMessage);

        IntentFilter filterConnected = new IntentFilter();
        filterConnected.addAction("tv.ixsatix.send.connected");
        Utils.registerAppReceiver(mActivity, mReceiver, filterConnected);

        IntentFilter filterStopService = new IntentFilter();
        filterStopService.addAction("tv.ixsatix.stop.service");
        Utils.registerAppReceiver(mActivity, mReceiver, filterStopService);
    }

    /**
     * A private chat message refreshes the open contact list or raises the new-message tip, a
     * connected broadcast rejoins the room, and a stop broadcast starts the service again.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.i("AnchorLiveActivity onReceive");
            String action = intent.getAction();
            switch (action) {
                case "tv.ixsatix.get.chat.message": {
                    String from = intent.getStringExtra("bundle_from");
                    String message = intent.getStringExtra("bundle_body");
                    L.i("AnchorLiveActivity from:" + from + ", message:" + message);

                    try {
                        // The body is the JSON of a ChatMessage; an unparsable body ends in the
                        // catch and raises no tip.
                        ChatMessage chatMessage = JsonUtils.fromJson(message, ChatMessage.class);
                        chatMessage.setFrom_jid(from);
                        chatMessage.setTo_jid(mMyJID);
                        // An open contact list is rebuilt from the database instead of showing the
                        // tip.
                        if (privateChatListWindow != null && privateChatListWindow.isShowing()) {
                            List<ChatContact> contacts = getContactList();
                            privateChatListWindow.setPrivateChatList(contacts, true);
                        }
                        // The tip appears when the list window was never created or is closed.
                        if (show && privateChatListWindow == null) {
                            L.i("AnchorLiveActivity show && privateChatListWindow == null is true");
                            showNewMessageTip(true);
                        }
                        if (show && privateChatListWindow != null && !privateChatListWindow.isShowing()) {
                            L.i("AnchorLiveActivity show && privateChatListWindow != null && !privateChatListWindow.isShowing() is true");
                            showNewMessageTip(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                    break;
                case "tv.ixsatix.send.connected": {
                    L.i("AnchorLiveActivity SmackService.SERVICE_CONNECTED");
                    // After a connection the callback and ping listener are registered again, so
                    // the room is joined on the next ping result.
                    joinChatRoom();
                }
                    break;
                case "tv.ixsatix.stop.service": {
                    L.i("AnchorLiveActivity SmackService.SERVICE_STOP");
                    startSmackService();
                }
                    break;
            }
        }
    };

    /**
     * Connection and room events from SmackConnection; ping results decide whether to join, stay
     * or leave.
     */
    SmackConnectionCallback mSmackConnectionCallback = new SmackConnectionCallback() {
        // Leaving the room, successful or not, stops the room ping.
        @Override
        public void leaveSuccess() {
            L.i("AnchorLiveActivity leaveSuccess");
            if (mConnection != null) {
                mConnection.stopPingRoom();
            }
        }

        @Override
        public void leaveFailed(Exception e) {
            L.i("AnchorLiveActivity ============ leaveFailed ============");
            L.i("AnchorLiveActivity e:" + e.getMessage());
            L.i("AnchorLiveActivity ========================================");
            if (mConnection != null) {
                mConnection.stopPingRoom();
            }
        }

        // Status "10" triggers a new join under the viewer's nickname; nothing happens without a
        // connection or a viewer.
        @Override
        public void pingRoomSuccess(String type) {
            L.i("AnchorLiveActivity pingRoomSuccess.type:" + type);
            if (mConnection != null && mViewer != null) {
                if (type.equals("10")) {
                    joinedRoom = false;
                    mConnection.setNickname(mViewer.getNickname());
                    mConnection.joinToRoom(mChatRoomId);
                } else if (type.equals("00")) { // 房间不存在
                    joinedRoom = false;
                    exitChatRoom(mChatRoomId);
                    // The finishing work is handed to mMainHandler rather than done inside this
                    // callback.
                    mMainHandler.sendEmptyMessage(MSG_ROOM_NOT_EXIST);
                    Constants.mChatRoomId = null;
                } else if (type.equals("11")) { // 用户在房间
                    L.i("AnchorLiveActivity user in room, do nothing");
                    joinedRoom = true;
                }
            }
        }

        @Override
        public void pingRoomFailed(Exception e) {
            L.i("AnchorLiveActivity ============ pingRoomFailed ============");
            L.i("AnchorLiveActivity e:" + e.getMessage());
            L.i("AnchorLiveActivity ========================================");
        }

        // Enables sending and posts the local welcome line through MSG_VIEWER_JOINED.
        @Override
        public void joinRoomSuccess() {
            L.i("AnchorLiveActivity joinRoomSuccess");
            joinedRoom = true;
            mMainHandler.sendEmptyMessage(MSG_VIEWER_JOINED);
        }

        @Override
        public void joinRoomFailed(Exception e) {
            L.i("AnchorLiveActivity ============ joinRoomFailed ============");
            L.i("AnchorLiveActivity e:" + e.getMessage());
            joinedRoom = false;
            L.i("AnchorLiveActivity ========================================");
        }

        // Toggles the service: a running service is stopped, a stopped one started.
        @Override
        public void emptyConnection() {
            L.i("AnchorLiveActivity emptyConnection");
            if (Utils.isServiceRunning(getApplicationContext(), SmackService.class.getName())) {
                L.i("AnchorLiveActivity Service is Running");
                stopSmackService();
            } else {
                L.i("AnchorLiveActivity Service is not Running");
                startSmackService();
            }
        }

        // A failed authentication drops the connection; in both cases the service is started.
        @Override
        public void authenticated(boolean isAuthenticated) {
            L.i("AnchorLiveActivity authenticated:" + isAuthenticated);
            if (!isAuthenticated && mConnection != null) {
                mConnection.disconnect();
            }
            startSmackService();
        }

        // Pings pause while the connection is down and run at once after reconnection, so room
        // state is rechecked right away.
        @Override
        public void connectionClosedOnError(Exception e) {
            L.e("AnchorLiveActivity ==== mSmackConnectionCallback.connectionClosedOnError ====");
            if (mConnection != null) {
                mConnection.pausePingRoom();
            }
        }

        @Override
        public void reconnectionSuccessful() {
            L.i("AnchorLiveActivity ==== mSmackConnectionCallback.reconnectionSuccessful ====");
            if (mConnection != null) {
                mConnection.instantPingRoom();
            }
        }
    };

    /**
     * Publishes mChatRoomId as the global current room, then registers the callback and a ping
     * listener; the actual join happens when pingRoomSuccess reports it is needed. It runs again
     * on every connected broadcast.
     */
    private void joinChatRoom() {
        L.i("AnchorLiveActivity joinChatRoom");
        Constants.mChatRoomId = mChatRoomId;
        if (TextUtils.isEmpty(Constants.mChatRoomId)) {
            L.e("AnchorLiveActivity mChatRoomId is null");
        } else {
            L.i("AnchorLiveActivity mChatRoomId:" + mChatRoomId);
        }
        mConnection = SmackConnection.getInstance(getApplicationContext());
        if (mConnection == null) {
            L.i("AnchorLiveActivity mConnection is null");
        } else {
            mConnection.addSmackConnectionCallback(mSmackConnectionCallback);
            mConnection.addPingRoomListener(mChatRoomId);
        }
    }

    /**
     * Leaves roomId through the shared connection; logs and does nothing if no connection instance
     * exists.
     */
    private void exitChatRoom(String roomId) {
        L.i("AnchorLiveActivity exitChatRoom.roomId:" + roomId);
        mConnection = SmackConnection.getInstance(getApplicationContext());
        if (mConnection == null) {
            L.e("AnchorLiveActivity mConnection is null");
        } else {
            mConnection.exitFromChatRoom(roomId);
        }
    }

    /**
     * Started from the stop-service broadcast, emptyConnection and authenticated.
     */
    private void startSmackService() {
        L.i("AnchorLiveActivity startSmackService");
        Intent intent = new Intent(this, SmackService.class);
        startService(intent);
    }

    private void stopSmackService() {
        L.i("AnchorLiveActivity stopSmackService");
        Intent intent = new Intent(this, SmackService.class);
        stopService(intent);
    }

    /**
     * Wires follow, quit and live coin clicks and sets up the horizontal avatar list with its
     * adapter, avatar click handler and paging scroll listener.
     */
    private void setupTopBar() {
        followBtn.setOnClickListener(clickListener);
        quitBtn.setOnClickListener(clickListener);

        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        avatarContainer.setLayoutManager(layoutManager);
        avatarContainer.setItemAnimator(new DefaultItemAnimator());
        avatarAdapter = new AvatarAdapter();
        avatarAdapter.setOnItemClickListener(clickAvatarListener);
        avatarContainer.setAdapter(avatarAdapter);
        avatarContainer.addOnScrollListener(onScrollListener);

        liveCoinParent.setOnClickListener(clickListener);
    }

    /**
     * Initialises danmu and the gift display, routes taps on the background areas to likes, and
     * makes the comment box send on the IME send action.
     */
    private void setupBottomBar() {
        DanMu.init(danmakuView);

        giftManger = new GiftShowManager(mActivity, giftContainer);
        giftManger.showGift();

        anchorLiveLayout.setOnClickListener(clickListener);
        bezierLayout.setOnClickListener(clickListener);
        giftContainer.setOnClickListener(clickListener);
        danmakuView.setOnClickListener(clickListener);

        smsBtn.setOnClickListener(clickListener);
        messageBtn.setOnClickListener(clickListener);
        giftBtn.setOnClickListener(clickListener);
        shareBtn.setOnClickListener(clickListener);
        trackBtn.setOnClickListener(clickListener);
        openDanmuView.setOnClickListener(clickListener);
        commentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        commentEdit.setOnEditorActionListener(editorActionListener);
        commentEdit.addTextChangedListener(textWatcher);
        commentSend.setOnClickListener(clickListener);

        /* set edit text hint font size to 14dp */
        String hintStr = commentEdit.getHint().toString();
        // AbsoluteSizeSpan with dip true sizes the hint at 14 dp, independent of the field's text
        // size.
        SpannableString sm = new SpannableString(hintStr);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        sm.setSpan(ass, 0, sm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentEdit.setHint(new SpannedString(sm));
    }

    /**
     * Called when the first frame renders: first-time viewers see the slide prompt and the flag is
     * saved so it does not repeat; returning viewers get swipe gestures enabled at once.
     */
    private void setupPromptView() {
        if (!sf.getBoolean("watch_live_prompted", false)) {
            slidePromptLayout.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = sf.edit();
            editor.putBoolean("watch_live_prompted", true);
            editor.apply();
            // Tapping the slide prompt starts the chain slide → tap-anywhere → send-gift →
            // share-link, handled in clickListener.
            slidePromptLayout.setOnClickListener(clickListener);
        } else {
            allowSlideClear = true;
        }
    }

    /**
     * Toggles the mini homepage for a chat message's sender: an open one is closed; otherwise the
     * reply bar, keyboard and other windows are closed and a window for that sender is opened.
     */
    public void showMiniHomepageWindow(ChatMessage message) {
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

            if (privateChatListWindow != null && privateChatListWindow.isShowing()) {
                privateChatListWindow.dismiss();
            }

            if (shareWindow != null && shareWindow.isShowing()) {
                shareWindow.dismiss();
            }

            if (giftGridWindow != null && giftGridWindow.isShowing()) {
                giftGridWindow.dismiss();
            }

            // The contact stays empty when message is null.
            ChatContact contact = new ChatContact();
            if (message != null) {
                contact.setId(message.getSender_id());
                contact.setName(message.getName());
                contact.setImUserId(message.getFrom_jid());
                contact.setLevel(message.getLevel());
                contact.setAvatar(message.getAvatar());
            }

            if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
                if (miniHomePageWindow.getUserId() != contact.getId()) {
                    miniHomePageWindow.dismiss();
                    miniHomePageWindow = MiniHomePageWindow.newInstance(mActivity, contact, mViewer);
                    miniHomePageWindow.setFromPage(1);
                    // Only for the host does the window get the stream id and this activity as
                    // follow callback.
                    if (contact != null && mHost != null && contact.getId() == mHost.getId()) {
                        miniHomePageWindow.setStreamId(mStreamId);
                        miniHomePageWindow.setOnCallback(this);
                    }
                    miniHomePageWindow.showAtLocation((View) mActivity.findViewById(R.id.anchor_live_layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else {
                miniHomePageWindow = MiniHomePageWindow.newInstance(mActivity, contact, mViewer);
                miniHomePageWindow.setFromPage(1);
                if (contact != null && mHost != null && contact.getId() == mHost.getId()) {
                    miniHomePageWindow.setStreamId(mStreamId);
                    miniHomePageWindow.setOnCallback(this);
                }
                miniHomePageWindow.showAtLocation((View) mActivity.findViewById(R.id.anchor_live_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Same toggle as the chat-message variant, for a watcher or the host User.
     */
    public void showMiniHomePageWindow(User watcher) {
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

            if (privateChatListWindow != null && privateChatListWindow.isShowing()) {
                privateChatListWindow.dismiss();
            }

            if (shareWindow != null && shareWindow.isShowing()) {
                shareWindow.dismiss();
            }

            if (giftGridWindow != null && giftGridWindow.isShowing()) {
                giftGridWindow.dismiss();
            }

            ChatContact contact = new ChatContact();
            if (watcher != null) {
                // Id 0 means the id field is unset, so the user id field is used; e.g. id 0 and
                // userId 42 gives contact id 42.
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

            if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
                if (miniHomePageWindow.getUserId() != contact.getId()) {
                    miniHomePageWindow.dismiss();
                    miniHomePageWindow = MiniHomePageWindow.newInstance(mActivity, contact, mViewer);
                    miniHomePageWindow.setFromPage(1);
                    if (mHost != null && contact.getId() == mHost.getId()) {
                        miniHomePageWindow.setStreamId(mStreamId);
                        miniHomePageWindow.setOnCallback(this);
                    }
                    miniHomePageWindow.showAtLocation((View) mActivity.findViewById(R.id.anchor_live_layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else {
                miniHomePageWindow = MiniHomePageWindow.newInstance(mActivity, contact, mViewer);
                miniHomePageWindow.setFromPage(1);
                if (mHost != null && contact.getId() == mHost.getId()) {
                    miniHomePageWindow.setStreamId(mStreamId);
                    miniHomePageWindow.setOnCallback(this);
                }
                miniHomePageWindow.showAtLocation((View) mActivity.findViewById(R.id.anchor_live_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Follow result from the mini homepage: true hides the follow button; false leaves it
     * unchanged.
     */
    @Override
    public void callback(Boolean isFollowed) {
        if (isFollowed) {
            followBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the state too, so showAllContentLayout can restore the tip.
     */
    private void showNewMessageTip(boolean show) {
        hasNewMessage = show;
        newMessageTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the private chat list. Opening it clears the tip, closes the reply bar and other
     * windows and lists the host first, followed by stored conversations; nothing opens while
     * mHost is null.
     */
    private void showPrivateChatWindow() {
        showNewMessageTip(false);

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

            if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
                miniHomePageWindow.dismiss();
            }

            if (shareWindow != null && shareWindow.isShowing()) {
                shareWindow.dismiss();
            }

            if (giftGridWindow != null && giftGridWindow.isShowing()) {
                giftGridWindow.dismiss();
            }

            if (mHost != null) {
                List<ChatContact> chatContacts = new ArrayList<>();
                // Host entry with a default last message; replaced by the stored host conversation
                // if there is one.
                ChatContact hostContact = new ChatContact();
                hostContact.setImUserId(mHost.getImUserId() + "@" + Constants.mXMPPServerUrl);
                hostContact.setName(mHost.getNickname());
                hostContact.setLevel(mHost.getLevel());
                hostContact.setAvatar(mHost.getAvatar());
                hostContact.setLastMessage(getResources().getString(R.string.default_private_dj_message_content));
                chatContacts.add(hostContact);

                L.i("AnchorLiveActivity hostContact:" + mHost.getImUserId());

                List<ChatContact> contacts = new ArrayList<>();
                contacts.addAll(getContactList());
                L.i("AnchorLiveActivity contacts.size:" + contacts.size());

                if (contacts != null && chatContacts.size() > 0) {
                    if (contactExist(hostContact, chatContacts)) {
                        Iterator<ChatContact> it = contacts.iterator();
                        while (it.hasNext()) {
                            ChatContact c = it.next();

                            if (c != null)
                                L.i("AnchorLiveActivity c:" + c.getImUserId() + ", hostContact:" + hostContact.getImUserId());
                            // A stored conversation with the host's JID takes index 0 and is
                            // removed from the rest, so the host appears once.
                            if (c != null && c.getImUserId().equals(hostContact.getImUserId())) {
                                chatContacts.remove(0);
                                chatContacts.add(0, c);
                                it.remove();
                            }
                        }
                        L.i("AnchorLiveActivity contacts.size:" + contacts.size());
                    }
                }
                chatContacts.addAll(contacts);

                // A new window is built each time; tapping a contact opens ChatMessageWindow
                // through itemClickListener.
                privateChatListWindow = PrivateChatListWindow.newInstance(this, itemClickListener);
                privateChatListWindow.showAtLocation((View) findViewById(R.id.anchor_live_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                privateChatListWindow.setPrivateChatList(chatContacts, false);
            }
        }
    }

    /**
     * Rebuilds the open list the same way as showPrivateChatWindow; reads mHost, and does nothing
     * when the window was never created.
     */
    public void updatePrivateChatList() {
        L.i("AnchorLiveActivity updatePrivateChatList");
        if (privateChatListWindow != null) {
            List<ChatContact> chatContacts = new ArrayList<>();
            ChatContact hostContact = new ChatContact();
            hostContact.setImUserId(mHost.getImUserId() + "@" + Constants.mXMPPServerUrl);
            hostContact.setName(mHost.getNickname());
            hostContact.setLevel(mHost.getLevel());
            hostContact.setAvatar(mHost.getAvatar());
            hostContact.setLastMessage(getResources().getString(R.string.default_private_dj_message_content));
            chatContacts.add(hostContact);

            L.i("AnchorLiveActivity hostContact:" + mHost.getImUserId());

            List<ChatContact> contacts = new ArrayList<>();
            contacts.addAll(getContactList());
            L.i("AnchorLiveActivity contacts.size:" + contacts.size());

            if (contacts != null && chatContacts.size() > 0) {
                if (contactExist(hostContact, chatContacts)) {
                    for (Iterator<ChatContact> it = contacts.iterator(); it.hasNext(); ) {
                        ChatContact c = it.next();
                        if (c != null)
                            L.i("AnchorLiveActivity c:" + c.getImUserId() + ", hostContact:" + hostContact.getImUserId());
                        if (c != null && c.getImUserId().equals(hostContact.getImUserId())) {
                            chatContacts.remove(0);
                            chatContacts.add(0, c);
                            it.remove();
                        }
                    }
                    L.i("AnchorLiveActivity contacts.size:" + contacts.size());
                }
            }
            chatContacts.addAll(contacts);
            privateChatListWindow.setPrivateChatList(chatContacts, true);
        }
    }

    /**
     * Builds one contact per conversation partner from stored messages, newest first, so each
     * contact carries its latest message. Returns null when mMyJID is empty.
     */
    private List<ChatContact> getContactList() {
        List<ChatContact> chatContacts = null;
        if (!TextUtils.isEmpty(mMyJID)) {
            chatContacts = new ArrayList<>();
            List<ChatMessage> chatMessages = getChatMessageByJID(mMyJID);
            ChatMessage tmp = null;
            List<ChatContact> tmpContacts = new ArrayList<>();
            if (chatMessages != null) {
                L.i("AnchorLiveActivity Query size: " + chatMessages.size());
                for (ChatMessage chatMessage : chatMessages) {
                    if (chatMessage != null) {
                        L.i("AnchorLiveActivity chatMessage name:" + chatMessage.getName() +
                        ", \nfrom:" + chatMessage.getFrom_jid() + ", \nto:" + chatMessage.getTo_jid() +
                        ", \nmessage:" + chatMessage.getMessage());
                    }
                    ChatContact chatContact = new ChatContact();

                    // Incoming message from someone other than the viewer whose sender name
                    // differs from the previous message's: the sender becomes the contact.
                    if (tmp != null && chatMessage != null && !tmp.getName().equals(chatMessage.getName()) &&
                            !chatMessage.getName().equals(mViewer.getNickname())) {
                        chatContact.setImUserId(chatMessage.getFrom_jid());
                        chatContact.setLastMessage(chatMessage.getMessage());
                        chatContact.setName(chatMessage.getName());
                        chatContact.setAvatar(chatMessage.getAvatar());
                        chatContact.setLevel(chatMessage.getLevel());
                        chatContact.setLastTimestamp(chatMessage.getTimestamp());
                        // contactExist keeps only the first, i.e. newest, entry per IM id.
                        if (!contactExist(chatContact, tmpContacts)) {
                            tmpContacts.add(chatContact);
                        }
                    } else if (tmp == null && chatMessage != null &&
                            !chatMessage.getName().equals(mViewer.getNickname())) {
                        // First message of the list from another user: same handling without the
                        // previous-name check.
                        chatContact.setImUserId(chatMessage.getFrom_jid());
                        chatContact.setLastMessage(chatMessage.getMessage());
                        chatContact.setName(chatMessage.getName());
                        chatContact.setAvatar(chatMessage.getAvatar());
                        chatContact.setLevel(chatMessage.getLevel());
                        chatContact.setLastTimestamp(chatMessage.getTimestamp());
                        if (!contactExist(chatContact, tmpContacts)) {
                            tmpContacts.add(chatContact);
                        }
                    } else if (chatMessage != null && chatMessage.getFrom_jid().equals(mMyJID)) {
                        // Own outgoing message: the recipient fields become the contact. Example,
                        // newest first: A "hi", A "yo", me→B "hey" gives [A with "hi", B with
                        // "hey"]; the second A message matches no branch.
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
                    // tmp always tracks the previous message, including messages that matched no
                    // branch.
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
     * All stored messages sent to or from jID, newest first.
     */
    private List<ChatMessage> getChatMessageByJID(String jID) {
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
        qb.where(qb.or(ChatMessageDao.Properties.To_jid.eq(jID),
                ChatMessageDao.Properties.From_jid.eq(jID)));
        qb.orderDesc(ChatMessageDao.Properties.Timestamp);
        return qb.list();
    }

    /**
     * Linear search by IM user id; a null contact gives false.
     */
    private boolean contactExist(ChatContact contact, List<ChatContact> contacts) {
        boolean flag = false;
        ChatContact tmp;
        if (contact != null) {
            for (Iterator<ChatContact> iterator = contacts.iterator(); iterator.hasNext(); ) {
                tmp = iterator.next();
                if (tmp != null && tmp.getImUserId().equals(contact.getImUserId())) {
                    flag = true;
                    break;
                }
            }
        } else {
            L.e("AnchorLiveActivity contactExist contact is null");
        }
        return flag;
    }

    /**
     * Toggles the gift grid; opening closes the reply bar and other windows and builds a new grid
     * for this stream and viewer.
     */
    private void showGiftWindow() {
        if (giftGridWindow != null && giftGridWindow.isShowing()) {
            giftGridWindow.dismiss();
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

            if (shareWindow != null && shareWindow.isShowing()) {
                shareWindow.dismiss();
            }

            giftGridWindow = GiftGridWindow.newInstance(this, mStreamId, giftItemClickListener, mViewer);
            giftGridWindow.showAtLocation((View) findViewById(R.id.anchor_live_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Toggles the share window, closing the reply bar and other windows first.
     */
    private void showShareWindow() {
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

            if (giftGridWindow != null && giftGridWindow.isShowing()) {
                giftGridWindow.dismiss();
            }

            shareWindow = ShareWindow.newInstance(this, mStreamId, 1);
            shareWindow.showAtLocation((View) findViewById(R.id.anchor_live_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Public entry with the same effect as MSG_ROOM_NOT_EXIST; when paused, onResume finishes
     * instead.
     */
    public void forceExitChatRoom() {
        L.i("AnchorLiveActivity forceExitChatRoom");
        mRoomNotExist = true;
        if (!mPauseStatus) {
            exitChatRoom(mChatRoomId);
            Constants.mChatRoomId = null;
            goToFinishedPage();
        }
    }

    /**
     * Finishes, reports the stream close and opens FinishedActivity with the host id; reads mHost,
     * so it must be set.
     */
    private void goToFinishedPage() {
        L.i("AnchorLiveActivity goToFinishedPage");
        finish();
        streamClose();
        Intent intent = new Intent(AnchorLiveActivity.this, FinishedActivity.class);
        intent.putExtra("host_id", mHost.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sends a bullet message for this stream as a JSON body built from BulletInRequestBody; on
     * success shows the server's message in chat and as danmu and lowers the viewer's local coin
     * balance by its cost.
     */
    private void sendBulletIn(String message) { // 发广播
        L.i("AnchorLiveActivity sendBulletIn");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            // No request is sent before a stream id is known.
            if (streamClient != null && mStreamId > 0) {
                BulletInRequestBody requestBody = new BulletInRequestBody();
                requestBody.setBulletin_text(message);
                String jsonString = JsonUtils.toJson(requestBody);
                L.i("AnchorLiveActivity " + jsonString);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
                Call<ChatMessage> call = streamClient.sendBulletIn(mAuthToken, mStreamId, body);

                call.enqueue(new Callback<ChatMessage>() {
                    @Override
                    public void onResponse(Call<ChatMessage> call, Response<ChatMessage> response) {
                        L.i("AnchorLiveActivity sendBulletIn onResponse");
                        if (response.code() == 200) {
                            L.i("AnchorLiveActivity sendBulletIn success");
                            ChatMessage chatMessage = response.body();
                            addMyChatMessage(chatMessage);
                            popupDanmuMessage(chatMessage);
                            // Local balance tracking: e.g. 100 coins and a message costing 10
                            // leaves 90.
                            mViewer.setWalletCoins(mViewer.getWalletCoins() - chatMessage.getCoins());
                        } else {
                            L.e("AnchorLiveActivity sendBulletIn failed code:" + response.code());
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    Toast mToast = Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT);
                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                    mToast.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("AnchorLiveActivity sendBulletIn onResponse:\n" + e.getMessage());
                                Toast mToast = Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatMessage> call, Throwable t) {
                        L.e("AnchorLiveActivity sendBulletIn onFailure:\n" + t.getMessage());
                        Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                });
            }
        }
    }

    /**
     * Shows a danmu for the message while show is true; a positive gift_received also refreshes
     * the host's gift total.
     */
    public void popupDanmuMessage(ChatMessage message) {
        L.i("AnchorLiveActivity popupDanmuMessage");
        if (message != null) {
            L.i("AnchorLiveActivity message.avatar:" + message.getAvatar() + ", \nmessage.name:" +
                    message.getName() + ", \nmessage.msg:" + message.getMessage() +
                    ", \nmessage.level:" + message.getLevel());

            L.i("AnchorLiveActivity show screen:" + show);

            if (show) {
                DanMu.call()
                        .picUrl(message.getAvatar())
                        .name(message.getName())
                        .msg(message.getMessage())
                        .level(message.getLevel())
                        .show();
            }

            if (message.getGift_received() > 0) {
                moneyView.setText(Utils.getNumberFormat(message.getGift_received()));
            }
        }
    }

    /**
     * Routes a gift message: effect 2 gifts go to the animation queue, others to GiftShowManager
     * while show is true; a positive gift_received updates the gift total. A gift that
     * Utils.getReceiveGift cannot resolve shows nothing.
     */
    public void popupGiftMessage(ChatMessage message) {
        L.i("AnchorLiveActivity popupGiftMessage");
        if (message != null && message.getGift() != null) {
            GiftEntity giftEntity = Utils.getReceiveGift(mActivity, message.getGift());
            if (giftEntity != null) {
                L.i("AnchorLiveActivity giftEntity.name:" + giftEntity.getGiftName()
                        + ", \ngiftEntity.effect:" + giftEntity.getEffect() + ", \ngiftEntity.giftCode:"
                        + giftEntity.getGiftCode());
            }

            if (giftEntity != null && giftEntity.getEffect() == 2) {
                /* this is an animation gift, handle using FlashView */
                animGiftEntityQueue.add(giftEntity);

                // Starts the chain only when idle; otherwise the gift waits in the queue.
                if (!startDisplayAnim) {
                    startDisplayAnim = true;
                    startDisplayAnimQueue();
                }
            } else if (giftEntity != null) {
                /* this is a normal gift, handle using GiftShowManager */
                L.i("AnchorLiveActivity show screen:" + show);
                if (show) {
                    GiftVo giftVo = new GiftVo();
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
                moneyView.setText(Utils.getNumberFormat(message.getGift_received()));
            }
        } else {
            L.e("AnchorLiveActivity message is null OR message.getGift() is null");
        }
    }

    /**
     * Non-positive levels are ignored.
     */
    public void upgradeMyLevel(int level) {
        L.i("AnchorLiveActivity upgradeMyLevel");
        if (level > 0) {
            mViewer.setLevel(level);
        }
    }

    /**
     * Type 9 slides the status banner in with the message; type 10 sets the text and slides it
     * out; other types do nothing.
     */
    public void updateLiveStatus(ChatMessage chatMessage) {
        L.i("AnchorLiveActivity updateLiveStatus");
        if (chatMessage != null) {
            if (chatMessage.getType() == 9) {
                liveStatusView.startAnimation(inAnim);
                liveStatusView.setVisibility(View.VISIBLE);
                liveStatusView.setText(chatMessage.getMessage());
            } else if (chatMessage.getType() == 10) {
                liveStatusView.setText(chatMessage.getMessage());
                liveStatusView.startAnimation(outAnim);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        liveStatusView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        }
    }

    /**
     * Counts taps into bursts. Example: taps at 0, 1 and 2.5 s give likes 1, 2, 3; each tap
     * restarts the timer, so 3 s after the last one the count 3 is posted. A tap 4 s after the
     * previous one starts over at 1.
     */
    private void addLikes() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime <= interval) {
            likes++;
        } else {
            likes = 1;
        }
        delay(likes);
        firstTime = secondTime;

        bezierLayout.addHeart();
    }

    /**
     * Replaces any pending task and Timer with one that fires after interval ms, so only the last
     * tap's timer survives.
     */
    private void delay(final int mCount) {
        if (task != null) {
            task.cancel();
            task = null;
            delayTimer.cancel();
            delayTimer = null;
        }

        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the message is handed to the main-thread handler.
                Message message = new Message();
                message.what = MSG_UPDATE_LIKES;
                message.arg1 = mCount;
                // Read once: videoPlayEnd may null the handler while this timer thread runs.
                Handler handler = mMainHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        };
        delayTimer = new Timer();
        delayTimer.schedule(task, interval);
    }

    /**
     * Sends the burst count for this stream; skipped while the stream id is not positive, and
     * results are only logged.
     */
    private void postLikes(final int mCurrentLikes) {
        L.i("AnchorLiveActivity postLikes");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && mStreamId > 0) {
                Call<Void> call = streamClient.addLikes(mAuthToken, mStreamId, mCurrentLikes);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i("AnchorLiveActivity postLikes onResponse");
                        if (response.code() == 200) {
                            L.i("AnchorLiveActivity postLikes:" + mCurrentLikes);
                        } else {
                            L.i("AnchorLiveActivity postLikes failed");
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e("AnchorLiveActivity errorMessage.code:" + errorMessage.getErrorCode()
                                            + ", message:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("AnchorLiveActivity errorMessage:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        L.e("AnchorLiveActivity postLikes onFailure");
                        L.e("AnchorLiveActivity errorMessage:" + t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Shows a heart for a like from someone else; the viewer's own likes were already drawn by
     * addLikes.
     */
    public void popupLikes(final ChatMessage message) {
        L.i("AnchorLiveActivity popupLikes");
        if (message != null && mViewer != null && message.getSender_id() != mViewer.getId()) {
            if (bezierLayout != null && bezierLayout.getChildCount() <= MAX_LIKES) {
                bezierLayout.addHeart();
            }
        }
    }

    /**
     * Plays the gift at the head of the queue without removing it; with the chain stopped or the
     * queue empty it marks the chain idle so the next gift restarts it.
     */
    public void startDisplayAnimQueue() {
        L.i("AnchorLiveActivity startDisplayAnimQueue");
        if (startDisplayAnim && animGiftEntityQueue != null && animGiftEntityQueue.size() > 0) {
            final GiftEntity giftEntity = animGiftEntityQueue.get(0);
            flashView.setVisibility(View.VISIBLE);
            if (giftEntity != null) {
                showFlashView(giftEntity.getGiftCode());
            }
        } else {
            startDisplayAnim = false;
        }
    }

    /**
     * Runs on a new thread: loads the animation for the gift code, plays it once with its sound,
     * and when the loop ends releases the sound, drops the queue head and continues with the next
     * gift.
     */
    public void showFlashView(final String giftCode) {
        L.i("AnchorLiveActivity showFlashView giftCode:" + giftCode);
        new Thread() {
            @Override
            public void run() {
                final MediaPlayer mediaPlayer = new MediaPlayer();
                // The sound is stopped if still playing and released at the end of the loop.
                FlashDataParser.IFlashViewEventCallback flashViewEventCallBack = new FlashDataParser.IFlashViewEventCallback() {
                    @Override
                    public void onEvent(FlashDataParser.FlashViewEvent e, FlashDataParser.FlashViewEventData data) {
                        L.i("AnchorLiveActivity FlashViewEvent:" + e.toString());
                        // Only the end of the single loop advances the queue; other events are
                        // only logged.
                        if (e.toString().equals(FlashDataParser.FlashViewEvent.ONELOOPEND.toString())) {
                            try {
                                // stop throws IllegalStateException if the player is in a state
                                // that does not allow it; that case is only logged and release
                                // still runs.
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

                // load flash compress file from assets directory
                if (giftCode.equals("c005")) {
                    // Only these three codes have bundled animations; any other code is
                    // skipped and the queue moves on to the next gift.
                    flashView.reload("Aeroplane", "flashAnims");
                } else if (giftCode.equals("c006")) {
                    // c006 loads the Cruise animation; the sound below follows the same code.
                    flashView.reload("Cruise", "flashAnims");
                } else if (giftCode.equals("c007")) {
                    flashView.reload("House", "flashAnims");
                } else {
                    // Unknown code: the sound player is released and the UI-thread work drops this
                    // gift and moves on.
                    mediaPlayer.release();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flashView.setVisibility(View.GONE);
                            if (animGiftEntityQueue != null && animGiftEntityQueue.size() > 0) {
                                animGiftEntityQueue.remove(0);
                            }
                            startDisplayAnimQueue();
                        }
                    });
                    // Returning here skips playing and the sound setup for unknown codes.
                    return;
                }
                // Plays the "oneAnim" sequence once; the callback set next receives its loop end.
                flashView.play("oneAnim", 1);
                flashView.setEventCallback(flashViewEventCallBack);

                AssetManager assetManager = AnchorLiveActivity.this.getAssets();
                try {
                    AssetFileDescriptor fileDescriptor = null;
                    // Sound files follow the same gift code mapping as the animations.
                    if (giftCode.equals("c005")) {
                        fileDescriptor = assetManager
                                .openFd("air_1.wav"); // fly music for plane animation
                    } else if (giftCode.equals("c006")) {
                        fileDescriptor = assetManager
                                .openFd("cruise_2.wav"); // cruise music
                    } else if (giftCode.equals("c007")) {
                        fileDescriptor = assetManager
                                .openFd("house_1.wav"); // house music
                    } else {
                        return;
                    }
                    if (fileDescriptor != null) {
                        // The descriptor may be closed once setDataSource returns, so finally
                        // closes it even if setting the source throws.
                        try {
                            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        } finally {
                            fileDescriptor.close();
                        }
                        // prepare blocks until ready, which happens on this worker thread rather
                        // than the UI thread.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Hands the gift to GiftShowManager on a new thread.
     */
    private void startDisplayNormalGift(final GiftVo giftVo) {
        new Thread() {
            @Override
            public void run() {
                giftManger.addGift(giftVo);
            }
        }.start();
    }

    public void addMyChatMessage(final ChatMessage message) {
        // Appends to the fragment found under chat_room_container's tag, which must be a
        // ChatRoomFragment for the cast to hold.
        L.i("AnchorLiveActivity addMyChatMessage");
        ((ChatRoomFragment) getFragment(R.id.chat_room_container)).addMyChatMessage(message);
    }

    /**
     * Sends the comment box text. Blocked when the network state is -1 or the room is not joined;
     * blank text is ignored. In danmu mode text over 32 characters is refused, shorter text goes
     * out as a bullet; otherwise it is shown locally and sent to the room.
     */
    private void sendMessage() {
        L.i("AnchorLiveActivity sendMessage");
        if (Constants.mNetWorkState == -1) {
            Toast.makeText(mActivity, getResources().getString(R.string.net_unavailable), Toast.LENGTH_SHORT).show();
        } else if (!joinedRoom) {
            Toast.makeText(mActivity, getResources().getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
        } else {
            // trim makes whitespace-only input count as empty.
            String comment = commentEdit.getText().toString().trim();

            if (!comment.equals("")) {
                ChatMessage message = new ChatMessage();
                if (mViewer != null) {
                    message.setLevel(mViewer.getLevel());
                    message.setName(mViewer.getNickname());
                    message.setAvatar(mViewer.getAvatar());
                    message.setSender_id(mViewer.getId());
                }
                message.setMessage(comment);
                message.setType(0);
                message.setFrom_jid(mMyJID);
                message.setSender_im_id(mMyJID);

                if (showDanmu) {
                    // Example: a 33-character comment returns here with a toast and stays in the
                    // box.
                    if (comment.length() > 32) {
                        Toast.makeText(this, getResources().getString(R.string.send_danmu_check_prompt), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        message.setType(1);
                        sendBulletIn(comment);
                    }
                } else {
                    addMyChatMessage(message);
                    sendMessageNow(message);
                }
                // Cleared only after the message was handed off; the length refusal returns before
                // this.
                commentEdit.setText("");
            }
        }
    }

    /**
     * Like sendMessage with generated text "Test Message #N"; in danmu mode the text is cut to 32
     * characters instead of refused.
     */
    private void sendTestMessage() {
        L.i("AnchorLiveActivity sendTestMessage");
        if (Constants.mNetWorkState == -1) {
            Toast.makeText(mActivity, getResources().getString(R.string.net_unavailable), Toast.LENGTH_SHORT).show();
        } else if (!joinedRoom) {
            Toast.makeText(mActivity, getResources().getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
        } else {
            String comment = "Test Message #" + testMessageIndex;

            ChatMessage message = new ChatMessage();
            if (mViewer != null) {
                message.setLevel(mViewer.getLevel());
                message.setName(mViewer.getNickname());
                message.setAvatar(mViewer.getAvatar());
                message.setSender_id(mViewer.getId());
            }
            message.setMessage(comment);
            message.setType(0);
            message.setFrom_jid(mMyJID);
            message.setSender_im_id(mMyJID);

            if (showDanmu) {
                if (comment.length() > 32) {
                    // substring keeps characters 0 to 31.
                    comment = comment.substring(0, 32);
                    message.setMessage(comment);
                }
                message.setType(1);
                sendBulletIn(comment);
            } else {
                addMyChatMessage(message);
                sendMessageNow(message);
            }
        }
    }

    /**
     * Sends the message as JSON into the MUC room mChatRoomId.
     */
    private void sendMessageNow(ChatMessage message) {
        L.i("AnchorLiveActivity sendMessageNow");
        SmackConnection smackConnection = SmackConnection.getInstance(getApplicationContext());
        if (smackConnection != null) {
            smackConnection.sendMessageInChatRoom(JsonUtils.toJson(message), mChatRoomId);
        } else {
            L.e("AnchorLiveActivity smackConnection is null");
        }
    }

    /**
     * Switches between the action bar and the reply bar. Showing focuses the comment box, toggles
     * the keyboard and hides prompts; hiding clears the text, leaves danmu mode and shows an owed
     * share prompt.
     */
    private void showReplyLayout(boolean mShow) {
        if (mShow) {
            smsBtn.setSelected(true);
            commentEdit.setFocusable(true);
            commentEdit.setFocusableInTouchMode(true);
            commentEdit.requestFocus();
            commentEdit.findFocus();

            InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state rather than forcing it open.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            bottomActionLayout.setVisibility(View.GONE);
            bottomRelayLayout.setVisibility(View.VISIBLE);

            hideSendGiftPrompt();
        } else {
            smsBtn.setSelected(false);

            bottomActionLayout.setVisibility(View.VISIBLE);
            bottomRelayLayout.setVisibility(View.GONE);
            commentEdit.setText("");
            showDanmuView(false);

            showShareLinkPrompt();
        }
    }

    /**
     * Closes whichever of the four pop-up windows is showing.
     */
    private void dismissAllWindow() {
        if (miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
            miniHomePageWindow.dismiss();
        }

        if (privateChatListWindow != null && privateChatListWindow.isShowing()) {
            privateChatListWindow.dismiss();
        }

        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }

        if (giftGridWindow != null && giftGridWindow.isShowing()) {
            giftGridWindow.dismiss();
        }
    }

    /**
     * Creates the track picker once and reuses it; it opens only when a stream detail with its URL
     * list exists.
     */
    private void chooseTrack() {
        if (streamChooseWindow == null) {
            streamChooseWindow = StreamChooseWindow.newInstance(this, playUrlItemClickListener);
        }

        if (streamDetail != null) {
            streamChooseWindow.showAtLocation((View) findViewById(R.id.anchor_live_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            streamChooseWindow.setPlayUrlChooseList(streamDetail.getPlayUrlList());
        }
    }

    /**
     * Switches danmu mode, its icon and hint; setHint(int) drops the span, so the 14 dp span is
     * applied again.
     */
    private void showDanmuView(boolean mShow) {
        if (mShow) {
            openDanmuView.setImageResource(R.mipmap.ic_danmu_pressed);
            commentEdit.setHint(R.string.hint_comment_danmu);
            showDanmu = true;
        } else {
            openDanmuView.setImageResource(R.mipmap.ic_danmu_normal);
            commentEdit.setHint(R.string.hint_comment);
            showDanmu = false;
        }

        String hintStr = commentEdit.getHint().toString();
        SpannableString sm = new SpannableString(hintStr);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        sm.setSpan(ass, 0, sm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentEdit.setHint(new SpannedString(sm));
    }

    /**
     * Swipe-clear: hidden views become INVISIBLE so the layout keeps its size; restoring brings
     * back the tip and the coin entry according to stored state.
     */
    private void showAllContentLayout(boolean mShow) {
        if (mShow) {
            avatarParentLayout.setVisibility(View.VISIBLE);
            avatarContainer.setVisibility(View.VISIBLE);
            moneyParentLayout.setVisibility(View.VISIBLE);
            memberParentLayout.setVisibility(View.VISIBLE);
            giftContainer.setVisibility(View.VISIBLE);
            chatRoomContainer.setVisibility(View.VISIBLE);
            danmakuView.setVisibility(View.VISIBLE);
            smsBtn.setVisibility(View.VISIBLE);
            giftBtn.setVisibility(View.VISIBLE);
            messageBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.VISIBLE);
            trackText.setVisibility(View.VISIBLE);
            trackBtn.setVisibility(View.VISIBLE);
            if (hasNewMessage) {
                newMessageTip.setVisibility(View.VISIBLE);
            }
            if (mRecord != null && !mRecord.isReceived()) {
                liveCoinParent.setVisibility(View.VISIBLE);
            } else {
                liveCoinParent.setVisibility(View.GONE);
            }
        } else {
            avatarParentLayout.setVisibility(View.INVISIBLE);
            avatarContainer.setVisibility(View.INVISIBLE);
            moneyParentLayout.setVisibility(View.INVISIBLE);
            memberParentLayout.setVisibility(View.INVISIBLE);
            giftContainer.setVisibility(View.INVISIBLE);
            chatRoomContainer.setVisibility(View.INVISIBLE);
            danmakuView.setVisibility(View.INVISIBLE);
            smsBtn.setVisibility(View.INVISIBLE);
            giftBtn.setVisibility(View.INVISIBLE);
            messageBtn.setVisibility(View.INVISIBLE);
            shareBtn.setVisibility(View.INVISIBLE);
            trackBtn.setVisibility(View.INVISIBLE);
            trackText.setVisibility(View.INVISIBLE);
            newMessageTip.setVisibility(View.INVISIBLE);
            liveCoinParent.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the chat fragment on first use and swaps fragments on later calls;
     * commitAllowingStateLoss lets the commit go through after state is saved. Exceptions are only
     * logged.
     */
    private void showChatRoomFragment(int key) {
        L.i("AnchorLiveActivity showChatRoomFragment");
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

    /**
     * Looks up the fragment by the tag MainUIConfiguration gives for the container id, creating it
     * through Utils.getFragment when absent.
     */
    private Fragment getFragment(int id) {
        String fragmentName = MainUIConfiguration.getFragmentName(id);
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentName);
        if (fragment == null) {
            L.e("AnchorLiveActivity can not find fragment by tag:" + fragmentName);
            fragment = Utils.getFragment(fragmentName);
        }

        return fragment;
    }

    /**
     * Passes host and viewer to the chat fragment; does nothing before the fragment exists.
     */
    private void setArguments() {
        L.i("AnchorLiveActivity setArguments");
        if (mChatRoomFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(USER_HOST, mHost);
            bundle.putSerializable(USER_VIEWER, mViewer);
            ((ChatRoomFragment) mChatRoomFragment).updateArguments(bundle);
        }
    }

    /**
     * Resets paging and reloads the first page; mWatcherUpdated stays false until the response
     * arrives.
     */
    private void onRefreshWatcherList() {
        L.i("AnchorLiveActivity onRefresh watcher avatars");
        loadFromOnRefresh = true;
        startIndex = 0;
        mWatcherUpdated = false;
        loadWatcherList();
    }

    /**
     * Sends on the IME send action or an Enter key-up; the Enter key-down is consumed so it does
     * not reach the text field.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action means the keyboard is up.
            softKeyBoardVisible = true;

            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                sendMessage();
                return true;
            }

            return event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
    };

    /**
     * The send button shows its selected state while the box has text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                commentSend.setSelected(true);
            } else {
                commentSend.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * One listener for every clickable view, dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.avatar:
                    if (mHost != null) {
                        showMiniHomePageWindow(mHost);
                    }
                    break;
                case R.id.gift_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Watch live streaming/Gift");
                    showGiftWindow();
                    break;
                case R.id.quit_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Watch live streaming/Exit");
                    showExitDialog();
                    break;
                case R.id.follow_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Watch live streaming/Follow");
                    doFollowAction();
                    break;
                case R.id.message_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Watch live streaming/Private chat");
                    showPrivateChatWindow();
                    break;
                case R.id.comment_send:
                    sendMessage();
                    break;
                case R.id.open_danmu_view:
                    if (showDanmu) {
                        showDanmuView(false);
                    } else {
                        showDanmuView(true);
                    }
                    break;
                case R.id.sms_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Watch live streaming/Chat");
                    dismissAllWindow();
                    showReplyLayout(true);
                    break;
                case R.id.share_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Watch live streaming/Share");
                    showShareWindow();
                    break;
                case R.id.track_btn:
                    chooseTrack();
                    break;
                // Taps on the video area, hearts, danmu or gifts close the keyboard and count as a
                // like.
                case R.id.bezier_layout:
                case R.id.danmu_view:
                case R.id.gift_container:
                case R.id.anchor_live_layout:
                    if (softKeyBoardVisible) {
                        InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        softKeyBoardVisible = false;
                    }
                    addLikes();
                    break;
                // Tap-anywhere prompt: swaps to the send-gift prompt for SHOW_PROMPT_TIME and
                // enables swipe gestures.
                case R.id.click_empty_prompt_layout:
                    clickEmptyPromptLayout.setVisibility(View.GONE);
                    sendGiftPromptLayout.startAnimation(promptAnimFromBottom);
                    sendGiftPromptLayout.setVisibility(View.VISIBLE);
                    sendGiftPromptLayout.setOnClickListener(clickListener);
                    mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_SEND_GIFT_PROMPT, SHOW_PROMPT_TIME);
                    allowSlideClear = true;
                    break;
                // Tapping the gift prompt cancels its timer and shows the share-link prompt at
                // once.
                case R.id.send_gift_prompt_layout:
                    mMainHandler.removeMessages(MSG_HIDE_SEND_GIFT_PROMPT);
                    sendGiftPromptLayout.setVisibility(View.GONE);
                    shareLinkPromptLayout.startAnimation(promptAnimFromBottom);
                    shareLinkPromptLayout.setVisibility(View.VISIBLE);
                    shareLinkPromptLayout.setOnClickListener(clickListener);
                    mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_SHARE_LINK_PROMPT, SHOW_PROMPT_TIME);
                    break;
                case R.id.share_link_prompt_layout:
                    mMainHandler.removeMessages(MSG_HIDE_SHARE_LINK_PROMPT);
                    shareLinkPromptLayout.setVisibility(View.GONE);
                    break;
                case R.id.slide_prompt_layout:
                    slidePromptLayout.setVisibility(View.GONE);
                    clickEmptyPromptLayout.setVisibility(View.VISIBLE);
                    clickEmptyPromptLayout.setOnClickListener(clickListener);
                    break;
                case R.id.live_coin_parent:
                    showLiveCoinDialog(mRecord);
                    break;
            }
        }
    };

    /**
     * Opens a chat window with the picked contact, acting as the viewer.
     */
    OnItemClickListener<ChatContact> itemClickListener = new OnItemClickListener<ChatContact>() {
        @Override
        public void onItemClick(ChatContact itemValue, int resId, int position) {
            ChatMessageWindow chatMessageWindow = ChatMessageWindow.newInstance(mActivity, itemValue, mViewer);
            chatMessageWindow.showAtLocation((View) findViewById(R.id.anchor_live_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    };

    /**
     * Clicking a gift selects it and refreshes the others; clicking the selected one clears the
     * selection.
     */
    OnItemClickListener<GiftEntity> giftItemClickListener = new OnItemClickListener<GiftEntity>() {
        @Override
        public void onItemClick(GiftEntity itemValue, int resId, int position) {
            L.i("AnchorLiveActivity GiftEntity item.title:" + itemValue.getGiftName());
            if (giftGridWindow != null) {
                if (!itemValue.isSelected()) {
                    giftGridWindow.setCurrentGift(itemValue);
                    giftGridWindow.updateOthersViewHandler();
                } else {
                    giftGridWindow.setCurrentGift(null);
                }
            }
        }
    };

    OnItemClickListener<User> clickAvatarListener = new OnItemClickListener<User>() {
        @Override
        public void onItemClick(User itemValue, int resId, int position) {
            showMiniHomePageWindow(itemValue);
        }
    };

    /**
     * Loads the next watcher page when scrolling stops within two items of the end. Example: 10
     * items and last visible position 8 give 8 + 2 ≥ 10, so a page loads if more exist.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 2 >= layoutManager.getItemCount()) {
                if (avatarAdapter.isLoadMore()) {
                    loadFromOnRefresh = false;
                    loadWatcherList();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Switching to another track stops the player, reapplies buffer, timeout, rotation and decode
     * settings and prepares the new URL; picking the same track only closes the window.
     */
    OnItemClickListener<PlayUrlList> playUrlItemClickListener = new OnItemClickListener<PlayUrlList>() {
        @Override
        public void onItemClick(PlayUrlList itemValue, int resId, int position) {
            if (videoPosition != position) {
                trackText.setText(itemValue.getPreset_name());
                playUrl = itemValue.getRtmp_play_url();

                mVideoView.stop();
                mVideoView.softReset();
                mVideoView.setBufferTimeMax(2.0f);
                mVideoView.setBufferSize(15);
                mVideoView.setTimeout(180, 180);
                // Rotation 90 and timeout (180, 180) are set only on track switches; initData uses
                // timeout (180, 30) and sets no rotation.
                mVideoView.setRotateDegree(90);
                mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);

                try {
                    mVideoView.setDataSource(playUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mVideoView.prepareAsync();
                videoPosition = position;
            }
            streamChooseWindow.dismiss();
        }
    };

    /**
     * Back goes one step at a time: close the keyboard, then the reply bar, then ask to leave.
     */
    @Override
    public void onBackPressed() {
        // Without the bound views the activity simply finishes.
        if (commentEdit != null && bottomRelayLayout != null && bottomActionLayout != null) {
            if (softKeyBoardVisible) {
                InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                softKeyBoardVisible = false;
            } else if (bottomRelayLayout.getVisibility() == View.VISIBLE) {
                bottomRelayLayout.setVisibility(View.GONE);
                bottomActionLayout.setVisibility(View.VISIBLE);
            } else {
                showExitDialog();
            }
        } else {
            finish();
        }
    }

    /**
     * Leave confirmation: leaving exits the room, releases the player, clears the global room id
     * and asks the server to close; the activity finishes when that request returns.
     */
    private void showExitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getResources().getString(R.string.leave_room));
        builder.content(getResources().getString(R.string.leave_room_description));
        builder.cancelable(true);
        builder.positiveText(R.string.quit_ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        exitChatRoom(mChatRoomId);

                        if (mVideoView != null) {
                            mVideoView.release();
                            mVideoView = null;
                        }

                        Constants.mChatRoomId = null;
                        streamClose();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {}
                })
                .show();
    }

    /**
     * Tells the server this viewer closed the stream, then finishes on either outcome; no request
     * is sent without a positive stream id and a token.
     */
    private void streamClose() {
        L.i("AnchorLiveActivity streamClose");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null  && mStreamId > 0 && !TextUtils.isEmpty(mAuthToken)) {
                Call<StreamDetail> call = streamClient.streamClose(mAuthToken, String.valueOf(mStreamId));

                call.enqueue(new Callback<StreamDetail>() {
                    @Override
                    public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                        L.i("AnchorLiveActivity streamClose onResponse");
                        // Finishing happens in the callbacks, after the request completes.
                        finish();

                        if (response.code() == 200) {
                            L.i("AnchorLiveActivity streamClose success");
                        } else {
                            L.e("AnchorLiveActivity streamClose failed code:" + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamDetail> call, Throwable t) {
                        L.e("AnchorLiveActivity streamClose onFailure:\n" + t.getMessage());
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Follows the host for this stream; success hides the follow button, failures show the
     * server's message or the exception centred.
     */
    private void doFollowAction() {
        L.i("AnchorLiveActivity doFollowAction");
        if (mHost != null) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    Call<Void> call = userClient.follow(mAuthToken, String.valueOf(mHost.getId()), mStreamId);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            L.i("AnchorLiveActivity doFollowAction onResponse.code: " + response.code());
                            if (response.code() == 200) {
                                followBtn.setVisibility(View.GONE);
                                Toast.makeText(mActivity, getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        Toast mToast = Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT);
                                        mToast.setGravity(Gravity.CENTER, 0, 0);
                                        mToast.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e("AnchorLiveActivity doFollowAction onResponse:" + e.getMessage());
                                    Toast mToast = Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT);
                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                    mToast.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            L.e("AnchorLiveActivity doFollowAction onFailure:" + t.getMessage());
                            Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Room gone while paused: leave and go to the finished page now. Otherwise the player returns
     * to the foreground, pause ends and the watcher poll restarts after five seconds if a load has
     * finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        L.i("AnchorLiveActivity onResume");
        if (mRoomNotExist) {
            exitChatRoom(mChatRoomId);
            Constants.mChatRoomId = null;
            goToFinishedPage();
        } else {
            if (mVideoView != null)
                mVideoView.runInForeground();

            mPauseStatus = false;

            if (mMainHandler != null && mWatcherUpdated) {
                mMainHandler.removeCallbacks(mUpdateWatchersRunnable);
                mMainHandler.postDelayed(mUpdateWatchersRunnable, 5000L);
            }
        }
    }

    /**
     * Marks the screen paused and moves the player to the background; the poll stops rescheduling
     * itself while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        L.i("AnchorLiveActivity onPause");

        mPauseStatus = true;
        if (mVideoView != null)
            mVideoView.runInBackground(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i("AnchorLiveActivity onStop");
    }

    /**
     * Releases the player, leaves the global room unless the user kept their own live session,
     * unregisters the receiver and clears handler messages and gifts.
     */
    @Override
    protected void onDestroy() {
        L.i("AnchorLiveActivity onDestroy");

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }

        if (!isCancelCloseMyLive) {
            if (!TextUtils.isEmpty(Constants.mChatRoomId)) {
                L.i("AnchorLiveActivity mChatRoomId: " + Constants.mChatRoomId);
                exitChatRoom(Constants.mChatRoomId);
            }
            Constants.mChatRoomId = null;
            DanMu.destroy();
        }
        super.onDestroy();
        L.i("AnchorLiveActivity onDestroy + ");

        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMainHandler != null) {
            // Drops pending polls, prompt timers and close timers so none run after destruction.
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (giftManger != null) {
            giftManger.removeGift();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.i("AnchorLiveActivity onRestart");
    }

    /**
     * Shows the default blur when there is no cover URL; otherwise fetches the 256x256 variant and
     * passes a copy to the handler.
     */
    private void setBackground() {
        if (TextUtils.isEmpty(mCoverImageUrl)) {
            bgImage.setImageResource(R.mipmap.default_blur);
        } else {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(mCoverImageUrl + "_256x256." +
                            Utils.getSuffixName(mCoverImageUrl)))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // With CallerThreadExecutor this runs on whichever thread delivers the result,
                    // and the bitmap belongs to the pipeline only for this call, so a copy goes
                    // through the handler.
                    Message msg = new Message();
                    msg.what = UPDATE_BACKGROUND;
                    msg.obj = Utils.copyOf(bitmap);
                    mMainHandler.sendMessage(msg);
                }

                // On failure the current background stays.
                @Override
                public void onFailureImpl(DataSource dataSource) {}
            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * A closed keyboard takes the reply bar away as well.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        L.i("AnchorLiveActivity onVisibilityChanged.visible:" + visible);
        softKeyBoardVisible = visible;
        if (!visible) {
            showReplyLayout(false);
        }
    }

    /**
     * Watches the root view's layout and reports only changes of keyboard state, treating a height
     * gap of at least 148 dp (100 dp before Lollipop) as an open keyboard.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        // Child 0 of android.R.id.content is the root of this activity's layout.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Base threshold in dp for treating the height gap as a keyboard.
            private final int DefaultKeyboardDP = 100;

            // Add 48dp on Lollipop and later
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

            private final Rect r = new Rect();
            // Last reported state; starts false, so the first layout with the keyboard up reports
            // true.
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // Convert the dp to pixels.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not.
                activityRootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                // Example at density 3: threshold 148 dp = 444 px; a 1920 px root with visible
                // frame 72..1100 gives 1920 − 1028 = 892 ≥ 444, so the keyboard counts as shown.
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Only transitions are reported, so repeated layouts in the same state stay
                // silent.
                if (isShown != wasOpened) {
                    wasOpened = isShown;
                    listener.onVisibilityChanged(isShown);
                }
            }
        });

    }

    /**
     * On-air flag from preferences; true means the user's own live session is running.
     */
    private boolean isOnAir() {
        L.i("AnchorLiveActivity isOnAir");
        return sf.getBoolean("on_air", false);
    }

    /**
     * Non-cancelable, so a choice is required. Quitting broadcasts the close-my-live action and
     * loads this stream; cancelling keeps the own session and finishes.
     */
    private void showCloseMyLiveDialog() {
        L.i("AnchorLiveActivity showCloseMyLiveDialog");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getResources().getString(R.string.onlive));
        builder.content(getResources().getString(R.string.quit_live));
        builder.cancelable(false);
        builder.positiveText(R.string.quit_ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent mCloseMyLiveBroadcast = new Intent("tv.ixsatix.close.mylive");
                        sendBroadcast(mCloseMyLiveBroadcast);
                        initData();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        isCancelCloseMyLive = true;
                        finish();
                    }
                }).show();
    }

    /**
     * Prepares watching: leaves a stale room, configures the player and its listeners, starts
     * playback from the extras' detail if any, creates the gift queue and chat DAO, then binds the
     * detail and registers the receiver.
     */
    private void initData() {
        L.i("AnchorLiveActivity initData");

        if (!TextUtils.isEmpty(Constants.mChatRoomId)) {
            L.i("AnchorLiveActivity mChatRoomId: " + Constants.mChatRoomId);
            exitChatRoom(Constants.mChatRoomId);
        }

        mVideoView.setKeepScreenOn(true);

        // Listeners are attached before any prepareAsync so no player event is missed.
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        mVideoView.setOnErrorListener(mOnErrorListener);

        mVideoView.setScreenOnWhilePlaying(true);

        // Evaluates to 2, the same buffer time set when switching tracks.
        mVideoView.setBufferTimeMax(Integer.parseInt("2"));
        mVideoView.setBufferSize(15);
        mVideoView.setTimeout(180, 30);
        mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);

        if (streamDetail != null) {
            // The first play URL is the default; it matches videoPosition 0 and the track label.
            playUrl = streamDetail.getPlayUrlList().get(0).getRtmp_play_url();
            try {
                mVideoView.setDataSource(playUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mVideoView.prepareAsync();
        }

        // Queue and DAO must exist before getStreamDetail and the receiver, which lead to gift and
        // contact handling.
        animGiftEntityQueue = new ArrayList<>();

        DaoSession daoSession = ((SwiftLiveApplication) mActivity.getApplication()).getDaoSession();
        chatMessageDao = daoSession.getChatMessageDao();

        getStreamDetail();
        registerBroadcast();
    }

    /**
     * With swipe gestures enabled, a horizontal move of more than 300 px between touch-down and
     * touch-up shows or clears the overlay; every event still goes to super. Example: down at 800,
     * up at 400 is a left swipe; down at 100, up at 350 does nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        L.i("AnchorLiveActivity initData");

        if (!allowSlideClear)
            return super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //当手指按下的时候
            x1 = ev.getX();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //当手指离开的时候
            x2 = ev.getX();
            if (x1 - x2 > 300) {// 向左滑动
                // Left swipe restores the overlay and shows an owed share prompt.
                showAllContentLayout(true);
                showShareLinkPrompt();
            } else if (x2 - x1 > 300) {// 向右滑动
                DanMu.clearScreen();
                if (giftManger != null) {
                    giftManger.clearScreen();
                }
                // Right swipe clears danmu and gifts, hides the overlay and any prompts.
                showAllContentLayout(false);
                hideSendGiftPrompt();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the onboarding prompts and cancels their timers; a send-gift prompt cut short marks
     * the share prompt as owed.
     */
    private void hideSendGiftPrompt() {
        if (sendGiftPromptLayout.getVisibility() == View.VISIBLE) {
            sendGiftPromptLayout.setVisibility(View.GONE);
            mMainHandler.removeMessages(MSG_HIDE_SEND_GIFT_PROMPT);
            needShowSharePrompt = true;
        }

        if (shareLinkPromptLayout.getVisibility() == View.VISIBLE) {
            shareLinkPromptLayout.setVisibility(View.GONE);
            mMainHandler.removeMessages(MSG_HIDE_SHARE_LINK_PROMPT);
        }
    }

    /**
     * Shows an owed share prompt once, for SHOW_PROMPT_TIME.
     */
    private void showShareLinkPrompt() {
        if (needShowSharePrompt) {
            shareLinkPromptLayout.setVisibility(View.VISIBLE);
            shareLinkPromptLayout.setOnClickListener(clickListener);
            mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_SHARE_LINK_PROMPT, SHOW_PROMPT_TIME);
            needShowSharePrompt = false;
        }
    }

    /**
     * 回放结束时的处理::音频、视频数据接收完毕
     */
    private void videoPlayEnd() {
        // Releases the player, drops all handler work and nulls the handler so late callbacks and
        // the like timer find it null, then finishes.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        mMainHandler = null;
        finish();
    }
}

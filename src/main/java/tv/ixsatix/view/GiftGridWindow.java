/*
 * Runs the gift picker popup for a live stream: it shows the viewer's coin balance, pages the gift
 * catalogue across a ViewPager and sends the chosen gift to the stream. The constructor reads the
 * saved token and wires the send and recharge buttons, then starts two independent asynchronous
 * loads, one for the balance and one for the gift list. The gift list comes from the locally
 * cached GiftCluster when that has gifts; otherwise it comes from the server, and the reply is
 * cached. A selection reaches the window through setCurrentGift, and sending needs both a selected
 * gift and a loaded balance (myUserInfo).
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.activity.PaymentActivity;
import tv.ixsatix.adapter.GiftGridViewHandler;
import tv.ixsatix.adapter.GiftViewPagerAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.GiftCluster;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * 礼物列表弹窗
 */
public class GiftGridWindow extends BasePopupWindow {
    private static final String LOG_TAG = "GiftGridWindow";
    /*default : the number of items one row*/
    private static final int mNumColumns = 5;

    /**
     * Filled by getMyBalance and null until that request succeeds; both sending and the recharge
     * intent use it.
     */
    private UserInfo myUserInfo;
    private Activity mActivity;
    private String mAuthToken;
    private SharedPreferences sharedPreferences;

    private OnItemClickListener<GiftEntity> onItemClickListener;
    private List<GiftEntity> giftEntityList;
    /**
     * The gift chosen through setCurrentGift; sendGift does nothing while it is null.
     */
    private GiftEntity mCurrentGift;
    private long mStreamId;

    private List<GiftGridViewHandler> giftGridViewHandlerList;
    private GiftViewPagerAdapter giftViewPagerAdapter;
    /**
     * Index of the page last selected in the ViewPager; updateOthersViewHandler skips this page.
     */
    private int currentPageIndex = 0;

    private GiftGridViewHandler currentViewHandler;
    private CirclePageIndicator circlePageIndicator;
    private ViewPager viewPager;

    private ImageView sendGiftBtn;
    private RelativeLayout chagrgeBtn;
    private TextView myGoldCoins;
    private User mViewer;

    /**
     * Registered in setGiftList once pages exist, and keeps currentViewHandler and
     * currentPageIndex on the visible page.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pageIndex) {
            setPosition(pageIndex);
            currentPageIndex = pageIndex;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Request code for PaymentActivity. Android delivers the result to the host activity's
     * onActivityResult, not to this window.
     */
    private static final int REQUEST_CODE = 1009;

    public GiftGridWindow(Activity activity, View view, long streamId, OnItemClickListener<GiftEntity> onItemSelectedListener, User viewer) {
        super(activity, view);
        mActivity = activity;
        onItemClickListener = onItemSelectedListener;
        mStreamId = streamId;
        mViewer = viewer;

        giftEntityList = new ArrayList<>();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // An empty string is used when no token was saved.
        mAuthToken = sharedPreferences.getString("token", "");

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.viewpager_indicator);


        giftViewPagerAdapter = new GiftViewPagerAdapter(activity);
        viewPager.setAdapter(giftViewPagerAdapter);

        myGoldCoins = (TextView) view.findViewById(R.id.recharge_num_view);

        sendGiftBtn = (ImageView) view.findViewById(R.id.send_gift_btn);
        chagrgeBtn = (RelativeLayout) view.findViewById(R.id.charge_btn);

        sendGiftBtn.setOnClickListener(clickListener);
        chagrgeBtn.setOnClickListener(clickListener);

        // Both calls return at once and fill the views when their responses arrive, in either
        // order.
        getMyBalance();

        loadGiftList();

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.charge_btn:
                    Bundle bundle = new Bundle();
                    // myUserInfo may still be null if the balance request has not answered yet.
                    bundle.putSerializable("myUserInfo", myUserInfo);
                    Intent intent = new Intent(mActivity, PaymentActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.send_gift_btn:
                    // Sending is ignored until the balance has loaded.
                    if (myUserInfo != null)
                        sendGift();
                    break;
            }
        }
    };

    /**
     * Inflates popup_gift_grid and passes it as the view in which the constructor looks up its
     * children.
     */
    public static GiftGridWindow newInstance(Activity activity, long streamId, OnItemClickListener<GiftEntity> onItemSelectedListener, User viewer) {
        View view = View.inflate(activity, R.layout.popup_gift_grid, null);

        return new GiftGridWindow(activity, view, streamId, onItemSelectedListener, viewer);
    }

    /**
     * 加载礼物列表
     */
    private void loadGiftList() {

        L.i(LOG_TAG + " loadGiftList");
        GiftCluster localGiftCluster = Utils.getLocalGiftCluster(mActivity);
        // A cache with at least one gift is used and the method returns, so no server request is
        // made in that case.
        if (localGiftCluster != null) {
            List<GiftEntity> giftEntities = localGiftCluster.getGifts();
            if (giftEntities != null && giftEntities.size() > 0) {
                giftEntityList.clear();
                giftEntityList.addAll(giftEntities);
                setGiftList();
                return;
            }
        }

        ClientManager cm = ClientManager.getInstance();
        if (null == cm)
            return;

        StreamClient streamClient = cm.getStreamClient();
        if (null == streamClient)
            return;
        Call<GiftCluster> call = streamClient.getGiftList(mAuthToken);
        call.enqueue(new Callback<GiftCluster>() {
            @Override
            public void onResponse(Call<GiftCluster> call, Response<GiftCluster> response) {

                L.i(LOG_TAG + " onResponse.code: " + response.code());

                if (response.code() == 200) {
                    GiftCluster giftCluster = response.body();
                    List<GiftEntity> entities = null;
                    if (giftCluster != null) {
                        entities = giftCluster.getGifts();
                        // The whole reply is cached as JSON before its gift list is checked.
                        Utils.writeGiftFile(mActivity, JsonUtils.toJson(giftCluster));
                    }
                    if (entities != null && entities.size() > 0) {
                        giftEntityList.clear();
                        giftEntityList.addAll(entities);
                        setGiftList();
                    }
                } else {
                    // A reply other than 200 is parsed as an ErrorMessage, and both outcomes close
                    // the window; an exception while reading or parsing is only logged, and the
                    // window stays open.
                    try {
                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (errorMessage == null) {
                            dismiss();
                        } else {
                            Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(LOG_TAG + " e:" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GiftCluster> call, Throwable t) {

                // A network failure closes the window and shows the exception message as a toast.
                L.e(LOG_TAG + " onFailure:" + t.getMessage());
                dismiss();
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 设置礼物列表
     */
    private void setGiftList() {

        L.i(LOG_TAG + " setGiftList");
        // The list is created on first use, and handlers are appended to it.
        if (giftGridViewHandlerList == null)
            giftGridViewHandlerList = new ArrayList<>();
        if (giftEntityList != null) {
            // Each page holds 10 gifts in mNumColumns (5) columns. The page count is the list size
            // divided by 10, rounded up: 23 gifts give 2, plus one page for the remainder of 3, so
            // 3 pages cover indexes 0-9, 10-19 and 20-22.
            int pageCount = giftEntityList.size() / 10;
            if (giftEntityList.size() % 10 != 0)
                pageCount++;

            for (int i = 0; i < pageCount; i++) {
                // lastIndex stops the final page at the end of the list; for page 2 of 23 gifts it
                // is min(30, 23) = 23.
                int lastIndex = Math.min((i + 1) * 10, giftEntityList.size());
                List<GiftEntity> gifts = null;
                try {
                    // subList returns a view backed by giftEntityList, not a copy.
                    gifts = giftEntityList.subList(i * 10, lastIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GiftGridViewHandler viewHandler = GiftGridViewHandler.getInstant(mActivity, i, mNumColumns, gifts);
                viewHandler.setOnItemClickListener(onItemClickListener);
                giftGridViewHandlerList.add(viewHandler);
            }
            if (giftViewPagerAdapter != null) {
                giftViewPagerAdapter.setGiftListViewHandlers(giftGridViewHandlerList);
                circlePageIndicator.setLoopViewPager(false);
                circlePageIndicator.setViewPager(viewPager);
                viewPager.addOnPageChangeListener(onPageChangeListener);
                // setPosition(0) is called directly because the page listener was only just added
                // and has not reported any selection.
                setPosition(0);
            }
        }
    }


    /**
     * giftGridViewHandlerList must hold a handler at position; this records that page's handler as
     * current and tells the handler its index.
     */
    private void setPosition(int position) {
        currentViewHandler = giftGridViewHandlerList.get(position);
        currentViewHandler.setPageIndex(position);
    }

    /**
     * Null until the gift list has been set up.
     */
    public GiftGridViewHandler getCurrentViewHandler() {
        return currentViewHandler;
    }

    /**
     * Calls initData on the handler of every page except the one at currentPageIndex.
     */
    public void updateOthersViewHandler() {
        for (int i = 0; i < giftGridViewHandlerList.size(); i++) {
            if (i != currentPageIndex) {
                GiftGridViewHandler handler = giftGridViewHandlerList.get(i);
                handler.initData();
            }
        }
    }


    /**
     * Reads the token again from preferences instead of using mAuthToken. On a 200 reply it stores
     * the UserInfo and shows its wallet_coins formatted with Utils.nf; failures are ignored and
     * leave myUserInfo unchanged.
     */
    public void getMyBalance() {
        ClientManager clientManager = ClientManager.getInstance();
        String mToken = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("token", "");
        if (clientManager != null) {

            UserClient userClient = clientManager.getUserClient();
            Call<UserInfo> call = userClient.getMyCoins(mToken);
            call.enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    if (response.code() == 200) {
                        myUserInfo = response.body();
                        myGoldCoins.setText(String.valueOf(Utils.nf.format(myUserInfo.getWallet_coins())));
                    }

                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {

                }
            });
        }
    }

    /**
     * True while a send request is in flight; both callbacks reset it, so a new send can start
     * after any outcome.
     */
    private boolean nowSendGift = false;

    private void sendGift() {
        L.i(LOG_TAG + " sendGift");
        ClientManager cm = ClientManager.getInstance();
        if (null == cm)
            return;

        StreamClient streamClient = cm.getStreamClient();
        if (null == streamClient)
            return;
        if (mCurrentGift == null) {
            L.i(LOG_TAG + " mCurrentGift == null");
            return;
        }
        if (nowSendGift)
            // 上一次赠送礼物还未结束,无法开启新的赠送
            return;

        nowSendGift = true;
        L.i(LOG_TAG + " sending gift");
        // Sends one unit of the current gift to mStreamId.
        Call<ChatMessage> call = streamClient.sendGiftInStream(mAuthToken, mCurrentGift.getGiftId(), mStreamId, 1);
        call.enqueue(new Callback<ChatMessage>() {
            @Override
            public void onResponse(Call<ChatMessage> call, Response<ChatMessage> response) {
                nowSendGift = false;

                L.i(LOG_TAG + " onResponse.code: " + response.code());

                if (response.code() == 200) {
                    ChatMessage chatMessage = response.body();
                    // Only AnchorLiveActivity and MyLiveActivity receive the returned message,
                    // which is added to their chat and shown as a gift popup.
                    if (mActivity instanceof AnchorLiveActivity) {
                        ((AnchorLiveActivity) mActivity).addMyChatMessage(chatMessage);
                        ((AnchorLiveActivity) mActivity).popupGiftMessage(chatMessage);
                    } else if (mActivity instanceof MyLiveActivity) {
                        ((MyLiveActivity) mActivity).addMyChatMessage(chatMessage);
                        ((MyLiveActivity) mActivity).popupGiftMessage(chatMessage);
                    }

                    if (chatMessage == null) {
                        L.i(LOG_TAG + " chatMessage is null");
                        return;
                    }
                    if (myUserInfo == null) {
                        L.i(LOG_TAG + " myUserInfo is null");
                        return;
                    }
                    long userWalletCoins = myUserInfo.getWallet_coins();

                    if (mCurrentGift == null) {
                        L.i(LOG_TAG + " mCurrentGift == null");
                        return;
                    }

                    int giftCoins = mCurrentGift.getCoins();

                    if (mViewer == null) {
                        L.i(LOG_TAG + " mViewer == null");
                        return;
                    }

                    // The new balance is the one fetched by getMyBalance minus the gift's coins,
                    // with a floor of zero: 100 coins and a 30-coin gift give 70, and a 150-coin
                    // gift gives 0. It is written to mViewer, not to myUserInfo.
                    if (userWalletCoins - giftCoins >= 0)
                        mViewer.setWalletCoins(userWalletCoins - giftCoins);
                    else
                        mViewer.setWalletCoins(0);

                    // The window closes only when every check above passed; any early return
                    // leaves it open.
                    dismiss();
                } else {
                    try {
                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (errorMessage == null) {
                            dismiss();
                        } else {
                            Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(LOG_TAG + " e:" + e.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<ChatMessage> call, Throwable t) {
                nowSendGift = false;

                L.e(LOG_TAG + " onFailure:" + t.getMessage());
                dismiss();
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null gift disables and deselects the send button; any other gift enables and selects it.
     */
    public void setCurrentGift(GiftEntity gift) {
        this.mCurrentGift = gift;
        if (mCurrentGift == null) {
            sendGiftBtn.setSelected(false);
            sendGiftBtn.setEnabled(false);
            sendGiftBtn.setClickable(false);
        } else {
            sendGiftBtn.setSelected(true);
            sendGiftBtn.setEnabled(true);
            sendGiftBtn.setClickable(true);
        }

    }

}

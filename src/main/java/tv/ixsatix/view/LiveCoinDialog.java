/*
 * Shows a reward dialog with a title button and a row of five reward tabs, and lets the user claim
 * the next watch reward from the server. Callers configure a Builder with the reward record, the
 * receiveNow flag, the message resource and number, and the close and dismiss callbacks, then call
 * create. create inflates the layout, binds the views, and sets the title and tab states from the
 * record. Clicking the title or any tab sends an asynchronous claim request through the shared
 * ClientManager stream client, using the stored token. A successful reply marks the current tab as
 * received and advances the same record in place, so the record, views and dialog are shared
 * between setup and the response callback.
 */
package tv.ixsatix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.WatchRewardRecord;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * Adds no behaviour of its own; all content and state come from Builder.
 */
public class LiveCoinDialog extends Dialog {

    /**
     * Prefix for every log line from the claim request; it holds the simple class name.
     */
    private static String LOG_TAG = LiveCoinDialog.class.getSimpleName();

    public LiveCoinDialog(Context context) {
        super(context);
    }

    /**
     * Builder.create uses this constructor with the DialogGetCoinStyle theme.
     */
    public LiveCoinDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LiveCoinDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * Set by create, and passed to the close callback, so it stays null until create has run.
         */
        private LiveCoinDialog dialog;
        private CustomTextView titleView;
        private ImageView closeView;
        /**
         * resId and num are only forwarded to Utils.setLiveCoinMessage to build the body text.
         */
        private int resId;
        private long num;
        private CustomTextView contentView;

        private LinearLayout layout1;
        private LinearLayout layout2;
        private LinearLayout layout3;
        private LinearLayout layout4;
        private LinearLayout layout5;
        private ImageView img1,img2,img3,img4,img5;
        private CustomTextView text1,text2,text3,text4,text5;

        /**
         * A successful claim changes this object's received flag and list count, so whoever passed
         * it in through setRecord sees the new state too.
         */
        private WatchRewardRecord record;
        /**
         * When false, an unreceived reward is shown but cannot be claimed: the title is disabled
         * and the next tab gets state 0 instead of 1.
         */
        private boolean receiveNow = false;

        protected final Context context;

        private String title;

        private DialogInterface.OnDismissListener onDismissListener;

        private DialogInterface.OnClickListener onCloseCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * num arrives as an int and is widened to long when stored.
         */
        public Builder setContent(int resId, int num){
            this.resId = resId;
            this.num = num;
            return this;
        }

        /**
         * Without a record, setupUI leaves the title and tabs as inflated, and a successful claim
         * changes nothing on screen.
         */
        public Builder setRecord(WatchRewardRecord record){
            this.record = record;
            return this;
        }

        public Builder setReceiveNow(boolean receiveNow){
            this.receiveNow = receiveNow;
            return this;
        }

        public Builder onClose(DialogInterface.OnClickListener callback) {
            onCloseCallback = callback;
            return this;
        }

        public Builder onDismiss(DialogInterface.OnDismissListener callback) {
            onDismissListener = callback;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public LiveCoinDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new LiveCoinDialog(context, R.style.DialogGetCoinStyle);
            // init must run before setupUI, because setupUI uses every view field that init fills.
            View layout = inflater.inflate(R.layout.dialog_live_coins, null);
            init(layout);
            setupUI();
            // The dismiss listener is attached only when one was supplied.
            if (onDismissListener != null){
                dialog.setOnDismissListener(onDismissListener);
            }
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Each tab n from 1 to 5 has a container, an icon and a text view, which are always passed
         * together to Utils.setRewardReceive.
         */
        private void init(View rootView){
            titleView = (CustomTextView) rootView.findViewById(R.id.title);
            contentView = (CustomTextView) rootView.findViewById(R.id.content);
            closeView = (ImageView) rootView.findViewById(R.id.close);
            layout1 = (LinearLayout) rootView.findViewById(R.id.receive_tab_1);
            layout2 = (LinearLayout) rootView.findViewById(R.id.receive_tab_2);
            layout3 = (LinearLayout) rootView.findViewById(R.id.receive_tab_3);
            layout4 = (LinearLayout) rootView.findViewById(R.id.receive_tab_4);
            layout5 = (LinearLayout) rootView.findViewById(R.id.receive_tab_5);
            img1 = (ImageView) rootView.findViewById(R.id.receive_tab_icon_1);
            img2 = (ImageView) rootView.findViewById(R.id.receive_tab_icon_2);
            img3 = (ImageView) rootView.findViewById(R.id.receive_tab_icon_3);
            img4 = (ImageView) rootView.findViewById(R.id.receive_tab_icon_4);
            img5 = (ImageView) rootView.findViewById(R.id.receive_tab_icon_5);
            text1 = (CustomTextView) rootView.findViewById(R.id.receive_tab_text_1);
            text2 = (CustomTextView) rootView.findViewById(R.id.receive_tab_text_2);
            text3 = (CustomTextView) rootView.findViewById(R.id.receive_tab_text_3);
            text4 = (CustomTextView) rootView.findViewById(R.id.receive_tab_text_4);
            text5 = (CustomTextView) rootView.findViewById(R.id.receive_tab_text_5);
        }

        /**
         * The title has three states. If the reward is already received, it shows the received
         * text and is disabled. If it is unreceived and receiveNow is set, it shows the claim text
         * and is enabled. If it is unreceived without receiveNow, it shows the claim text on the
         * received background and is disabled.
         */
        private void setupUI(){
            closeView.setOnClickListener(clickListener);
            Utils.setLiveCoinMessage(context,contentView,num,resId);
            if (record != null){
                if (!record.isReceived()){
                    if (receiveNow) {
                        titleView.setText(R.string.dialog_receive_coin);
                        titleView.setBackgroundResource(R.drawable.dialog_receive_bg_big);
                        titleView.setEnabled(true);
                        titleView.setClickable(true);
                    } else {
                        titleView.setText(R.string.dialog_receive_coin);
                        titleView.setBackgroundResource(R.drawable.dialog_received_bg_big);
                        titleView.setEnabled(false);
                        titleView.setClickable(false);
                    }
                } else {
                    titleView.setText(R.string.dialog_received_coin);
                    titleView.setBackgroundResource(R.drawable.dialog_received_bg_big);
                    titleView.setEnabled(false);
                    titleView.setClickable(false);
                }
                // reward state: 0 = not received, 1 = ready to receive, 2 = received
                switch (record.getList()){
                    case 0:
                        //nothing has already received
                        if (receiveNow){
                            Utils.setRewardReceive(img1,text1,layout1,1);
                        } else {
                            Utils.setRewardReceive(img1,text1,layout1,0);
                        }
                        Utils.setRewardReceive(img2,text2,layout2,0);
                        Utils.setRewardReceive(img3,text3,layout3,0);
                        Utils.setRewardReceive(img4,text4,layout4,0);
                        Utils.setRewardReceive(img5,text5,layout5,0);
                        break;
                    case 1:
                        //1st has already received
                        Utils.setRewardReceive(img1,text1,layout1,2);
                        if (receiveNow){
                            Utils.setRewardReceive(img2,text2,layout2,1);
                        } else {
                            Utils.setRewardReceive(img2,text2,layout2,0);
                        }
                        Utils.setRewardReceive(img3,text3,layout3,0);
                        Utils.setRewardReceive(img4,text4,layout4,0);
                        Utils.setRewardReceive(img5,text5,layout5,0);
                        break;
                    case 2:
                        //1st, 2nd has already received
                        Utils.setRewardReceive(img1,text1,layout1,2);
                        Utils.setRewardReceive(img2,text2,layout2,2);
                        if (receiveNow){
                            Utils.setRewardReceive(img3,text3,layout3,1);
                        } else {
                            Utils.setRewardReceive(img3,text3,layout3,0);
                        }
                        Utils.setRewardReceive(img4,text4,layout4,0);
                        Utils.setRewardReceive(img5,text5,layout5,0);
                        break;
                    case 3:
                        //1st, 2nd, 3rd has already received
                        Utils.setRewardReceive(img1,text1,layout1,2);
                        Utils.setRewardReceive(img2,text2,layout2,2);
                        Utils.setRewardReceive(img3,text3,layout3,2);
                        if (receiveNow){
                            Utils.setRewardReceive(img4,text4,layout4,1);
                        } else {
                            Utils.setRewardReceive(img4,text4,layout4,0);
                        }
                        Utils.setRewardReceive(img5,text5,layout5,0);
                        break;
                    case 4:
                        //1st, 2nd, 3rd, 4th has already received
                        Utils.setRewardReceive(img1,text1,layout1,2);
                        Utils.setRewardReceive(img2,text2,layout2,2);
                        Utils.setRewardReceive(img3,text3,layout3,2);
                        Utils.setRewardReceive(img4,text4,layout4,2);
                        if (receiveNow){
                            Utils.setRewardReceive(img5,text5,layout5,1);
                        } else {
                            Utils.setRewardReceive(img5,text5,layout5,0);
                        }
                        break;
                    default:
                }
            }
            // Listeners are attached even when record is null. setOnClickListener makes the title
            // clickable again after the setClickable(false) above, so only its disabled state
            // stops a claimed or not-yet-claimable title from firing.
            titleView.setOnClickListener(clickListener);
            layout1.setOnClickListener(clickListener);
            layout2.setOnClickListener(clickListener);
            layout3.setOnClickListener(clickListener);
            layout4.setOnClickListener(clickListener);
            layout5.setOnClickListener(clickListener);
        }

        /**
         * Returns without a request when there is no ClientManager instance, no stream client, or
         * an empty token; the token is read from the application context that FacebookSdk
         * provides.
         */
        private void receiveWatchReward(){
            L.i(LOG_TAG + " receiveWatchReward");
            ClientManager cm = ClientManager.getInstance();
            if (cm != null){
                StreamClient streamClient = cm.getStreamClient();
                if (streamClient != null && !TextUtils.isEmpty(Utils.getToken(FacebookSdk.getApplicationContext()))){
                    Call<WatchRewardRecord> call = streamClient.receiveWatchReward(Utils.getToken(FacebookSdk.getApplicationContext()));
                    // The call is queued and its result arrives later in the callback; each click
                    // made before a reply queues another request.
                    call.enqueue(new Callback<WatchRewardRecord>() {
                        @Override
                        public void onResponse(Call<WatchRewardRecord> call, Response<WatchRewardRecord> response) {
                            L.i(LOG_TAG + " receiveWatchReward.onResponse.code:" + response.code());
                            // Only HTTP 200 counts as success. Any other code takes the error
                            // branch, where Retrofit gives a null errorBody for other 2xx replies,
                            // so the read throws and is caught.
                            if (response.code() == 200){
                                WatchRewardRecord tmp = response.body();
                                // The reply body is only checked for null; its fields are not
                                // read, and the local record is advanced instead.
                                if (tmp != null && record != null){
                                    // The tab at the current count is marked received before the
                                    // count is incremented. For example, a count of 3 turns tab 4
                                    // to state 2 and then the count becomes 4. A count of 5 or
                                    // more changes no tab but is still incremented.
                                    switch (record.getList()){
                                        case 0:
                                            Utils.setRewardReceive(img1,text1,layout1,2);
                                            break;
                                        case 1:
                                            Utils.setRewardReceive(img2,text2,layout2,2);
                                            break;
                                        case 2:
                                            Utils.setRewardReceive(img3,text3,layout3,2);
                                            break;
                                        case 3:
                                            Utils.setRewardReceive(img4,text4,layout4,2);
                                            break;
                                        case 4:
                                            Utils.setRewardReceive(img5,text5,layout5,2);
                                            break;
                                        default:
                                    }
                                    record.setReceived(true);
                                    // The new count becomes the index the next successful claim
                                    // marks, so repeated claims walk along the tabs one by one.
                                    record.setList(record.getList()+1);
                                    titleView.setText(R.string.dialog_received_coin);
                                    titleView.setBackgroundResource(R.drawable.dialog_received_bg_big);
                                    titleView.setEnabled(false);
                                    titleView.setClickable(false);
                                }
                            } else {
                                try {
                                    // Reads the error body as ErrorMessage JSON. A missing or
                                    // unparsable body throws and is caught, so a failed claim is
                                    // only logged and the dialog stays as it was.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        L.e(LOG_TAG + " ERROR:" + errorMessage.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e(LOG_TAG + " ERROR:" + e.getMessage());
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<WatchRewardRecord> call, Throwable t) {
                            // Network or conversion failures are only logged; the title and tabs
                            // keep their state from before the click, so another tap retries.
                            L.e(LOG_TAG + " receiveWatchReward.onFailure:" + t.getMessage());
                            t.printStackTrace();
                        }
                    });
                }
            }
        }

        /**
         * One listener serves the title, the close icon and all five tabs, and dispatches on view
         * id. The title and every tab start the same claim, whichever tab was tapped.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title:
                    case R.id.receive_tab_1:
                    case R.id.receive_tab_2:
                    case R.id.receive_tab_3:
                    case R.id.receive_tab_4:
                    case R.id.receive_tab_5:
                        receiveWatchReward();
                        break;
                    case R.id.close:
                        //close
                        if (onCloseCallback != null) {
                            // -1 is the value of DialogInterface.BUTTON_POSITIVE. The dialog is
                            // not dismissed here, so closing it is left to the callback; with no
                            // callback set, the close icon does nothing.
                            onCloseCallback.onClick(dialog, -1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}

/*
 * Shows incoming gift notices as animated rows in a vertical container, one queued gift at a time.
 * addGift puts gifts on a queue, and showGift starts a polling loop on the handler. Each polled
 * gift either bumps the count on an existing row for the same sender and gift or inflates a new
 * row, dropping the least recently updated row once three exist. The end of the count animation
 * schedules the next poll after the gift's display time. A timer slides out rows idle for 4
 * seconds. State lives in view tags: the row key, the name's last-update time and the gift
 * number's running count.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.sdk.model.GiftVo;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class GiftShowManager {

    /**
     * Prefix for every log line written here.
     */
    private static String LOG_TAG = "GiftShowManager";

    private LinearLayout giftCon;
    /**
     * Pending gifts, fed by addGift and drained one at a time by the GET_QUEUE_GIFT handler case.
     */
    private LinkedBlockingQueue<GiftVo> queue;

    /**
     * The three animations are loaded once and shared by all rows, so each use replaces the
     * listener set on them before.
     */
    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;
    private ScaleAnimation giftNumAnim;

    /**
     * Handler message codes: poll the queue, show the polled gift (obj holds the GiftVo), or slide
     * out a row (obj holds its child index).
     */
    private static final int GET_QUEUE_GIFT = 0;
    private static final int SHOW_GIFT_FLAG = 1;
    private static final int REMOVE_GIFT_VIEW = 2;

    private Timer timer;
    /**
     * Holds the application context, which is used for inflating rows and reading resources.
     */
    private Context mActivity;

    /**
     * Must run on a thread with a Looper, since the no-argument Handler field binds to the
     * constructing thread's Looper.
     */
    public GiftShowManager(Activity cxt, LinearLayout giftCon) {
        super();
        mActivity = cxt.getApplicationContext();
        this.giftCon = giftCon;
        queue = new LinkedBlockingQueue<GiftVo>();
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
        giftNumAnim = (ScaleAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_num);

        // Every 2 seconds, asks for removal of each row whose name tag time is 4 seconds or more
        // old; a row last updated at t=0 is caught by the first check at or after t=4s, so it
        // lingers about 4 to 6 seconds.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int count = giftCon.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = giftCon.getChildAt(i);
                    if (view != null) {
                        final TextView name = (TextView) view.findViewById(R.id.name);
                        long nowTime = System.currentTimeMillis();
                        // The name TextView's tag is the row's last-update time in milliseconds,
                        // set whenever the row is created or its count bumped.
                        long upTime = (Long) name.getTag();
                        if (nowTime - upTime >= 4000) {
                            Message msg = new Message();
                            msg.obj = i;
                            msg.what = REMOVE_GIFT_VIEW;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        };
        timer = new Timer();
        timer.schedule(task, 2000, 2000);
    }

    /**
     * Starts the poll loop after one second; once running, the loop keeps itself alive by
     * rescheduling, so this needs calling only once per start.
     */
    public void showGift() {
        L.i(LOG_TAG + " showGift");
        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
    }

    public void addGift(GiftVo vo) {
        L.i(LOG_TAG + " addGift");
        // Null gifts are dropped because LinkedBlockingQueue rejects null elements; the queue is
        // unbounded, so put does not wait for space.
        if (vo != null) {
            L.i(LOG_TAG + " vo:" + vo.toString());
            try {
                queue.put(vo);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops everything for good: a cancelled java.util.Timer cannot schedule tasks again, so the
     * idle-row cleanup does not come back even if showGift is called later.
     */
    public void removeGift() {
        L.i(LOG_TAG + " removeGift");
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * Empties the rows and the queue and restarts polling; unlike removeGift, it leaves the
     * cleanup timer running.
     */
    public void clearScreen() {
        if (giftCon != null) {
            giftCon.removeAllViews();
        }
        if (queue != null) {
            queue.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            showGift();
        }
    }

    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_QUEUE_GIFT:
                    L.i(LOG_TAG + " GET_QUEUE_GIFT");
                    // poll returns null at once when empty, so the empty case retries after one
                    // second instead of blocking the main thread.
                    GiftVo vo = queue.poll();
                    if (vo != null) {
                        Message giftMsg = new Message();
                        giftMsg.obj = vo;
                        giftMsg.what = SHOW_GIFT_FLAG;
                        handler.sendMessage(giftMsg);
                    } else {
                        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
                    }
                    break;
                case SHOW_GIFT_FLAG:
                    L.i(LOG_TAG + " SHOW_GIFT_FLAG");
                    GiftVo showVo = (GiftVo) msg.obj;
                    final long senderId = showVo.getSenderId();
                    final String senderName = showVo.getSenderName();
                    final int senderLevel = showVo.getSenderLevel();
                    final String senderAvatar = showVo.getSenderAvatar();
                    final int giftNumber = showVo.getGiftNumber();
                    final GiftEntity gift = showVo.getGift();

                    // Rows are keyed by "senderId:giftId", so repeated gifts of the same kind from
                    // the same sender stack onto one row.
                    View giftView = giftCon.findViewWithTag(String.valueOf(senderId)
                            + ":" + String.valueOf(gift.getGiftId()));
                    // A row that is animating out is about to be removed, so the gift gets a new row.
                    if (giftView != null && giftView.getAnimation() == outAnim) {
                        giftView.setTag(null);
                        giftView = null;
                    }

                    // The end of the count animation is the single point where polling resumes,
                    // after gift.getDisplayTime(), so one gift is shown at a time; both the
                    // new-row and existing-row paths end by running this animation.
                    giftNumAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, gift.getDisplayTime());
                        }
                    });

                    if (giftView == null) {

                        int count = giftCon.getChildCount();
                        // With three or more rows, removes whichever of the first three has the
                        // oldest update time; for times 100, 50, 80 the first test is true and 80
                        // > 50, so index 1 goes, and for 50, 100, 40 the else branch picks index
                        // 2.
                        if (count >= 3) {
                            View giftView1 = giftCon.getChildAt(0);
                            final TextView name1 = (TextView) giftView1.findViewById(R.id.name);
                            long lastTime1 = (Long) name1.getTag();
                            View giftView2 = giftCon.getChildAt(1);
                            final TextView name2 = (TextView) giftView2.findViewById(R.id.name);
                            long lastTime2 = (Long) name2.getTag();
                            View giftView3 = giftCon.getChildAt(2);
                            final TextView name3 = (TextView) giftView3.findViewById(R.id.name);
                            long lastTime3 = (Long) name3.getTag();
                            Message rmMsg = new Message();
                            if (lastTime1 > lastTime2) {
                                if (lastTime3 > lastTime2) {
                                    rmMsg.obj = 1;
                                } else {
                                    rmMsg.obj = 2;
                                }
                            } else {
                                if (lastTime3 > lastTime1) {
                                    rmMsg.obj = 0;
                                } else {
                                    rmMsg.obj = 2;
                                }
                            }
                            rmMsg.what = REMOVE_GIFT_VIEW;
                            handler.sendMessage(rmMsg);
                        }
                        // Inflated against the container for its layout type but not attached yet,
                        // so addView below attaches it after it is filled in.
                        giftView = LayoutInflater.from(mActivity).inflate(
                                R.layout.item_display_gift,  giftCon, false);
                        giftView.setTag(String.valueOf(senderId) + ":" + String.valueOf(gift.getGiftId()));
                        final SimpleDraweeView avatar = (SimpleDraweeView) giftView.findViewById(R.id.avatar);
                        // The avatar URL gets "_80x80." plus the URL's suffix appended.
                        avatar.setController(Utils.getDraweeController(senderAvatar + "_80x80." + 
                        Utils.getSuffixName(senderAvatar), avatar));
                        
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.topMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.default_padding_4);
                        giftView.setLayoutParams(lp);
                        final MagicTextView giftNumView = (MagicTextView) giftView.findViewById(R.id.gift_num);
                        // The gift number's tag carries the running count that later bumps of this
                        // row add to.
                        giftNumView.setTag(giftNumber);
                        giftNumView.setText("X" + giftNumber);
                        final TextView name = (TextView) giftView.findViewById(R.id.name);
                        name.setText(senderName);
                        name.setTag(System.currentTimeMillis());
                        ImageView levelBg = (ImageView) giftView.findViewById(R.id.level);
                        TextView levelTv = (TextView) giftView.findViewById(R.id.level_n);
                        Utils.setLevelIcon(senderLevel, levelBg);
                        levelTv.setText(String.valueOf(senderLevel));
                        Utils.setLevelTextColor(mActivity, senderLevel, levelTv);
                        final TextView message = (TextView) giftView.findViewById(R.id.message);
                        SimpleDraweeView giftIcon = (SimpleDraweeView) giftView.findViewById(R.id.gift_icon);
                        final TextView diamondsNumView = (TextView) giftView.findViewById(R.id.diamonds_num);
                        
                        // Effect 1 always uses the display image; otherwise a positive count
                        // chooses the display image and a zero or negative count the plain image
                        // URL.
                        if (gift.getEffect() == 1) {
                            giftIcon.setController(Utils.getDraweeController(gift.getDisplayImage() + "_80x80." 
                            + Utils.getSuffixName(gift.getDisplayImage()), giftIcon));
                        } else {
                            if (gift.getCount() > 0) {
                                giftIcon.setController(Utils.getDraweeController(gift.getDisplayImage() + "_80x80." + 
                                Utils.getSuffixName(gift.getDisplayImage()), giftIcon));
                            } else {
                                giftIcon.setController(Utils.getDraweeController(gift.getImageUrl() + "_80x80." +
                                Utils.getSuffixName(gift.getImageUrl()), giftIcon));
                            }
                        }
                        // A positive count shows the host-gift text with the formatted count;
                        // otherwise the message is formatted with a quantity of 1 and the gift
                        // name and the diamonds line is hidden.
                        if (gift.getCount() > 0) {
                            message.setText(mActivity.getResources().getString(R.string.send_host_gift));
                            diamondsNumView.setVisibility(View.VISIBLE);
                            diamondsNumView.setText(String.format(
                                    mActivity.getResources().getString(R.string.send_host_diamonds_num),
                                    Utils.getNumberFormat(gift.getCount())));
                        } else {
                            message.setText(String.format(
                                    mActivity.getResources().getString(R.string.send_gift_message),
                                    String.valueOf(1), gift.getGiftName()));
                            diamondsNumView.setVisibility(View.GONE);
                        }
                        giftCon.addView(giftView);
                        giftView.setVisibility(View.VISIBLE);
                        giftView.startAnimation(inAnim);
                        inAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // the gift number is always visible, so its animation end reliably polls the queue
                                giftNumView.startAnimation(giftNumAnim);
                            }
                        });
                    } else {
                        final MagicTextView giftNum = (MagicTextView) giftView
                                .findViewById(R.id.gift_num);
                        // Adds the new gift's number to the stored total, so gifts of 2 then 3
                        // show "X5".
                        int showNum = (Integer) giftNum.getTag() + giftNumber;
                        giftNum.setText("X" + showNum);
                        giftNum.setTag(showNum);
                        final TextView name = (TextView) giftView.findViewById(R.id.name);
                        // Refreshing the time keeps the cleanup timer and the three-row eviction
                        // from picking this row soon.
                        name.setTag(System.currentTimeMillis());
                        giftNum.startAnimation(giftNumAnim);
                    }
                    break;
                case REMOVE_GIFT_VIEW:
                    L.i(LOG_TAG + " REMOVE_GIFT_VIEW");
                    // The index is captured when the message is handled; the view is removed by
                    // that index only after the slide-out ends.
                    final int index = (Integer) msg.obj;
                    L.i(LOG_TAG + " ");
                    final View removeView = giftCon.getChildAt(index);
                    outAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Guards against the container having shrunk during the animation,
                            // such as after clearScreen removed every row.
                            if (giftCon != null && giftCon.getChildCount() > index) {
                                giftCon.removeViewAt(index);
                            } 
                        }
                    });
                    if (removeView != null) {
                        removeView.startAnimation(outAnim);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}

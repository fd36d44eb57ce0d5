/*
 * Builds the header above a stream list: a poster carousel or a single banner image, an optional
 * row of four channel tiles, and an optional flexbox of topic tags. The constructor sizes the
 * banner to the screen width and a third of that in height, and makes the channel tiles equal
 * squares. Either onBindViewHolder overload then picks the visible sections by headerType and
 * fills the banner, one from a poster count and the other from a poster list. The carousel loops
 * by keeping a padding page at each end and jumping to the matching real page when a padding page
 * is selected. loopListener is kept in a field so each bind can remove the old listener before
 * adding a new one.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.HtmlActivity;
import tv.ixsatix.activity.TopicListActivity;
import tv.ixsatix.activity.TopicStreamListActivity;
import tv.ixsatix.activity.TrendingActivity;
import tv.ixsatix.adapter.LivePosterPagerAdapter;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.model.Poster;
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CirclePageIndicator;

public class StreamHeaderHolder extends RecyclerView.ViewHolder {
    private Activity mActivity;
    private Fragment mFragment;
    private LivePosterPagerAdapter adapter;
    private ViewPager.OnPageChangeListener loopListener;
    private SimpleDraweeView simpleDraweeView;
    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private LinearLayout channelLayout;
    private FlexboxLayout topicLayout;
    private String mAuthToken;

    /**
     * Needs the fragment to be attached, because getActivity() is used at once for preferences,
     * resources and the window manager and returns null when the fragment is detached.
     */
    private StreamHeaderHolder(Fragment fragment, View itemView) {
        super(itemView);
        mFragment = fragment;
        mActivity = mFragment.getActivity();

        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The token is read once here and later passed to Utils.playStream when a poster of action
        // 2 is clicked.
        mAuthToken = sf.getString("token", "");
        simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.image_header);
        viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
        channelLayout = (LinearLayout) itemView.findViewById(R.id.channel_layout);
        topicLayout = (FlexboxLayout) itemView.findViewById(R.id.topic_layout);

        LinearLayout sportsLayout = (LinearLayout) itemView.findViewById(R.id.channel_sports_layout);
        LinearLayout newLayout = (LinearLayout) itemView.findViewById(R.id.channel_new_layout);
        LinearLayout lifestyleLayout = (LinearLayout) itemView.findViewById(R.id.channel_lifestyle_layout);
        LinearLayout learnLayout = (LinearLayout) itemView.findViewById(R.id.channel_learn_layout);
        // clickListener is a field initializer, and Java runs those after super() and before the
        // rest of the constructor body, so it is already set here.
        sportsLayout.setOnClickListener(clickListener);
        newLayout.setOnClickListener(clickListener);
        lifestyleLayout.setOnClickListener(clickListener);
        learnLayout.setOnClickListener(clickListener);

        WindowManager wm = mActivity.getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int width = outSize.x;
        // Gives the banner a 3:1 shape; for example, a screen 1080 px wide gives a 360 px high
        // banner. The image and the pager share this one params object, so both get the same size.
        int height = width / 3;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        simpleDraweeView.setLayoutParams(layoutParams);
        viewPager.setLayoutParams(layoutParams);
        circlePageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.viewpager_indicator);

        int marginChannel = mActivity.getResources().getDimensionPixelSize(R.dimen.item_recent_topic_margin);
        // Splits what is left after ten margins among four square tiles; for example, width 1080
        // and margin 10 give (1080 - 100) / 4 = 245 px per side.
        int channelWidth = (width - (marginChannel * 10)) / 4;
        LinearLayout.LayoutParams channelParams = new LinearLayout.LayoutParams(channelWidth, channelWidth);
        channelParams.setMargins(marginChannel, marginChannel, marginChannel, marginChannel);
        sportsLayout.setLayoutParams(channelParams);
        newLayout.setLayoutParams(channelParams);
        lifestyleLayout.setLayoutParams(channelParams);
        learnLayout.setLayoutParams(channelParams);

        // Left padding is two margins and the bottom padding is zero, which together with each
        // tile's own margins sets the row's spacing.
        channelLayout.setPadding(marginChannel * 2, marginChannel, marginChannel, 0);

    }

    /**
     * Maps each channel tile to an index from 1 to 4, stored under the bundle key "1" for
     * TrendingActivity. Any other view id leaves intent null, so nothing is started.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.channel_sports_layout:
                    intent = new Intent(mActivity, TrendingActivity.class);
                    bundle.putInt("1", 1);
                    break;
                case R.id.channel_new_layout:
                    intent = new Intent(mActivity, TrendingActivity.class);
                    bundle.putInt("1", 2);
                    break;
                case R.id.channel_lifestyle_layout:
                    intent = new Intent(mActivity, TrendingActivity.class);
                    bundle.putInt("1", 3);
                    break;
                case R.id.channel_learn_layout:
                    intent = new Intent(mActivity, TrendingActivity.class);
                    bundle.putInt("1", 4);
                    break;
            }
            if (intent != null) {
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        }
    };

    /**
     * An inflation failure is rethrown unchecked, so the caller gets a crash instead of a holder
     * with a null view.
     */
    public static StreamHeaderHolder newInstance(Fragment fragment, ViewGroup viewGroup) {
        Activity mActivity = fragment.getActivity();
        View view = null;
        try {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_header_poster, viewGroup, false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return new StreamHeaderHolder(fragment, view);
    }

    /**
     * A headerType other than 0, 1 or 5 leaves both sections as they were. posterNumbers == 1
     * shows a static default image; any other count builds a pager of posterNumbers + 2 pages,
     * with one padding page at each end. For example, 3 posters give pages 0 to 4: selecting page
     * 4 jumps to 1, and selecting page 0 jumps to 3.
     */
    public void onBindViewHolder(int posterNumbers, List<Topic> topicList, int headerType) {
        if (headerType == 0) {
            channelLayout.setVisibility(View.GONE);
            topicLayout.setVisibility(View.GONE);
        } else if (headerType == 1) {
            channelLayout.setVisibility(View.VISIBLE);
            topicLayout.setVisibility(View.GONE);
        } else if (headerType == 5) {
            channelLayout.setVisibility(View.GONE);
            topicLayout.setVisibility(View.VISIBLE);
            initTopicViews(topicList);
        }
        if (posterNumbers == 1) {
            simpleDraweeView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            circlePageIndicator.setVisibility(View.GONE);

            simpleDraweeView.setController(Utils.getDraweeController(R.mipmap.default_carousel));

        } else {
            simpleDraweeView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            circlePageIndicator.setVisibility(View.VISIBLE);
            // This local adapter shadows the field and is not stored, so the loop listener below
            // reads only this instance.
            final LivePosterPagerAdapter adapter = new LivePosterPagerAdapter(mFragment.getChildFragmentManager());
            adapter.setPosterFrom(1);
            adapter.setItemsNum(posterNumbers + 2);

            viewPager.setCurrentItem(1);
            viewPager.setAdapter(adapter);
            circlePageIndicator.setLoopViewPager(true);
            circlePageIndicator.setViewPager(viewPager);
            // Index 1 is the first real page, because index 0 is the leading padding page.
            circlePageIndicator.setCurrentItem(1);
            // Removing the previous listener stops repeated binds from stacking listeners that
            // would each jump the pager.
            if (loopListener != null) {
                viewPager.removeOnPageChangeListener(loopListener);
            }
            loopListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Jump from the padding pages at either end to keep the pager looping
                    if (position == adapter.getCount() - 1) {
                        viewPager.setCurrentItem(1);
                    } else if (position == 0) {
                        viewPager.setCurrentItem(adapter.getCount() - 2);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            viewPager.addOnPageChangeListener(loopListener);
        }

    }

    /**
     * Fills the banner from real posters. A null or empty list leaves the banner and carousel
     * exactly as they were. A list of exactly three is shown as one static image of the middle
     * entry, index 1, and any other size goes to the looping pager built from the list.
     */
    public void onBindViewHolder(final List<Poster> posters, final OnPlayStreamListener playStreamListener, List<Topic> topicList, int headerType) {
        if (headerType == 0) {
            channelLayout.setVisibility(View.GONE);
            topicLayout.setVisibility(View.GONE);
        } else if (headerType == 1) {
            channelLayout.setVisibility(View.VISIBLE);
            topicLayout.setVisibility(View.GONE);
        } else if (headerType == 5) {
            channelLayout.setVisibility(View.GONE);
            topicLayout.setVisibility(View.VISIBLE);
            initTopicViews(topicList);
        }

        if (posters != null && posters.size() > 0) {
            if (posters.size() == 3) {
                simpleDraweeView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                circlePageIndicator.setVisibility(View.GONE);
                // Requests the 512x171 variant of the image, roughly the 3:1 shape of the banner.
                simpleDraweeView.setController(Utils.getDraweeController(posters.get(1).getImage() + "_512x171." + Utils.getSuffixName(posters.get(1).getImage())
                        , simpleDraweeView));
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The poster is read when the click happens, not at bind time, so it
                        // reflects the list's content at that moment.
                        final Poster mPoster = posters.get(1);
                        Bundle bundle = new Bundle();
                        if (mPoster != null) {
                            bundle.putSerializable("poster", mPoster);
                            // Actions 0, 3 and 4 open HtmlActivity with the poster. Action 1 opens
                            // the linked user's homepage with FLAG_ACTIVITY_CLEAR_TOP. Action 2
                            // plays the linked stream using the stored token. Actions 1 and 2 do
                            // nothing when getUrlAndParam() is null, and any other action does
                            // nothing.
                            if (Integer.valueOf(mPoster.getAction()) == 0) {
                                Intent intent = new Intent(mActivity, HtmlActivity.class);
                                intent.putExtras(bundle);
                                mActivity.startActivity(intent);
                            } else if (Integer.valueOf(mPoster.getAction()) == 1) {
                                if (mPoster.getUrlAndParam() != null) {
                                    bundle.putLong("user_id", mPoster.getUrlAndParam().getUserId());
                                    Intent intent = new Intent(mActivity, HomepageActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtras(bundle);
                                    mActivity.startActivity(intent);
                                }
                            } else if (Integer.valueOf(mPoster.getAction()) == 2) {
                                if (mPoster.getUrlAndParam() != null) {
                                    Utils.playStream(mActivity, mPoster.getUrlAndParam().getStreamId(), mAuthToken, playStreamListener);
                                }
                            } else if (Integer.valueOf(mPoster.getAction()) == 3) {
                                Intent intent = new Intent(mActivity, HtmlActivity.class);
                                intent.putExtras(bundle);
                                mActivity.startActivity(intent);
                            } else if (Integer.valueOf(mPoster.getAction()) == 4) {
                                Intent intent = new Intent(mActivity, HtmlActivity.class);
                                intent.putExtras(bundle);
                                mActivity.startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                simpleDraweeView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                circlePageIndicator.setVisibility(View.VISIBLE);
                // Unlike the count-based overload, this assigns the field, and the listener below
                // reads the field each time a page is selected.
                adapter = new LivePosterPagerAdapter(mFragment.getChildFragmentManager());
                adapter.setPosterFrom(1);
                adapter.setItems(posters);

                viewPager.setCurrentItem(1);
                viewPager.setAdapter(adapter);
                circlePageIndicator.setLoopViewPager(true);
                circlePageIndicator.setViewPager(viewPager);
                circlePageIndicator.setCurrentItem(1);
                if (loopListener != null) {
                    viewPager.removeOnPageChangeListener(loopListener);
                }
                loopListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Works because the list is used with one padding entry at each end: the
                        // last index jumps to the first real page, and index 0 jumps to the last
                        // real page at count - 2.
                        if (position == adapter.getCount() - 1) {
                            viewPager.setCurrentItem(1);
                        } else if (position == 0) {
                            viewPager.setCurrentItem(adapter.getCount() - 2);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
                viewPager.addOnPageChangeListener(loopListener);
            }
        }

    }

    /**
     * A null or empty list hides the tag area and returns early. Because the layout is emptied
     * first, getChildCount() is 0 after that, so one tag view is inflated for each topic on every
     * call, and the tags follow the list's order.
     */
    private void initTopicViews(List<Topic> topicList) {
        if (topicList != null && topicList.size() != 0) {
            topicLayout.setVisibility(View.VISIBLE);
        } else {
            topicLayout.setVisibility(View.GONE);
            return;
        }
        topicLayout.removeAllViews();
        final int iDataSize = topicList.size();
        int childViewSize = topicLayout.getChildCount();
        if (childViewSize < iDataSize) {
            for (int i = childViewSize; i < iDataSize; i++) {
                TextView tagView = (TextView) View.inflate(mActivity, R.layout.item_flex, null);
                FlexItemHolder flexItemHolder = new FlexItemHolder(tagView);
                flexItemHolder.tagView = tagView;
                // Each tag view stores its FlexItemHolder as its tag. The fill loop below reads
                // that tag back and casts it, so every child must be set up this way.
                tagView.setTag(flexItemHolder);
                topicLayout.addView(tagView);
            }
        } else {
            for (int i = childViewSize; i > iDataSize; i--) {
                topicLayout.removeViewAt(0);
            }
        }

        for (int i = 0; i < iDataSize; i++) {
            Topic topic = topicList.get(i);
            TextView tagView = (TextView) topicLayout.getChildAt(i);
            FlexItemHolder flexItemHolder;
            Object tagObject = tagView.getTag();
            flexItemHolder = (FlexItemHolder) tagObject;
            // Each tag gets new wrap-content params with the tag_margin dimension on all four
            // sides.
            flexItemHolder.tagView.setLayoutParams(createFlexWeightLayoutParams());
            flexItemHolder.tagView.setText(topic.getName());
            // A new listener is made on each bind and holds that bind's topic.
            tagView.setOnClickListener(new TopicClickListener(mActivity, topic));
        }

    }

    private FlexboxLayout.LayoutParams createFlexWeightLayoutParams() {
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        final int margin = mActivity.getResources().getDimensionPixelSize(
                R.dimen.tag_margin
        );
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    /**
     * Gives the owner of this holder access to the carousel pager.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Opens the stream list for one topic, or the full topic list when it holds no topic.
     */
    private class TopicClickListener implements View.OnClickListener {
        private Activity mContext;
        private Topic mTopic;

        public TopicClickListener(Activity context, Topic topic) {
            mContext = context;
            mTopic = topic;
        }

        @Override
        public void onClick(View v) {
            if (mTopic == null) {
                Intent intent = new Intent(mContext, TopicListActivity.class);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, TopicStreamListActivity.class);
                Bundle bundle = new Bundle();
                // The topic is passed as a Serializable under "current_topic", so Topic must be
                // serializable.
                bundle.putSerializable("current_topic", mTopic);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

}

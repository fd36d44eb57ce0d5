/*
 * Builds a stream feed in which row 0 is a topic header, the rows after it are streams, and an
 * optional empty-state footer can sit at row 1. streamList alone fixes positions: addHeader puts a
 * null placeholder at index 0 and addFooter puts a second null at index 1. The header and footer
 * flags tell getItemViewType whether those indexes are placeholders. addHeader must run before
 * setStreams, addStreams or addFooter, because they rely on the header flag to keep or restore the
 * placeholder. The header binds topics as tag views in a FlexboxLayout, and each tag opens a topic
 * screen when clicked.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.TopicListActivity;
import tv.ixsatix.activity.TopicStreamListActivity;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.adapter.viewholder.EmptyHolder;
import tv.ixsatix.adapter.viewholder.FlexItemHolder;
import tv.ixsatix.adapter.viewholder.RecentItemHolder;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class RecentContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // VIEW TYPE
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Passed to each stream row and to the footer row when they are bound.
     */
    private OnItemClickListener<StreamDetail> onItemClickListener;
    private OnItemClickListener<Topic> onItemClickTopicListener;

    private List<Topic> topicList;
    private List<StreamDetail> streamList;

    // activity reference to create view
    private Activity mActivity;

    // header and first position of stream holder is header
    private boolean header = false;
    /**
     * True only while streamList holds a null placeholder at index 1 for the empty-state row.
     */
    private boolean footer = false;
    private boolean loadMore = false;

    // controller for play stream
    private OnPlayStreamListener onPlayStreamListener;

    public RecentContentAdapter (Activity context) {
        mActivity = context;
        topicList = new ArrayList<>();
        streamList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header inflates item_flex_layout. Its root must be a FlexboxLayout, because
        // HeaderHolder casts it to one.
        if (viewType == TYPE_HEADER){
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flex_layout, parent, false);
            return new HeaderHolder(headerView);
        }
        if (viewType == TYPE_FOOTER){
            return EmptyHolder.newInstance(mActivity, parent);
        }
        return RecentItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header rebuilds all of its tag views on every bind, so topic changes show after any
        // notify.
        if(holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            setupFlexboxLayout(headerHolder.flexboxLayout);
        } else if (holder instanceof RecentItemHolder) {
            RecentItemHolder itemHolder = (RecentItemHolder) holder;
            // The position indexes streamList directly: the header placeholder holds index 0, so
            // the first stream is at index 1.
            itemHolder.onBindViewHolder(streamList.get(position), position, onItemClickListener);
        } else if (holder instanceof EmptyHolder) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            emptyHolder.onBindViewHolder(1, position, onItemClickListener);
        }
    }

    /**
     * Built with a null topic, the listener opens TopicListActivity. With a topic, it opens
     * TopicStreamListActivity and passes the Topic as a Serializable under "current_topic", so
     * Topic has to stay Serializable.
     */
    private class TopicClickListener implements View.OnClickListener {
        private Activity mContext;
        private Topic mTopic;
        public TopicClickListener(Activity context, Topic t) {
            mContext = context;
            mTopic = t;
        }

        @Override
        public void onClick(View v) {
                if(mTopic == null){
                    // start topiclistactivity
                    Intent i = new Intent(mContext, TopicListActivity.class);
                    mContext.startActivity(i);
                } else {
                    // start topicstreamlistactivity
                    Intent intent = new Intent(mContext, TopicStreamListActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("current_topic", mTopic);
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                }
        }
    }

    public static class TopicHolder {
        public LinearLayout topicLayout;
        public CustomTextView topicTitle;
        public ImageView topicMore;
    }

    /**
     * Grid form of the header: one cell per topic, followed by a more cell. The grid is cleared
     * first, so the count comparison sees zero children and every cell is created new. Each cell
     * keeps its TopicHolder in its tag, which lets the binding loop reach its views.
     */
    private void setupHeader(GridLayout topicGrid) {
        topicGrid.removeAllViews();
        int dataSize = topicList.size();
        int viewSize = topicGrid.getChildCount();

        if (viewSize < dataSize){
            for(int i = viewSize; i < dataSize; i++) {
                LinearLayout topicCell = (LinearLayout)View.inflate(mActivity, R.layout.item_topic, null);
                TopicHolder topicHolder = new TopicHolder();
                topicHolder.topicLayout = (LinearLayout) topicCell.findViewById(R.id.topic_layout);
                topicHolder.topicTitle = (CustomTextView) topicCell.findViewById(R.id.topic_title);
                topicHolder.topicMore = (ImageView) topicCell.findViewById(R.id.topic_more);
                topicCell.setTag(topicHolder);
                topicGrid.addView(topicCell);
            }
        } else  if (viewSize > dataSize){
            for(int i = viewSize; i > dataSize; i--) {
                topicGrid.removeViewAt(0);
            }
        }

        // extra cell for the more button
        LinearLayout topicCell = (LinearLayout)View.inflate(mActivity, R.layout.item_topic, null);
        TopicHolder topicHolder = new TopicHolder();
        topicHolder.topicLayout = (LinearLayout) topicCell.findViewById(R.id.topic_layout);
        topicHolder.topicTitle = (CustomTextView) topicCell.findViewById(R.id.topic_title);
        topicHolder.topicMore = (ImageView) topicCell.findViewById(R.id.topic_more);
        topicCell.setTag(topicHolder);
        topicGrid.addView(topicCell);

        for(int i = 0; i < dataSize; i++) {
            Topic topic = topicList.get(i);
            topicCell = (LinearLayout) topicGrid.getChildAt(i);
            topicHolder = (TopicHolder) topicCell.getTag();
            // Each topic cell gets new sized params from createWeightLayoutParams and a click
            // listener that carries its own Topic.
            topicHolder.topicLayout.setLayoutParams(createWeightLayoutParams());
            topicHolder.topicTitle.setText(topic.getName());
            topicHolder.topicMore.setVisibility(View.GONE);
            topicCell.setOnClickListener(new TopicClickListener(mActivity, topic));
        }

        // more button
        topicCell = (LinearLayout) topicGrid.getChildAt(topicGrid.getChildCount() - 1);
        topicHolder = (TopicHolder) topicCell.getTag();
        topicHolder.topicLayout.setLayoutParams(createWeightLayoutParams());
        topicHolder.topicTitle.setText(mActivity.getResources().getString(R.string.topic_more));
        topicHolder.topicTitle.setTypeface(Utils.getFontType(mActivity));
        topicHolder.topicMore.setVisibility(View.VISIBLE);
        topicCell.setOnClickListener(new TopicClickListener(mActivity, null));
    }

    /**
     * Sizes a cell from the display width, with the gap used as the margin on all four sides. For
     * example, with a width of 1080 and a gap of 10, the height is (1080/3 - 60)/3 = 100 and the
     * width is (1080 - 40)/2 = 520. Below HONEYCOMB_MR2 the method returns null.
     */
    private LinearLayout.LayoutParams createWeightLayoutParams() {
        LinearLayout.LayoutParams lp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // calc width, height from the screen size
            WindowManager wm = (WindowManager) mActivity.getWindowManager();
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);

            int gridWidth = outSize.x;
            int gridGap = mActivity.getResources().getDimensionPixelSize(R.dimen.item_recent_topic_margin);
            int gridHeight = (gridWidth/3-gridGap * 2 * 3)/3;// 3 cell, 6 gaps

            lp = new LinearLayout.LayoutParams((gridWidth - 2 * 2 * gridGap) / 2, gridHeight);
            lp.setMargins(gridGap, gridGap, gridGap, gridGap);
        }
        return lp;
    }
    /**
     * Rebuilds the header tags. After removeAllViews the child count is 0, so one TextView is
     * inflated per topic. Each tag then gets wrap-content params with tag_margin on every side,
     * the topic name, and a click listener for its topic. With no topics the header shows no tags.
     */
    private void setupFlexboxLayout(FlexboxLayout viewGroup) {
        viewGroup.removeAllViews();
        int dataSize = topicList.size();
        int viewSize = viewGroup.getChildCount();
        if (viewSize < dataSize){
            for(int i = viewSize; i < dataSize; i++) {
                TextView tagView = (TextView) View.inflate(mActivity, R.layout.item_flex, null);
                // The holder is kept in the view's tag so the binding loop can fetch it again from
                // the child.
                FlexItemHolder flexItemHolder = new FlexItemHolder(tagView);
                flexItemHolder.tagView = tagView;
                tagView.setTag(flexItemHolder);
                viewGroup.addView(tagView);
            }
        } else  if (viewSize > dataSize){
            for(int i = viewSize; i > dataSize; i--) {
                viewGroup.removeViewAt(0);
            }
        }

        for(int i = 0; i < dataSize; i++) {
            Topic topic = topicList.get(i);
            TextView tagView = (TextView) viewGroup.getChildAt(i);
            FlexItemHolder flexItemHolder = (FlexItemHolder) tagView.getTag();
            flexItemHolder.tagView.setLayoutParams(createFlexWeightLayoutParams());
            flexItemHolder.tagView.setText(topic.getName());

            tagView.setOnClickListener(new TopicClickListener(mActivity, topic));
        }
    }

    private FlexboxLayout.LayoutParams createFlexWeightLayoutParams() {
        FlexboxLayout.LayoutParams lp;
        lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.tag_margin);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    public void setOnItemClickListener(OnItemClickListener<StreamDetail> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemClickTopicListener(OnItemClickListener<Topic> onItemClickListener) {
        this.onItemClickTopicListener = onItemClickListener;
    }

    public void setOnPlayStreamListener(OnPlayStreamListener onPlayStreamListener) {
        this.onPlayStreamListener = onPlayStreamListener;
    }

    /**
     * Resets the feed to just the header placeholder. The header flag is set whether or not topics
     * arrive, and the streams and footer are dropped. For example, topics [T1, T2] give a single
     * row that shows two tags.
     */
    public void addHeader(List<Topic> topicList) {
        if (topicList != null && topicList.size() > 0){
            this.header = true;
            this.topicList.clear();
            this.topicList.addAll(topicList);
        } else {
            this.header = true;
            this.topicList.clear();
        }

        streamList.clear();
        footer = false;
        streamList.add(0, null);
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return header && position == 0;
    }

    /**
     * Appends after everything present; a footer placeholder is dropped first and the footer flag
     * cleared.
     */
    public void addStreams(List<StreamDetail> streamDetails){
        if (streamDetails != null && streamDetails.size() > 0){
            // For example, [header, footer] plus [A, B] becomes [header, A, B], so the empty row
            // does not stay between the header and the streams.
            if (footer) {
                streamList.remove(1);
                footer = false;
            }
            streamList.addAll(streamDetails);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces every stream while keeping the header placeholder at index 0. With no streams, a
     * footer placeholder is added instead; for example, with the header on and null input the list
     * becomes [null, null], which is two rows.
     */
    public void setStreams(List<StreamDetail> streamDetails){
        streamList.clear();
        if(header) {
            streamList.add(0, null);
        }
        if (streamDetails != null && streamDetails.size() > 0){
            streamList.addAll(streamDetails);
            footer = false;
        } else {
            addFooter();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the empty-state row only when the header placeholder is the only entry. So the footer
     * never sits among streams, and a second call adds nothing.
     */
    public void addFooter() {
        if(header && streamList.size() == 1) {
            streamList.add(1, null);
            footer = true;
        }
    }

    public boolean isFooter(int position) {
        return footer && position == 1;
    }

    @Override
    public int getItemCount() {
        return streamList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // These checks match isHeader and isFooter. Both positions hold null entries, so they must
        // not reach the stream bind.
        if(header && position == 0) {
            type = TYPE_HEADER;
        } else if (footer && position == 1) {
            type = TYPE_FOOTER;
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public long getItemId(int position) {
        // The id is the list index, so it shifts when the footer is removed or streams are added.
        return position;
    }

    /**
     * Returns null past the end of the list. It also returns null at index 0 or 1 when that index
     * holds the header or footer placeholder.
     */
    public StreamDetail getCurrentDetail(int currentPlayPosition) {
        return streamList != null && currentPlayPosition < streamList.size() ? streamList.get(currentPlayPosition) : null;
    }

    /**
     * Keeps the header root view, cast straight to FlexboxLayout, so that setupFlexboxLayout can
     * fill it.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        FlexboxLayout flexboxLayout;

        public HeaderHolder(View v) {
            super(v);
            flexboxLayout = (FlexboxLayout) v;
        }
    }
}

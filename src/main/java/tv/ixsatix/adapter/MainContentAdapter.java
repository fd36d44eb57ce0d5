/*
 * Backs a RecyclerView whose rows all live in one list, streamList. When a header is set, index 0
 * holds a null placeholder that getItemViewType maps to one of several header holders. An optional
 * null at index 1 stands for an empty-state footer, and every other index is a StreamDetail row.
 * The addHeader methods pick the header kind and reset the rows to just the placeholder, so they
 * must run before addStreams or setStreams fill the list. For poster headers, a non-empty
 * posterList gives the auto header bound with Poster objects; otherwise the static header is bound
 * with a poster count.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.adapter.viewholder.EmptyHolder;
import tv.ixsatix.adapter.viewholder.OrganizationHeaderHolder;
import tv.ixsatix.adapter.viewholder.OrganizationInfoHeaderHolder;
import tv.ixsatix.adapter.viewholder.StreamHeaderHolder;
import tv.ixsatix.adapter.viewholder.StreamItemHolder;
import tv.ixsatix.adapter.viewholder.TopicsHeaderHolder;
import tv.ixsatix.sdk.model.Organization;
import tv.ixsatix.sdk.model.Poster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.Topic;

public class MainContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener<StreamDetail> onItemClickListener;
    private OnItemClickListener<Organization> onOrganizationOnItemClickListener;
    private OnItemClickListener<Topic> onTopicItemClickListener;
    private OnPlayStreamListener onPlayStreamListener;

    /**
     * Row list behind getItemCount. It holds null placeholders for the header and footer, so
     * adapter position p is also list index p, with no offset.
     */
    private List<StreamDetail> streamList;
    /**
     * Poster objects for the auto header. The count-based addHeader variants leave it empty, so
     * position 0 becomes TYPE_HEADER_STATIC.
     */
    private List<Poster> posterList;
    private List<Topic> topicList;
    private List<Organization> organizationList;
    /**
     * The single organization shown by the organization-info header.
     */
    private Organization organization;

    private Activity mActivity;
    /**
     * Null when the Activity constructor was used; header holders are still created with it.
     */
    private Fragment mFragment;
    /**
     * Handed to each StreamItemHolder when it is created, so setPageFrom only affects holders
     * created afterwards.
     */
    private int mPageFrom = 0;
    /**
     * Pager of the most recently bound stream header; null until one is bound.
     */
    private ViewPager mViewPager;
    /**
     * Poster count used by the static header when no Poster objects were given.
     */
    private int mPosterNumbers;

    private static final int TYPE_HEADER_STATIC = 0;
    private static final int TYPE_HEADER_AUTO = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_HEADER_ORGANIZATION = 4;
    private static final int TYPE_HEADER_TOPICS = 5;
    private static final int TYPE_HEADER_ORGANIZATION_INFO = 6;

    /**
     * Set by every addHeader method and never cleared in this adapter; together with headerType it
     * decides what position 0 is.
     */
    private boolean header = false;
    // Header kinds: 0 posters only, 1 posters with category, 2 organizations,
    // 3 topics, 4 organization info, 5 posters with topics
    private int headerType = TYPE_HEADER_AUTO;
    /**
     * True only while the null at index 1 is the empty-state footer placeholder.
     */
    private boolean footer = false;
    /**
     * Only stored and returned; nothing else in this adapter uses it.
     */
    private boolean loadMore = false;


    public MainContentAdapter(Activity activity) {
        mActivity = activity;
        streamList = new ArrayList<>();
        posterList = new ArrayList<>();
        topicList = new ArrayList<>();
        organizationList = new ArrayList<>();
    }

    public MainContentAdapter(Fragment fragment){
        mFragment = fragment;
        // The activity is read once, when the adapter is built.
        mActivity = mFragment.getActivity();
        streamList = new ArrayList<>();
        posterList = new ArrayList<>();
        topicList = new ArrayList<>();
        organizationList = new ArrayList<>();
    }

    public void setPageFrom(int from){
        this.mPageFrom = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Static and auto poster headers share one holder class; onBindViewHolder tells them apart
        // by view type.
        if (viewType == TYPE_HEADER_STATIC || viewType == TYPE_HEADER_AUTO){
            holder = StreamHeaderHolder.newInstance(mFragment, parent);
        } else if (viewType == TYPE_HEADER_ORGANIZATION) {
            holder = OrganizationHeaderHolder.newInstance(mFragment, parent);
        } else if (viewType == TYPE_HEADER_TOPICS) {
            holder = TopicsHeaderHolder.newInstance(mFragment, parent);
        } else if (viewType == TYPE_FOOTER) {
            holder = EmptyHolder.newInstance(mActivity, parent);
        } else if (viewType == TYPE_HEADER_ORGANIZATION_INFO) {
            holder = OrganizationInfoHeaderHolder.newInstance(mActivity, parent);
        } else {
            holder = StreamItemHolder.newInstance(mActivity, parent, mPageFrom);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StreamHeaderHolder){
            StreamHeaderHolder headerHolder = (StreamHeaderHolder) holder;
            // The static header gets only a count, while the auto header gets the Poster list and
            // the play listener; both also get topicList and headerType.
            if (getItemViewType(position) == TYPE_HEADER_STATIC){
                headerHolder.onBindViewHolder(mPosterNumbers, topicList, headerType);
            } else if (getItemViewType(position) == TYPE_HEADER_AUTO){
                headerHolder.onBindViewHolder(posterList, onPlayStreamListener, topicList, headerType);
            }
            // Remembered so updatePagerPosition can move this pager; a later bind of another
            // stream header replaces it.
            setViewPager(headerHolder.getViewPager());
        } else if (holder instanceof OrganizationHeaderHolder) {
            OrganizationHeaderHolder headerHolder = (OrganizationHeaderHolder) holder;
            headerHolder.onBindViewHolder(organizationList, onOrganizationOnItemClickListener);
        } else if (holder instanceof TopicsHeaderHolder) {
            TopicsHeaderHolder headerHolder = (TopicsHeaderHolder) holder;
            headerHolder.onBindViewHolder(topicList, onTopicItemClickListener);
        } else if (holder instanceof StreamItemHolder){
            StreamItemHolder itemHolder = (StreamItemHolder) holder;
            // No offset is applied, because the header placeholder sits at index 0 of streamList
            // and so adapter position equals list index.
            itemHolder.onBindViewHolder(streamList.get(position), position, onItemClickListener);
        } else if (holder instanceof EmptyHolder){
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            emptyHolder.onBindViewHolder(0, position, onItemClickListener);
        } else if (holder instanceof OrganizationInfoHeaderHolder) {
            OrganizationInfoHeaderHolder headerHolder = (OrganizationInfoHeaderHolder) holder;
            headerHolder.onBindViewHolder(organization);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<StreamDetail> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnOrganizationItemClickListener(OnItemClickListener<Organization> onItemClickListener) {
        this.onOrganizationOnItemClickListener = onItemClickListener;
    }

    public void setOnPlayStreamListener(OnPlayStreamListener onPlayStreamListener){
        this.onPlayStreamListener = onPlayStreamListener;
    }

    public boolean isHeader(int position){
        return header && position == 0;
    }

    /**
     * Count-based poster header. It clears posterList so position 0 maps to TYPE_HEADER_STATIC,
     * and it drops all current streams. A count of zero or less changes nothing.
     */
    public void addHeaderWithCategory(int posterNum){
        if (posterNum > 0){
            header = true;
            headerType = 1;
            mPosterNumbers = posterNum;

            posterList.clear();
            streamList.clear();
            streamList.add(0, null);
            notifyDataSetChanged();
        }
    }

    /**
     * List-based variant. It copies the posters so position 0 maps to TYPE_HEADER_AUTO. A null or
     * empty list changes nothing and keeps the previous header.
     */
    public void addHeaderWithCategory(List<Poster> posterList){
        if (posterList != null && posterList.size() > 0){
            header = true;
            headerType = 1;
            this.posterList.clear();
            this.posterList.addAll(posterList);

            streamList.clear();
            streamList.add(0, null);
            notifyDataSetChanged();
        }
    }

    public void addHeaderWithTopic(int posterNum, List<Topic> topics){
        if (posterNum > 0){
            header = true;
            headerType = 5;
            mPosterNumbers = posterNum;
            posterList.clear();
            streamList.clear();
            // Keeps the caller's list itself rather than a copy, so later changes the caller makes
            // to it show at the next bind.
            topicList = topics;
            streamList.add(0, null);
            notifyDataSetChanged();
        }
    }

    public void addHeaderWithTopic(List<Poster> posterList, List<Topic> topics){
        if (posterList != null && posterList.size() > 0){
            header = true;
            headerType = 5;
            this.posterList.clear();
            this.posterList.addAll(posterList);

            streamList.clear();
            topicList = topics;
            streamList.add(0, null);
            notifyDataSetChanged();
        }
    }

    public void addHeaderOnlyPoster(int posterNum){
        if (posterNum > 0){
            header = true;
            headerType = 0;
            mPosterNumbers = posterNum;

            posterList.clear();
            streamList.clear();
            streamList.add(0, null);
            notifyDataSetChanged();
        }
    }

    public void addHeaderOnlyPosters(List<Poster> posterList){
        if (posterList != null && posterList.size() > 0){
            header = true;
            headerType = 0;
            this.posterList.clear();
            this.posterList.addAll(posterList);

            streamList.clear();
            streamList.add(0,null);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the poster variants there is no emptiness check, so the header is installed even for
     * an empty list.
     */
    public void addHeaderOrganization(List<Organization> organizationList){
        header = true;
        headerType = 2;

        this.organizationList.clear();
        this.organizationList.addAll(organizationList);
        streamList.clear();
        streamList.add(0, null);
        notifyDataSetChanged();
    }

    public void addHeaderOrganizationInfo(Organization organization) {
        header = true;
        headerType = 4;
        this.organization = organization;
        streamList.clear();
        streamList.add(0, null);
        notifyDataSetChanged();
    }

    public void addHeaderTopics(List<Topic> topicList){
        header = true;
        headerType = 3;

        // Copied, so later changes to the caller's list do not reach this header.
        this.topicList = new ArrayList<>(topicList);
        streamList.clear();
        streamList.add(0, null);
        notifyDataSetChanged();
    }

    /**
     * Appends after every existing entry, including the header placeholder; a footer placeholder
     * is dropped first. Null or empty input does not trigger a refresh.
     */
    public void addStreams(List<StreamDetail> streamList){
        if (streamList != null && streamList.size() > 0){
            // Only index 1 is checked, because the footer placeholder can only sit right after the
            // header placeholder.
            if (isFooter(1)) {
                this.streamList.remove(1);
                footer = false;
            }
            this.streamList.addAll(streamList);
            notifyDataSetChanged();
        }
    }

    public void setStreams(List<StreamDetail> streamList){
        this.streamList.clear();
        // The header placeholder is put back, so the header kind chosen earlier survives a full
        // reload.
        if (header){
            this.streamList.add(0, null);
        }
        if (streamList != null && streamList.size() > 0){
            this.streamList.addAll(streamList);
            footer = false;
        } else {
            // With no streams, addFooter fills index 1 only when a header exists; without a header
            // the adapter ends up with zero rows.
            addFooter();
        }
        notifyDataSetChanged();
    }

    // 设置末尾项
    private void addFooter(){
        // Adds the footer only when the list holds just the header placeholder, as after
        // setStreams found nothing. With no header, no footer is added.
        if (header && streamList.size() == 1){
            streamList.add(1, null);
            footer = true;
        }
    }

    public boolean isFooter(int position){
        // Both the flag and a null entry at index 1 are required, so a real StreamDetail at index
        // 1 is never treated as the footer.
        return footer && position == 1 && streamList.size() > 1 && streamList.get(1) == null;
    }

    private void setViewPager(ViewPager pager){
        this.mViewPager = pager;
    }

    /**
     * Moves the header pager one page forward, or jumps back to page 1 without animation once the
     * current page reaches the poster count. With 3 posters, page 2 goes to 3 with a smooth scroll
     * and page 3 goes to 1. It uses mPosterNumbers when no Poster objects are held, and does
     * nothing before a stream header is bound.
     */
    public void updatePagerPosition(){
        if (mViewPager != null){
            int currentPosition = mViewPager.getCurrentItem();
            if (posterList != null && posterList.size() > 0){
                if (currentPosition < posterList.size()){
                    currentPosition ++;
                    mViewPager.setCurrentItem(currentPosition, true);
                } else {
                    mViewPager.setCurrentItem(1, false);
                }
            } else {
                if (currentPosition < mPosterNumbers){
                    currentPosition ++;
                    mViewPager.setCurrentItem(currentPosition, true);
                } else {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return streamList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position 0 is a header only while header is set. Kinds 0, 1 and 5 pick auto or static by
        // whether Poster objects are held, and kinds 2 to 4 have their own holders. Any other
        // position is the footer if isFooter says so, and a stream row otherwise.
        if (header && headerType == 1 && position == 0) {
            if (posterList.size() > 0) {
                type = TYPE_HEADER_AUTO;
            } else {
                type = TYPE_HEADER_STATIC;
            }
        } else if (header && headerType == 0 && position == 0) {
            if (posterList.size() > 0) {
                type = TYPE_HEADER_AUTO;
            } else {
                type = TYPE_HEADER_STATIC;
            }
        } else if (header && headerType == 2 && position == 0) {
            type = TYPE_HEADER_ORGANIZATION;
        } else if (header && headerType == 3 && position == 0) {
            type = TYPE_HEADER_TOPICS;
        } else if (header && headerType == 4 && position == 0) {
            type = TYPE_HEADER_ORGANIZATION_INFO;
        } else if (isFooter(position)){
            type = TYPE_FOOTER;
        } else if (header && headerType == 5 && position == 0){
            if (posterList.size() > 0) {
                type = TYPE_HEADER_AUTO;
            } else {
                type = TYPE_HEADER_STATIC;
            }
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    public boolean isLoadMore(){
        return loadMore;
    }

    public void setLoadMore(boolean loadMore){
        this.loadMore = loadMore;
    }

    /**
     * Drops the header placeholder too, while header and headerType keep their values; setStreams
     * puts the placeholder back.
     */
    public void clear(){
        if (streamList != null){
            streamList.clear();
            notifyDataSetChanged();
        }
    }

    // 获取当前位置点击播放视频信息
    public StreamDetail getCurrentDetail(int position){
        StreamDetail detail = null;
        // Returns null past the end, and also at the header or footer placeholder positions. A
        // negative position throws.
        if (streamList != null && position < streamList.size()){
            detail = streamList.get(position);
        }
        return detail;
    }
}

/*
 * Lists the available play URLs for a stream as single-choice rows, each labelled with a preset
 * name and description and carrying a check image shown only on the selected row. The selected
 * index is kept in layoutPosition. A click stores the clicked row's position, rebinds every row so
 * the check moves, then reports the choice to the listener.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.PlayUrlList;

public class StreamUrlListAdapter extends RecyclerView.Adapter<StreamUrlListAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;

    private Activity mActivity;
    private OnItemClickListener<PlayUrlList> onItemClickListener;
    private List<PlayUrlList> playUrlLists;
    /**
     * Index of the row showing the check image; it starts at 0, so the first row appears selected
     * before any click, and it is not reset when a new list is set.
     */
    private int layoutPosition;

    public StreamUrlListAdapter(Activity context) {
        mActivity = context;
        playUrlLists = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, so RecyclerView can add the
        // view itself; the child views are then looked up once and cached on the holder.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_url_stream, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.streamUrlLayout = (RelativeLayout) view.findViewById(R.id.item_url_stream_layout);
        viewHolder.textview_stream_choose = (TextView) view.findViewById(R.id.textview_stream_choose);
        viewHolder.imageview_stream_choose = (ImageView) view.findViewById(R.id.imageview_stream_choose);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (playUrlLists != null) {
            // The label is the preset name followed by its description in parentheses, e.g. "HD"
            // and "720p" give "HD(720p)".
            viewHolder.textview_stream_choose.setText(playUrlLists.get(position).getPreset_name() + "(" + playUrlLists.get(position).getPreset_description() + ")");

            viewHolder.itemView.setTag(viewHolder.imageview_stream_choose);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Clicks do nothing while no listener is set; otherwise the full refresh
                        // makes each row recompute its check visibility against the new
                        // layoutPosition.
                        layoutPosition = viewHolder.getLayoutPosition();
                        StreamUrlListAdapter.this.notifyDataSetChanged();
                        onItemClickListener.onItemClick(playUrlLists.get(position), v.getId(), position);
                    }
                }
            });

            if (position == layoutPosition) {
                viewHolder.imageview_stream_choose.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so labels stay aligned
                // whether a row is selected or not.
                viewHolder.imageview_stream_choose.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<PlayUrlList> listener) {
        this.onItemClickListener = listener;
    }

    public void setPlayUrlList(List<PlayUrlList> playUrlList) {
        // Null or empty input keeps the current rows.
        if (playUrlList != null && playUrlList.size() > 0) {
            playUrlLists.clear();
            if (playUrlList.size() > 0) {
                playUrlLists.addAll(playUrlList);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return playUrlLists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout streamUrlLayout;
        private TextView textview_stream_choose;
        private ImageView imageview_stream_choose;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
}

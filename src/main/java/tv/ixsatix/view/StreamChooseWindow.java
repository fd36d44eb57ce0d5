/*
 * A pop-up that lists the available play URLs vertically with dividers and reports the tapped
 * entry through the listener given to newInstance. newInstance inflates the layout, and the
 * private constructor wires its RecyclerView to a StreamUrlListAdapter. setPlayUrlChooseList then
 * supplies the entries.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.StreamUrlListAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.PlayUrlList;

public class StreamChooseWindow extends BasePopupWindow {

    private RecyclerView mRecyclerView;
    private StreamUrlListAdapter streamUrlListAdapter;

    /**
     * Private so the view always comes from popup_stream_choose, which must contain a RecyclerView
     * with id recycler_view.
     */
    private StreamChooseWindow(Activity context, View view, OnItemClickListener<PlayUrlList> clickListener){
        super(context, view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager= new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

        streamUrlListAdapter = new StreamUrlListAdapter(context);
        streamUrlListAdapter.setOnItemClickListener(clickListener);
        mRecyclerView.setAdapter(streamUrlListAdapter);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static StreamChooseWindow newInstance(Activity context, OnItemClickListener<PlayUrlList> clickListener){
        View view = View.inflate(context, R.layout.popup_stream_choose, null);

        return new StreamChooseWindow(context, view, clickListener);
    }

    /**
     * Can be called after the window is built to give the adapter its URL list.
     */
    public void setPlayUrlChooseList(List<PlayUrlList> playUrlLists){
        if(streamUrlListAdapter != null){
            streamUrlListAdapter.setPlayUrlList(playUrlLists);
        }
    }
}

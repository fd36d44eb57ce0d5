/*
 * Binds the chat list view: inject looks up the required recycler_view in source and stores it in
 * the fragment's mRecyclerView, and reset sets that field back to null.
 */
package tv.ixsatix.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class ChatRoomFragment$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final tv.ixsatix.fragment.ChatRoomFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
    }

    public static void reset(tv.ixsatix.fragment.ChatRoomFragment target) {
        target.mRecyclerView = null;
    }
}

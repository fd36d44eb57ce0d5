/*
 * Builds a dialog that shows recommended users in a three-column grid, with a title and a close
 * icon. The Builder collects the title, user list, item-click listener and close callback.
 * create() inflates the layout, connects a RecommendAdapter to the RecyclerView and returns the
 * dialog. The Builder keeps the adapter and list afterwards so its update methods can refresh the
 * grid, which means they may only be called after create().
 */
package tv.ixsatix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.RecommendAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.User;

public class ShowRecommendDialog extends Dialog {

    public ShowRecommendDialog(Context context) {
        super(context);
    }

    public ShowRecommendDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ShowRecommendDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Clears the dialog's own title but does not touch the title TextView filled in by the
     * Builder.
     */
    public void update() {
        setTitle("");
    }

    public static class Builder {

        protected final Context context;
        private String title;
        private DialogInterface.OnClickListener onCloseCallback;
        private ShowRecommendDialog dialog;
        private RecommendAdapter recommendAdapter;
        private OnItemClickListener<User> mOnItemClickListener;
        private List<User> mRecommends;

        public final Context getContext() {
            return this.context;
        }


        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        /**
         * Kept by reference; update(int, boolean) indexes this same list, so positions there
         * follow its order.
         */
        public Builder setRecommendList(List<User> recommendList){
            this.mRecommends = recommendList;

            return this;
        }

        public Builder onClose(DialogInterface.OnClickListener callback) {
            this.onCloseCallback = callback;

            return this;
        }

        public Builder onItemClick(OnItemClickListener<User> listener){
            this.mOnItemClickListener = listener;

            return this;
        }

        /**
         * Reads the fields as they are now, so setters called later do not change this dialog.
         * Each call also replaces the dialog and adapter that the update methods refer to.
         */
        public ShowRecommendDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new ShowRecommendDialog(context, R.style.DialogGetCoinStyle);
            View layout = inflater.inflate(R.layout.dialog_show_recommend, null);
            ImageView close = (ImageView) layout.findViewById(R.id.close);
            TextView titleView = (TextView)layout.findViewById(R.id.title);
            RecyclerView recyclerView = (RecyclerView)layout.findViewById(R.id.recycler_view);

            titleView.setText(title);

            // Three cells per row; for example, seven users fill rows of 3, 3 and 1.
            final GridLayoutManager manager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recommendAdapter = new RecommendAdapter();
            recyclerView.setAdapter(recommendAdapter);
            // The listener and list may still be null if their setters were never called; they are
            // passed on as they are.
            recommendAdapter.setOnItemClickListener(mOnItemClickListener);
            recommendAdapter.setStreamList(mRecommends);

            // With no close callback, the close icon gets no listener and tapping it does nothing.
            if (onCloseCallback != null) {
                close.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing here dismisses the dialog, so the callback must do that itself.
                        // It always receives -1 as the which argument.
                        onCloseCallback.onClick(dialog, -1);
                    }
                });
            }

            // add a content view
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;

        }


        /**
         * recommendAdapter is only assigned in create(), so calling this earlier throws
         * NullPointerException.
         */
        public void update(){
            recommendAdapter.notifyDataSetChanged();
        }

        /**
         * Sets the follow state of one user and redraws only that cell. position must be in
         * 0..size-1 or List.get throws.
         */
        public void update(int position, boolean followed){
            mRecommends.get(position).setFollowed(followed);
            recommendAdapter.notifyItemChanged(position);
        }
    }
}

/*
 * Shows bullet comments as rows of a RecyclerView, held in static fields, so only one list is
 * served at a time. init() installs the adapter. call() starts a Builder and stores it as the
 * pending comment. build() appends that pending Builder to the adapter's list and clears it.
 * Binding a row starts a six-second slide, and the end of the slide removes that same Builder from
 * the list. destroy() empties the list and drops every static reference, and build() does nothing
 * until init() runs again.
 */
package io.brinovio.barrage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.utils.Utils;

/**
 * Bullet comments over one RecyclerView: each row slides from the right edge out past the left
 * edge and is removed when its animation ends. Static, so one screen at a time.
 */
public class DanMu {

    /**
     * Milliseconds per slide; the slide covers two parent widths at a constant speed, so a 1080 px
     * wide list moves a row 360 px per second.
     */
    private static final long DURATION = 6000;
    private static RecyclerView sView;
    private static DanMuAdapter sAdapter;
    /**
     * Holds only the most recent call(): a second call() before build() replaces the first
     * Builder, and that first comment is never shown.
     */
    private static Builder sPending;

    /**
     * Must run before build(), because build() drops the pending comment while sAdapter is null;
     * calling it again replaces the adapter and its list.
     */
    public static void init(RecyclerView view) {
        sView = view;
        sAdapter = new DanMuAdapter();
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Without an item animator, inserts and removals take effect at once, so the only motion
        // on a row is the slide started when it is bound.
        view.setItemAnimator(null);
        view.setAdapter(sAdapter);
    }

    /**
     * Starts a new comment; Builder.show() puts it on screen.
     */
    public static Builder call() {
        sPending = new Builder();
        return sPending;
    }

    /**
     * Adds the row for the comment begun by the last call() (reached through Show.show()).
     */
    public static void build() {
        // Before init, after destroy, or without a preceding call(), nothing is added; sPending is
        // cleared in every case.
        if (sAdapter != null && sPending != null) {
            sAdapter.items.add(sPending);
            // Notifying only the new last position leaves the other rows alone; a full refresh
            // would rebind every visible row, and each bind starts a new slide.
            sAdapter.notifyItemInserted(sAdapter.items.size() - 1);
        }
        sPending = null;
    }

    /**
     * Slides still running on removed rows end later and find nothing to remove, because indexOf
     * returns -1.
     */
    public static void clearScreen() {
        if (sAdapter != null) {
            sAdapter.items.clear();
            sAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the list while sAdapter is still set, then detaches the adapter and nulls all three
     * fields so the RecyclerView and its Context are no longer held.
     */
    public static void destroy() {
        clearScreen();
        if (sView != null) {
            sView.setAdapter(null);
        }
        sView = null;
        sAdapter = null;
        sPending = null;
    }

    /**
     * One comment's data, and also the adapter's list item. Builder does not override equals, so
     * removal by indexOf matches this exact object, and two comments with identical text stay
     * separate rows.
     */
    public static class Builder {
        private String picUrl;
        private String name;
        private String msg;
        /**
         * Boxed so that an unset level stays null; binding then shows level 0.
         */
        private Integer level;

        public Builder picUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder level(Integer level) {
            this.level = level;
            return this;
        }

        /**
         * Passes nothing about this Builder on: build() adds sPending, so calling show() on an
         * older Builder after a newer call() shows the newer comment.
         */
        public void show() {
            Show.show();
        }
    }

    private static class DanMuAdapter extends RecyclerView.Adapter<DanMuHolder> {
        /**
         * Kept in insertion order; each index equals the adapter position of its row.
         */
        private final List<Builder> items = new ArrayList<>();

        @Override
        public DanMuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DanMuHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_danmu, parent, false));
        }

        @Override
        public void onBindViewHolder(final DanMuHolder holder, int position) {
            // Every bind sets all four views and starts a fresh slide, so a recycled row never
            // keeps an earlier comment's content.
            final Builder item = items.get(position);
            holder.avatar.setImageURI(item.picUrl);
            Utils.setLevelIcon(item.level != null ? item.level : 0, holder.level);
            holder.name.setText(item.name);
            holder.msg.setText(item.msg);

            // From one parent width right of its place to one parent width left of it.
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_PARENT, -1f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            // The linear interpolator keeps the speed constant across the whole DURATION.
            slide.setDuration(DURATION);
            slide.setInterpolator(new LinearInterpolator());
            // Keeps the row at its end point, off the left edge, until the posted removal runs, so
            // it does not flash back into place.
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted: the listener runs while the view draws.
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Looks the item up again instead of using the bound position, because
                            // removals made since the bind may have shifted the positions; -1
                            // means the list was already cleared.
                            int index = items.indexOf(item);
                            if (index >= 0) {
                                items.remove(index);
                                // Notifying only this index leaves the slides of the remaining
                                // rows running.
                                notifyItemRemoved(index);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            holder.itemView.startAnimation(slide);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Finds the four child views of item_danmu once for each inflated row.
     */
    private static class DanMuHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final ImageView level;
        final TextView name;
        final TextView msg;

        DanMuHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.danmu_avatar);
            level = (ImageView) itemView.findViewById(R.id.danmu_level);
            name = (TextView) itemView.findViewById(R.id.danmu_name);
            msg = (TextView) itemView.findViewById(R.id.danmu_msg);
        }
    }
}

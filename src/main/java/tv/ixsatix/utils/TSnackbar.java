/*
 * Shows a message view at the top of the window's content for a set time. make() inflates the
 * layout into the window's content frame, or into the given parent when there is no content frame,
 * and sets the text from a string resource. show() attaches the view and posts its removal after
 * the duration.
 */
package tv.ixsatix.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.ixsatix.R;

/**
 * A snackbar shown at the top of the window's content. duration is in milliseconds; 0 means
 * short.
 */
public final class TSnackbar {
    private static final int SHORT_MS = 1500;

    private final ViewGroup mRoot;
    private final View mView;
    private final int mDuration;

    private TSnackbar(ViewGroup root, View view, int duration) {
        mRoot = root;
        mView = view;
        // A zero or negative duration falls back to 1500 ms, so make(v, id, 0) shows for 1.5 s.
        mDuration = duration > 0 ? duration : SHORT_MS;
    }

    public static TSnackbar make(View parent, int resId, int duration) {
        View content = parent.getRootView().findViewById(android.R.id.content);
        // The fallback casts the parent itself, so it must then be a ViewGroup.
        ViewGroup root = content instanceof ViewGroup ? (ViewGroup) content : (ViewGroup) parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tsnackbar, root, false);
        ((TextView) view.findViewById(R.id.snackbar_text)).setText(resId);
        return new TSnackbar(root, view, duration);
    }

    public View getView() {
        return mView;
    }

    public void show() {
        // Returns at once when the view already has a parent, for example after an earlier show()
        // whose removal has not run yet.
        if (mView.getParent() != null) {
            return;
        }
        // A FrameLayout root gets top gravity to pin the bar to the top; any other root gets it as
        // child index 0.
        if (mRoot instanceof FrameLayout) {
            mRoot.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        } else {
            mRoot.addView(mView, 0);
        }
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRoot.removeView(mView);
            }
        }, mDuration);
    }
}

package tv.ixsatix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A pager page that loads its data once, when it is both shown to the user (setUserVisibleHint)
 * and has its view. Fragments added outside a pager get no visibility hint and load themselves.
 */
public abstract class BasePageFragment extends Fragment {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isViewInitiated;
    private boolean isVisibleToUser;
    protected boolean isDataInitiated;

    // Posted, so that it runs after a subclass's setUserVisibleHint has reset its paging state.
    private final Runnable mFetchRunnable = new Runnable() {
        @Override
        public void run() {
            prepareFetchData();
        }
    };

    public abstract void fetchData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        mHandler.removeCallbacks(mFetchRunnable);
        if (isVisibleToUser) {
            mHandler.post(mFetchRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a recreated view starts empty, so it loads again
        isViewInitiated = false;
        isDataInitiated = false;
        mHandler.removeCallbacks(mFetchRunnable);
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }
}

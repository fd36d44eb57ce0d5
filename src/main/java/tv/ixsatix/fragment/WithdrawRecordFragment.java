/*
 * Shows a pull-to-refresh, paged list of withdraw records for the stored token and opens a detail
 * dialog when a record is tapped. fetchData asks ChargeClient for 20 records from startIndex, and
 * the response either replaces the adapter's list or is appended to it, as loadFromOnRefresh
 * selects. onRefresh and setUserVisibleHint reset the offset to 0 and select replace mode, while
 * the scroll listener selects append mode before asking for the next page. startIndex,
 * loadFromOnRefresh and the adapter's load-more flag are state shared between these callbacks and
 * the asynchronous response.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.WithdrawAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.WithdrawRecord;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.view.CustomDialogWithdrawFailed;
import tv.ixsatix.view.CustomDialogWithdrawSuccess;
import tv.ixsatix.view.SimpleDividerItemDecoration;

public class WithdrawRecordFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<WithdrawRecord> {
    private static final String LOG_TAG = "WithdrawRecordFragment";
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @InjectView(R.id.empty_icon_view)
    ImageView mEmptyIconView;
    @InjectView(R.id.empty_message_view)
    TextView mEmptyMessageView;
    SharedPreferences sharedPreferences;
    LinearLayoutManager layoutManager;
    private Activity mActivity;
    /**
     * Selects how the next response is applied: true replaces the list and scrolls to the top,
     * false appends. onRefresh and setUserVisibleHint set it to true, and the scroll listener sets
     * it to false.
     */
    private boolean loadFromOnRefresh = false;
    private WithdrawAdapter paymentRecordAdapter;
    private String token;
    /**
     * Offset sent as the start of the next page: 0 for the first page, then the adapter's item
     * count after each full page.
     */
    private int startIndex = 0;
    /**
     * Position of the last visible row, updated on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem = 0;
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more once scrolling stops within two rows of the end: with 20 items and row 18
            // last visible, 18 + 2 >= 20 triggers it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= layoutManager.getItemCount()) {
                // No request is made after a page shorter than 20 has turned load-more off, or
                // while the refresh spinner is showing.
                if(paymentRecordAdapter.isLoadMore() && !mSwipeRefreshLayout.isRefreshing()){
                    loadFromOnRefresh = false;
                    prepareFetchData(true);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //find last visible item
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is the context later used for preferences, the layout manager, the adapter,
        // toasts and dialogs; when the context is not an Activity, the host activity is used.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        } else {
            this.mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_gift_send_day, container, false);
        ButterKnife.inject(this, mRootView);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The token is read once per view creation; a missing key yields the default given here,
        // and that value is sent unchanged.
        token = sharedPreferences.getString("token", "");
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                mActivity));
        paymentRecordAdapter = new WithdrawAdapter(mActivity);
        paymentRecordAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(paymentRecordAdapter);
        // The listener reads layoutManager and paymentRecordAdapter, so it is added only after
        // both have been set.
        mRecyclerView.addOnScrollListener(onScrollListener);


        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.i("WithdrawRecordFragment setUserVisibleHint " + isVisibleToUser);
        // Runs on every visibility change, whether shown or hidden. It clears the base-class flag
        // isDataInitiated and resets the offset and replace mode, so the next fetch starts from
        // the first page and replaces the list.
        isDataInitiated = false;
        startIndex = 0;
        loadFromOnRefresh = true;
    }

    /**
     * Shows the empty layout with the withdraw icon and message, or hides it.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_charge_list);
            mEmptyMessageView.setText(R.string.empty_widthdraw);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void fetchData() {
        L.i("WithdrawRecordFragment fetchData");
        onLoadDataStart();
        // The spinner is switched off again in both onResponse and onFailure.
        mSwipeRefreshLayout.setRefreshing(true);


        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            ChargeClient chargeClient = cm.getChargeClient();
            if (chargeClient != null) {
                // Requests a page of 20 records starting at startIndex. If ClientManager or its
                // ChargeClient is null, nothing is sent.
                Call<List<WithdrawRecord>> call = chargeClient.getWithdrawRecord(token, startIndex, 20);
                call.enqueue(new Callback<List<WithdrawRecord>>() {
                    @Override
                    public void onResponse(Call<List<WithdrawRecord>> call, Response<List<WithdrawRecord>> response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            List<WithdrawRecord> records = response.body();
                            if (records != null) {
                                if(records.size() != 0){//有数据
                                    showEmptyView(false);
                                    // A refresh replaces the list and jumps to the top; paging
                                    // appends to it.
                                    if(loadFromOnRefresh) {
                                        paymentRecordAdapter.setPaymentRecordList(records);
                                        mRecyclerView.scrollToPosition(0);
                                    } else {
                                        paymentRecordAdapter.addPaymentRecordList(records);
                                    }
                                    // A page shorter than 20 is the last one. A full page keeps
                                    // paging on and sets startIndex to whatever getItemCount
                                    // returns, which is 20 after the first page when that count
                                    // covers only the records.
                                    if(records.size() < 20){// 完成
                                        paymentRecordAdapter.setLoadMore(false);
                                    } else {// 分页增加
                                        paymentRecordAdapter.setLoadMore(true);
                                        startIndex = paymentRecordAdapter.getItemCount();
                                    }
                                } else {//没有数据
                                    // An empty first page clears the list and shows the empty
                                    // view; an empty next page only ends the paging.
                                    if (loadFromOnRefresh) {
                                        paymentRecordAdapter.clearPaymentRecordList();
                                        showEmptyView(true);
                                    }
                                    paymentRecordAdapter.setLoadMore(false);
                                }

                            } else {
                                // A 200 response without a body shows the empty view but leaves
                                // the list and the load-more flag as they were.
                                showEmptyView(true);
                            }
                        } else {
                            // Non-200 codes show the empty view if no records are listed and
                            // toast the server's error message. If reading or parsing the error
                            // body throws, the exception message is toasted instead.
                            showEmptyView(paymentRecordAdapter.getItemCount() == 0);

                            try {
                                // errorBody().string() reads the whole body, and JsonUtils maps it
                                // to ErrorMessage; a null result shows no toast.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody() .string(), ErrorMessage.class);

                                if (errorMessage != null) {
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<List<WithdrawRecord>> call, Throwable t) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Network or conversion failures leave the list and empty view unchanged
                        // and only call the onLoadDataFailed hook.
                        onLoadDataFailed();
                        L.e("WithdrawRecordFragment onFailure");
                    }
                });
            }
        }

    }

    @Override
    public void onRefresh() {
        L.i("WithdrawRecordFragment onRefresh");
        // Pull-to-refresh starts over with offset 0 and replace mode, then loads right away.
        loadFromOnRefresh = true;
        startIndex = 0;
        fetchData();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i("WithdrawRecordFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("WithdrawRecordFragment onResume");
    }

    /**
     * Empty hooks: fetchData calls onLoadDataStart and onFailure calls onLoadDataFailed.
     */
    public void onLoadDataStart() {

    }

    public void onLoadDataComplete() {

    }

    public void onLoadDataFailed() {

    }

    @Override
    public void onItemClick(WithdrawRecord itemValue, int resId, int position) {
        // Status 0 opens the success dialog and statuses 3 and 5 open the failed dialog, each
        // without a title bar; a tap on a record with any other status does nothing.
        if(itemValue.getStatus() == 0){
            CustomDialogWithdrawSuccess dialog = new CustomDialogWithdrawSuccess(mActivity, itemValue);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }else if(itemValue.getStatus() == 3){

            CustomDialogWithdrawFailed dialog = new CustomDialogWithdrawFailed(mActivity, itemValue);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }else if(itemValue.getStatus() == 5){

            CustomDialogWithdrawFailed dialog = new CustomDialogWithdrawFailed(mActivity, itemValue);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }

    }



}

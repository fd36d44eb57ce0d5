/*
 * Shows a paged list of gift-send records fetched from the charge client, with a header row built
 * from the response's bulletin number. onCreateView wires the views, the adapter, the scroll
 * listener and the stored token, so it has to run before any fetch. Pull-to-refresh resets the
 * offset and replaces the list. Scrolling to near the end appends the next page instead. Both
 * paths set loadFromOnRefresh and then call prepareFetchData(true). fetchData requests 20 records
 * from startIndex, then updates the adapter, the paging flag, the next offset and the empty view
 * from the response.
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
import tv.ixsatix.adapter.GiftSendRecordAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.GiftSendInfo;
import tv.ixsatix.sdk.model.GiftSendRecord;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.SimpleDividerItemDecoration;

public class GiftSendRecordFragment extends BasePageFragment
    implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<GiftSendRecord> {
  private final static String LOG_TAG = "GiftSendRecordFragment";
  private Activity mActivity;
  @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
  @InjectView(R.id.recycler_view) RecyclerView mRecyclerView;
  @InjectView(R.id.empty_layout) LinearLayout mEmptyLayout;
  @InjectView(R.id.empty_icon_view) ImageView mEmptyIconView;
  @InjectView(R.id.empty_message_view) TextView mEmptyMessageView;
  protected boolean isDataInitiated;
  private GiftSendRecordAdapter giftSendRecordAdapter;
  private LinearLayoutManager layoutManager;
  /**
   * Updated on every scroll event and read only when scrolling stops, so it holds the last
   * position seen before the list went idle.
   */
  private int lastVisibleItem = 0;
  /**
   * True makes the next response replace the adapter's list; false makes it append. Each path sets
   * it just before calling prepareFetchData.
   */
  private boolean loadFromOnRefresh = false;
  /**
   * Offset sent with each request. onRefresh sets it back to 0, and only a full page of 20 moves
   * it forward.
   */
  private int startIndex = 0;
  private SharedPreferences sharedPreferences;
  private String token;
  /**
   * Keeps the header from being added twice. onRefresh does not clear it, so refreshing reuses the
   * first header.
   */
  private boolean isInitedHeader = false;
  // Loads the next page when scrolling stops near the end of the list
  RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      // Fires two items before the end. For example, with 21 items and a last visible position of
      // 19, 19 + 2 >= 21 triggers a load.
      if (newState == RecyclerView.SCROLL_STATE_IDLE
          && lastVisibleItem + 2 >= layoutManager.getItemCount()) {
        // Skipped when the adapter reports no further pages, or while a pull-to-refresh request is
        // still showing its spinner. This stops two requests from overlapping.
        if (giftSendRecordAdapter.isLoadMore() && !mSwipeRefreshLayout.isRefreshing()) {
          loadFromOnRefresh = false;
          prepareFetchData(true);
        }
      }
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      lastVisibleItem = layoutManager.findLastVisibleItemPosition();
    }
  };

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The context is used directly when it is an Activity. Otherwise the fragment's own activity
    // is used, which may be null this early.
    if (context instanceof Activity) {
      mActivity = (Activity) context;
    } else {
      mActivity = getActivity();
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View mRootView = inflater.inflate(R.layout.fragment_gift_send_day, container, false);
    // Fills the @InjectView fields. Every view call below depends on this running first.
    ButterKnife.inject(this, mRootView);

    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    // The token is read only when the view is created. A token stored later is not seen until the
    // view is created again.
    token = sharedPreferences.getString("token", "");

    mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
    mSwipeRefreshLayout.setOnRefreshListener(this);

    layoutManager = new LinearLayoutManager(mActivity);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

    giftSendRecordAdapter = new GiftSendRecordAdapter(mActivity);
    giftSendRecordAdapter.setOnItemClickListener(this);
    mRecyclerView.setAdapter(giftSendRecordAdapter);
    mRecyclerView.addOnScrollListener(onScrollListener);
    return mRootView;
  }

  private void showEmptyView(boolean show) {
    if (show) {
      mEmptyLayout.setVisibility(View.VISIBLE);
      mEmptyIconView.setImageResource(R.mipmap.empty_gift);
      mEmptyMessageView.setText(R.string.empty_send);
    } else {
      mEmptyLayout.setVisibility(View.GONE);
    }
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    L.i("GiftSendRecordFragment setUserVisibleHint " + isVisibleToUser);
  }

  public void onLoadDataStart() {
  }

  public void onLoadDataComplete() {
  }

  public void onLoadDataFailed() {
  }

  @Override public void fetchData() {
    // With no network no request is made. The spinner is stopped and the empty view is shown, but
    // the current list is kept.
    if (!Utils.checkNetwork(mActivity)) {
      mSwipeRefreshLayout.setRefreshing(false);
      showEmptyView(true);
    } else {
      L.i("GiftSendRecordFragment fetchData");
      onLoadDataStart();
      mSwipeRefreshLayout.setRefreshing(true);
      ClientManager cm = ClientManager.getInstance();
      if (cm != null) {
        ChargeClient chargeClient = cm.getChargeClient();
        if (chargeClient != null) {
          // The page size of 20 here must match the comparison with 20 below, or paging stops too
          // early or never.
          Call<GiftSendInfo> call = chargeClient.getGiftSendRecord(token, startIndex, 20);
          call.enqueue(new Callback<GiftSendInfo>() {
            @Override public void onResponse(Call<GiftSendInfo> call,
                Response<GiftSendInfo> response) {
              // The spinner is stopped for any HTTP response before its status is checked.
              mSwipeRefreshLayout.setRefreshing(false);
              onLoadDataComplete();
              if (response.code() == 200) {
                GiftSendInfo records = response.body();
                if (records != null) {
                  int bulletinNumber = records.getBulletin_number();
                  showEmptyView(false);

                  if (!isInitedHeader) {
                    giftSendRecordAdapter.addHeader(bulletinNumber);
                    isInitedHeader = true;
                  }

                  List<GiftSendRecord> sendRecords = records.getRecords();
                  if (sendRecords != null) {
                    if (sendRecords.size() != 0) {
                      L.i("GiftSendRecordFragment streamList size " + sendRecords.size());
                      // Replacing drops the appended pages after a refresh. Appending grows the
                      // list during scroll-loading.
                      if (loadFromOnRefresh) {
                        giftSendRecordAdapter.setGiftSendRecordList(sendRecords);
                      } else {
                        giftSendRecordAdapter.addGiftSendRecordList(sendRecords);
                      }
                      // A short page means the server has no more records, so scroll-loading is
                      // turned off.
                      if (sendRecords.size() < 20) {
                        giftSendRecordAdapter.setLoadMore(false);
                      } else {
                        giftSendRecordAdapter.setLoadMore(true);
                        // The next offset comes from the adapter count less one row. If that row
                        // is the header, 20 records give a count of 21 and a next offset of 20.
                        startIndex = giftSendRecordAdapter.getItemCount() - 1;
                      }
                    } else {
                      // An empty page ends paging. A count of 1 or less means only the header is
                      // left, so the list is treated as empty.
                      giftSendRecordAdapter.setLoadMore(false);
                      if (giftSendRecordAdapter != null
                          && giftSendRecordAdapter.getItemCount() <= 1) {
                        showEmptyView(true);
                      }
                    }
                  } else {
                    // A body without a record list leaves the adapter unchanged, and the empty
                    // view is shown only if at most one row remains.
                    int itemCount = giftSendRecordAdapter.getItemCount();
                    if (giftSendRecordAdapter != null
                        && giftSendRecordAdapter.getItemCount() <= 1) {
                      showEmptyView(true);
                    } else {
                      showEmptyView(false);
                    }
                  }
                } else {
                  if (giftSendRecordAdapter != null && giftSendRecordAdapter.getItemCount() <= 0) {
                    showEmptyView(true);
                  } else {
                    showEmptyView(false);
                  }
                }
              } else {
                // On a non-200 status the list is kept, and the empty view follows the same
                // one-row threshold.
                if (giftSendRecordAdapter != null && giftSendRecordAdapter.getItemCount() <= 1) {
                  showEmptyView(true);
                } else {
                  showEmptyView(false);
                }
                // The error body is parsed as an ErrorMessage and its text is shown. Any exception
                // while reading or parsing shows the exception's message instead.
                try {
                  ErrorMessage errorMessage =
                      JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                  if (errorMessage != null) {
                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
              }
            }

            // A transport failure only stops the spinner and logs the error. The list and the
            // empty view are left as they were.
            @Override public void onFailure(Call<GiftSendInfo> call, Throwable t) {
              mSwipeRefreshLayout.setRefreshing(false);
              onLoadDataFailed();
              L.e("GiftSendRecordFragment onFailure");
            }
          });
        }
      }
    }
  }

  @Override public void onItemClick(GiftSendRecord itemValue, int resId, int position) {
  }

  @Override public void onRefresh() {
    L.i("GiftSendRecordFragment onRefresh");
    // Setting the replace flag and resetting the offset before fetching makes the first page
    // overwrite the list, not append to it.
    loadFromOnRefresh = true;
    startIndex = 0;
    prepareFetchData(true);
  }

  @Override public void onPause() {
    super.onPause();
    L.i("GiftSendRecordFragment onPause");
  }

  @Override public void onResume() {
    super.onResume();
    L.i("GiftSendRecordFragment onResume");
  }
}

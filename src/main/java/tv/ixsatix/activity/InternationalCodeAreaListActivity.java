/*
 * Shows a selectable list of international dialing codes and returns the chosen one to the caller.
 * onCreate inflates the layout, injects views through ButterKnife, then setupUI wires the back
 * button, title and an AreaCodeListAdapter. Each onResume requests the code list through the
 * shared ClientManager's UserClient. A 200 response replaces the adapter contents, and any other
 * status shows the server's error message. Tapping a row puts that entry's national code in the
 * result intent under "areaCode" and closes the screen.
 */
package tv.ixsatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.InternationalAreaCode;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class InternationalCodeAreaListActivity extends AppCompatActivity {
    private static final String LOG_TAG = "InternationalCodeAreaListActivity";

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.data_list)
    ListView dataList;

    /**
     * Set in onCreate so the anonymous listeners can reach the activity; it is null until then.
     */
    private InternationalCodeAreaListActivity activity;
    private AreaCodeListAdapter mAreaCodeListAdapter;

    /**
     * Only the back button is routed here, and its click closes the screen without setting a
     * result.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code);
        // Must follow setContentView, since injection looks views up in the inflated layout, and
        // precede setupUI, which uses the injected fields.
        ButterKnife.inject(this);
        activity = this;
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the list each time the screen returns to the
        // foreground, not only on creation.
        getCodeList();
    }

    /**
     * With no network, no ClientManager instance or no UserClient, nothing happens and the list
     * stays as it was, with no message shown.
     */
    private void getCodeList() {
        if (Utils.checkNetwork(this)) {
            final ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    Call<List<InternationalAreaCode>> call = userClient.listCode();
                    // enqueue runs the request in the background and, with Retrofit on Android,
                    // delivers onResponse or onFailure on the main thread, so the adapter and
                    // toasts are touched directly.
                    call.enqueue(new Callback<List<InternationalAreaCode>>() {
                        @Override
                        public void onResponse(Call<List<InternationalAreaCode>> call, Response<List<InternationalAreaCode>> response) {
                            L.i(LOG_TAG + " getCodeList.onResponse.code:" + response.code());
                            if (cm != null) {
                                // The client is refreshed after every response whatever its
                                // status, and again in onFailure.
                                cm.refreshClient();
                            }
                            if(response.code() == 200) {
                                List<InternationalAreaCode> codeList = response.body();
                                if(codeList != null) {
                                    // A null body keeps the current list; an empty list clears it,
                                    // because setDataList always clears first.
                                    mAreaCodeListAdapter.setDataList(codeList);
                                }
                            } else {
                                try {
                                    // Any exception while reading or parsing the error body is
                                    // caught below, and its message is toasted instead of the
                                    // server's.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if(errorMessage != null) {
                                        Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                        L.e(LOG_TAG + " onResponse.error:" + errorMessage.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<InternationalAreaCode>> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure.t:" + t.getMessage());
                            t.printStackTrace();
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            if (cm != null) {
                                cm.refreshClient();
                            }
                        }
                    });
                }
            }
        }
    }

    private void setupUI() {
        if (activity instanceof AppCompatActivity) {
            activity.setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(clickListener);
        mTitle.setText(getResources().getString(R.string.choose_country_code));

        mAreaCodeListAdapter = new AreaCodeListAdapter(this);
        dataList.setAdapter(mAreaCodeListAdapter);
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra carries the bare national code, without the plus sign the row
                // displays, and is returned with RESULT_CANCELED as the result code.
                InternationalAreaCode areaCode = (InternationalAreaCode) mAreaCodeListAdapter.getItem(position);
                Intent i = new Intent();
                i.putExtra("areaCode", areaCode.getNationalCode());
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });
    }

    /**
     * Holds its own list, created empty, so getCount is zero until setDataList is called.
     */
    public static class AreaCodeListAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<InternationalAreaCode> mDataList;
        private InternationalCodeAreaListActivity mActivity;

        public AreaCodeListAdapter(InternationalCodeAreaListActivity activity) {
            mActivity = activity;
            mLayoutInflater = LayoutInflater.from(mActivity);
            mDataList = new ArrayList<>();
        }

        /**
         * Copies the entries instead of keeping the caller's list, so later changes to that list
         * don't reach the view; null or empty input leaves the adapter empty.
         */
        public void setDataList(List<InternationalAreaCode> dataList) {
            mDataList.clear();
            if(dataList != null && dataList.size() > 0) {
                mDataList.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id does not follow an entry across reloads.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            ViewHolder viewHolder;
            // Only a new row is inflated and has its two TextViews looked up; a recycled row
            // reuses the holder stored in its tag.
            if (contentView == null) {
                contentView = mLayoutInflater.inflate(R.layout.item_area_code, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) contentView.findViewById(R.id.name);
                viewHolder.code = (TextView) contentView.findViewById(R.id.code);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            InternationalAreaCode data = mDataList.get(position);
            viewHolder.name.setText(data.getCountryName());
            // A national code of 44 is shown as +44.
            viewHolder.code.setText("+" + data.getNationalCode());
            return contentView;
        }
    }

    /**
     * Caches a row's two TextViews, one instance per inflated row, kept as that row's tag.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView code;
    }
}

/*
 * A pop-up that asks the user to confirm deleting a recorded stream and, on confirmation, sends
 * the delete request for that stream id. One shared click listener serves both buttons. Delete
 * queues the request through the StreamClient and dismisses at once; Cancel reports false and
 * dismisses. The caller learns the outcome through the OnCallback given to newInstance: true only
 * for HTTP 200, and false for cancel, any other status or a network failure.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnCallback;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;

public class VodDeleteWindow extends BasePopupWindow {

    private static final String LOG_TAG = "VodDeleteWindow";

    private TextView delete;
    private TextView cancel;

    private Activity mContext;
    private long mStreamId;
    private String mAuthToken;
    private OnCallback<Boolean> vodDeleteCallback;

    private SharedPreferences sharedPreferences;


    /**
     * Both buttons use this listener and are told apart by view id; any other id does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    deleteVod();
                    // Dismissal happens right after the request is queued, so the result callback
                    // and any toast arrive after the window has closed.
                    VodDeleteWindow.this.dismiss();
                    break;

                case R.id.cancel:
                    if (vodDeleteCallback != null) {
                        vodDeleteCallback.callback(false);
                    }
                    VodDeleteWindow.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private VodDeleteWindow(Activity context, View view, long streamId, OnCallback<Boolean> callback) {
        super(context, view);

        mContext = context;
        mStreamId = streamId;
        vodDeleteCallback = callback;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The token is read once, from default shared preferences under key "token", with an empty
        // string if it is absent. A value stored later is not seen by this window.
        mAuthToken = sharedPreferences.getString("token", "");

        delete = (TextView) view.findViewById(R.id.delete);
        cancel = (TextView) view.findViewById(R.id.cancel);

        delete.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static VodDeleteWindow newInstance(Activity context, long streamId, OnCallback<Boolean> callback) {
        View view = View.inflate(context, R.layout.popup_vod_delete, null);

        return new VodDeleteWindow(context, view, streamId, callback);
    }

    /**
     * If ClientManager or its StreamClient is null, no request is sent and the callback is never
     * called, so the caller gets no result for that tap.
     */
    private void deleteVod() {
        L.i(LOG_TAG + " deleteVod");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<Void> call = streamClient.deleteVod(mAuthToken, mStreamId);

                // On Android, Retrofit runs the call in the background and delivers onResponse and
                // onFailure on the main thread, which lets these handlers show toasts.
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i(LOG_TAG + " deleteVod onResponse.code: " + response.code());
                        // Only exactly 200 counts as success. A 404, for example, reports false
                        // and then tries to show the server's message.
                        if (response.code() == 200) {
                            if (vodDeleteCallback != null) {
                                vodDeleteCallback.callback(true);
                            }
                        } else {

                            if (vodDeleteCallback != null) {
                                vodDeleteCallback.callback(false);
                            }

                            try {
                                // The error body is parsed as JSON into ErrorMessage. If it is
                                // missing or unreadable, the exception's message is shown instead;
                                // a null parse result shows nothing.
                                ErrorMessage errorMessage =  JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if(errorMessage != null) {
                                    Toast mToast = Toast.makeText(mContext, errorMessage.getMessage(),Toast.LENGTH_SHORT);
                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                    mToast.show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " deleteVod onResponse:" + e.getMessage());
                                Toast mToast = Toast.makeText(mContext, e.getMessage(),Toast.LENGTH_SHORT);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Transport failures, such as no connection, also report false and show
                        // the throwable's message.
                        L.e(LOG_TAG + " deleteVod onFailure:" + t.getMessage());
                        if (vodDeleteCallback != null) {
                            vodDeleteCallback.callback(false);
                        }
                        Toast mToast = Toast.makeText(mContext, t.getMessage(),Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                });
            }
        }
    }
}

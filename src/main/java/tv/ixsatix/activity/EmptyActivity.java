/*
 * Handles a tap on a push notification by reading a stream id from the intent extras and asking
 * the server to play that stream. A 200 reply with a body starts the XMPP service when it is
 * disconnected and opens AnchorLiveActivity with the stream detail, then closes this screen. Error
 * replies can trigger a re-login or, for one code, open FinishedActivity with the host id taken
 * from the error. The token and the IM user id both come from default shared preferences.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Response;

import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamPlayClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.service.SmackConnection;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * 点击推送消息（Notification）点击时，跳转至此Activity
 */
public class EmptyActivity extends AppCompatActivity {
    private static final String LOG_TAG = "EmptyActivity";
    /**
     * Host id taken from an error reply and passed on as the host_id extra.
     */
    private long hostId;
    SharedPreferences sf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sf = PreferenceManager.getDefaultSharedPreferences(this);
        String mAuthToken = sf.getString("token","");
        // getExtras must not be null here. The value is turned into a string and then parsed, so a
        // text or a numeric extra both work; "42" or 42L each give 42, while non-numeric text
        // would throw.
        Object stream_id = getIntent().getExtras().get("stream_id");
        L.i("EmptyActivity"+"stream_id-----"+stream_id);
        // Without a stream id nothing is requested, and the screen stays open.
        if (stream_id != null){
            playStream(this, Long.valueOf(String.valueOf(stream_id)), mAuthToken, null);
        }
    }

    /**
     * 播放直播流
     */
    public void playStream(final Activity context, long streamId, String token,            final OnPlayStreamListener onPlayStreamListener) {
        // The listener is optional. onCreate passes null, so on that route the failure paths only
        // log and show toasts.
        L.i("EmptyActivity playStream streamId:" + streamId);
        if (onPlayStreamListener != null) {
            onPlayStreamListener.onPlayStart();
        }
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamPlayClient streamPlayClient = cm.getStreamPlayClient();
            // Ids of zero or below are skipped without calling the listener's failure method.
            if (streamPlayClient != null && streamId > 0) {
                Call<StreamDetail> call = streamPlayClient.streamPlay(token, Utils.getUserAgent(context),
                        String.valueOf(streamId),
                        Utils.getNetwork(context), 1024, Utils.getDeviceId(context), "Android");

                call.enqueue(new retrofit2.Callback<StreamDetail>() {
                    @Override
                    public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                        L.i("EmptyActivity"+" playStream onResponse.code:" + response.code());
                        if (response.code() == 200) {
                            StreamDetail streamDetail = response.body();
                            if (streamDetail != null) {
                                startSmackService();
                                Intent intent = new Intent(context, AnchorLiveActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                                // AnchorLiveActivity in the task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("stream_detail", streamDetail);
                                bundle.putBoolean("isFromNotification", true);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                context.finish();
                            } else {
                                if (onPlayStreamListener != null) {
                                    onPlayStreamListener.onPlayFailed();
                                }
                            }
                        } else {
                            if (onPlayStreamListener != null) {
                                onPlayStreamListener.onPlayFailed();
                            }
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage == null) {
                                    L.e("EmptyActivity playStream error body could not be parsed");
                                } else {
                                    // These three error codes send the user through Utils.reLogin.
                                    // This check does not stop the 30007 test below.
                                    if (errorMessage.getErrorCode() == 100017L
                                            || errorMessage.getErrorCode() == 100056L || errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(context);
                                    }
                                    // For this code the error body carries a host, and its id goes
                                    // to FinishedActivity before this screen closes.
                                    if (errorMessage.getErrorCode() == 30007L) {
                                        hostId = errorMessage.getHost().getId();
                                        Intent intent = new Intent(context, FinishedActivity.class);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("host_id", hostId);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
                                        context.finish();
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while reading or parsing the error body ends up here
                                // and is shown as a toast.
                                e.printStackTrace();
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamDetail> call, Throwable t) {
                        L.e("EmptyActivity playStream onFailure:" + t.getMessage());
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                        if (onPlayStreamListener != null) {
                            onPlayStreamListener.onPlayFailed();
                        }
                    }
                });
            }
        }
    }

    private void startSmackService() {
        L.i("EmptyActivity startSmackService");
        // An empty IM user id leaves the JID as an empty string; otherwise id "u1" gives "u1@"
        // plus the server URL plus ":5222".
        String imUserId = sf.getString("im_user_id", "");
        String mXmppPassword = "<XMPP_PASSWORD>";
        String mXmppJID = "";
        if (!TextUtils.isEmpty(imUserId)) {
            mXmppJID = imUserId + "@" + Constants.mXMPPServerUrl + ":5222";
            L.i("EmptyActivity mXmppJID:" + mXmppJID);
        }
        // The JID and password are saved before validation, so an empty JID is stored as well.
        SharedPreferences.Editor editor = sf.edit();
        editor.putString("xmpp_jid", mXmppJID);
        editor.putString("xmpp_password", mXmppPassword);
        editor.apply();
        // The service is started only for a JID that passes verifyJabberID while SmackService
        // reports DISCONNECTED; any other state is only logged.
        if (!Utils.verifyJabberID(mXmppJID)) {
            L.e("EmptyActivity Jabber ID is invalid");
        } else if (SmackService.getState().equals(SmackConnection.ConnectionState.DISCONNECTED)) {
            Intent intent = new Intent(this, SmackService.class);
            startService(intent);
        } else {
            L.i("EmptyActivity Smack service has connected!");
        }
    }

}

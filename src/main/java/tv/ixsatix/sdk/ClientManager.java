/*
 * Keeps one process-wide manager that hands out lazily built network clients. init must come
 * first: it stores the Context and sets the flag without which getInstance only logs and returns
 * null. Each getter builds its client once through SwiftLiveClient, using the stored Context under
 * the class lock, and returns the cached one after that. refreshClient drops cached clients, so
 * the next getter call builds fresh ones.
 */
package tv.ixsatix.sdk;

import android.content.Context;

import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.client.FeedbackClient;
import tv.ixsatix.sdk.client.InstagramClient;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.StreamPlayClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.utils.L;

public class ClientManager {

    public static final String LOG_TAG = "ClientManager";

    private static ClientManager sInstance;
    private static boolean sInitialed = false;
    /**
     * Static and shared by every client factory call. Each init call replaces it, which affects
     * only clients built afterwards.
     */
    private static Context mContext = null;

    private ClientManager() {
    }

    public static void init(Context context) {
        mContext = context;
        sInitialed = true;
    }

    /**
     * Returns null until init has run, so callers must check for null. After that, every call
     * returns the same instance.
     */
    public static ClientManager getInstance() {

        if (sInitialed) {

            if (sInstance == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                synchronized (ClientManager.class) {

                    if (sInstance == null) {
                        sInstance = new ClientManager();
                    }
                }
            }

            return sInstance;

        } else {

            L.e(LOG_TAG + " should call init() first");
            return null;

        }
    }

    /**
     * volatile lets the unlocked first check see a client that another thread stored under the
     * lock.
     */
    private volatile UserClient mUserClient = null;

    public UserClient getUserClient() {

        if (mUserClient == null) {
            // Every getter and getInstance share this one class lock, so building one client
            // briefly blocks the others.
            synchronized (ClientManager.class) {
                if (mUserClient == null) {
                    mUserClient = SwiftLiveClient.getUserClient(this.mContext);
                }
            }
        }

        return mUserClient;
    }

    private volatile InstagramClient mInstagramClient = null;

    public InstagramClient getInstagramClient() {

        if (mInstagramClient == null) {
            synchronized (ClientManager.class) {
                if (mInstagramClient == null) {
                    mInstagramClient = SwiftLiveClient.getInstagramClient(this.mContext);
                }
            }
        }

        return mInstagramClient;
    }


    private volatile StreamClient mStreamClient = null;

    public StreamClient getStreamClient() {

        if (mStreamClient == null) {
            synchronized (ClientManager.class) {
                if (mStreamClient == null) {
                    mStreamClient = SwiftLiveClient.getStreamClient(this.mContext);
                }
            }
        }

        return mStreamClient;
    }

    private volatile StreamPlayClient mStreamPlayClient = null;

    public StreamPlayClient getStreamPlayClient() {

        if (mStreamPlayClient == null) {
            synchronized (ClientManager.class) {
                if (mStreamPlayClient == null) {
                    mStreamPlayClient = SwiftLiveClient.getStreamPlayClient(this.mContext);
                }
            }
        }

        return mStreamPlayClient;
    }

    private volatile ChargeClient mChargeClient = null;

    public ChargeClient getChargeClient() {

        if (mChargeClient == null) {
            synchronized (ClientManager.class) {
                if (mChargeClient == null) {
                    mChargeClient = SwiftLiveClient.getChargeClient(this.mContext);
                }
            }
        }

        return mChargeClient;
    }

    private volatile FeedbackClient mFeedbackClient = null;

    public FeedbackClient getFeedbackClient() {

        if (mFeedbackClient == null) {
            synchronized (ClientManager.class) {
                if (mFeedbackClient == null) {
                    mFeedbackClient = SwiftLiveClient.getFeedbackClient(this.mContext);
                }
            }
        }

        return mFeedbackClient;
    }

    /**
     * Clears the user, stream, stream-play, charge and feedback clients without taking the lock.
     * Callers that kept a reference go on using the old client.
     */
    public void refreshClient() {

        L.i(LOG_TAG + " refreshClient");

        mUserClient = null;
        mStreamClient = null;
        mStreamPlayClient = null;
        mChargeClient = null;
        mFeedbackClient = null;

    }
}

/*
 * Static factory methods that hand out the SDK's service clients. Each getter builds a fresh
 * implementation object around the given Android Context and returns it typed as its client
 * interface, so this class shares no instance between callers and two calls give two separate
 * objects.
 */
package tv.ixsatix.sdk;

import android.content.Context;

import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.client.FeedbackClient;
import tv.ixsatix.sdk.client.InstagramClient;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.StreamPlayClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.impl.ChargeClientImpl;
import tv.ixsatix.sdk.impl.FeedbackClientImpl;
import tv.ixsatix.sdk.impl.InstagramClientImpl;
import tv.ixsatix.sdk.impl.StreamClientImpl;
import tv.ixsatix.sdk.impl.StreamPlayImpl;
import tv.ixsatix.sdk.impl.UserClientImpl;

/**
 * Entry point for getting client instances.
 */
@SuppressWarnings("unused")
public class SwiftLiveClient {

    /**
     * Nothing is cached here, so callers that want one shared user client must keep the returned
     * object themselves.
     */
    public static UserClient getUserClient(Context context) {
        return new UserClientImpl(context);
    }

    public static StreamClient getStreamClient(Context context) {
        return new StreamClientImpl(context);
    }

    public static InstagramClient getInstagramClient(Context context) {
        return new InstagramClientImpl(context);
    }

    public static StreamPlayClient getStreamPlayClient(Context context) {
        return new StreamPlayImpl(context);
    }

    public static ChargeClient getChargeClient(Context context) {
        return new ChargeClientImpl(context);
    }

    public static FeedbackClient getFeedbackClient(Context context) {
        return new FeedbackClientImpl(context);
    }

}

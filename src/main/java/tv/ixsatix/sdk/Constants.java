/*
 * Holds app-wide constants: package-prefixed action names, plain string keys, a few fixed sizes
 * and network-type codes. It also holds mutable statics for network state and server addresses,
 * which any code may reassign at run time.
 */
package tv.ixsatix.sdk;

public class Constants {

    /**
     * These three dotted, package-prefixed names differ in form from the plain snake-case keys
     * that follow them.
     */
    public static final String CLOSE_MY_LIVE = "tv.ixsatix.close.mylive";

    public static final String LIVE_STARTED = "tv.ixsatix.live.started";

    public static final String LOG_OUT = "tv.ixsatix.logout";

    public static final String LAST_SHOW_RECOMMEND_TIMESTAMP = "last_show_recommend_timestamp";

    public static final String LIVE_CONTENT = "live_content";

    public static final String KEYWORD = "keyword";

    public static final String IS_ON_AIR = "on_air";

    public static final String CHOOSE_CHANNELS = "choose_channels";

    public static final String FROM_TYPE = "from_type";

    public static final String LIVE_FINISHED_FROM = "live_finished_from";

    public static final String PLAY_URL = "play_url";

    public static final String USER = "user";

    public static final String USER_CLUSTER = "user_cluster";

    public static final String POSTER = "poster";

    public static final String POSTER_CLUSTER = "poster_cluster";

    public static final String MY_PUBLIC_ID = "my_public_id";

    public static final String MY_USER_INFO = "my_user_info";

    public static final String STREAM_ID = "stream_id";

    public static final String STREAM_DETAIL = "stream_detail";

    public static final String USER_ID = "user_id";

    public static final String START_LIVE_PROMPTED = "start_live_prompted";

    public static final String WATCH_LIVE_PROMPTED = "watch_live_prompted";

    public static final String HOST_ID = "host_id";

    public static final String NOTIFICATION_MSG = "notification_msg";

    public static final String CONTACT = "contact";

    public static final String HTML_URL = "html_url";

    public static final String HTML_TITLE = "html_title";

    public static final String IS_JPUSH = "isJpush";

    public static final String ENVIRONMENT = "environment";

    public static final String ORGANIZATION = "organization";

    public static final int honorWidth = 261;

    public static final int honorHeight = 253;

    public static final int honorBottomMargin = 18;

    public static final int honorCircleSize = 236;

    /**
     * Codes for the kind of connection. The -1 value marks an error state rather than a kind of
     * link.
     */
    public static final int NET_LINK_TYPE_MOBILE = 0;

    public static final int NET_LINK_TYPE_WIFI = 1;

    public static final int NET_LINK_TYPE_ERROR = -1;

    /**
     * Mutable and starting at the Wi-Fi code, so readers see Wi-Fi until some code stores another
     * value.
     */
    public static int mNetWorkState = NET_LINK_TYPE_WIFI;

    /**
     * These four addresses are non-final, so they can be swapped at run time. Readers get whatever
     * value was stored last.
     */
    public static String mAPIServerUrl = "http://api-test.liveapp.example";

    public static String mXMPPServerUrl = "im-test.liveapp.example";

    public static String mPaymentServerUrl = "https://payment-test.liveapp.example";

    public static String mWebServerUrl = "http://web-test.liveapp.example";

    public static String mVersionSuffix = "";

    /**
     * Has no initializer, so it is null until some code assigns it.
     */
    public static String mChatRoomId;
}

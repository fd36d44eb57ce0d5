/*
 * Defines string labels for screens and the actions on them. Each group pairs a bare screen name
 * with labels of the form "Screen/Action". All members are constants with no behaviour, so code
 * that uses one passes its value along unchanged. Several values depart from that pattern, as
 * noted beside them.
 */
package tv.ixsatix.sdk;

/**
 * Only constants live here; nothing creates an instance or keeps state.
 */
public class GoogleAnalyticsTag {

    /**********************************Landing page******************************/
    public static final String LANDING = "Landing";
    /**
     * The slash here falls after "Landing mobile", so the part before it is not the bare "Landing"
     * name above.
     */
    public static final String LANDING_MOBILE_LOGIN = "Landing mobile/Login";
    /**
     * Like the mobile label, it puts the login method before the slash rather than after it.
     */
    public static final String LANDING_FACEBOOK_LOGIN = "Landing facebook/Llogin";
    /**
     * Same form as the two labels above, with twitter as the method.
     */
    public static final String LANDING_TWITTER_LOGIN = "Landing twitter/Login";

    /**********************************Landing end********************************/


    /***********************************Mobile login start***************************/
    public static final String MOBILE_LOGIN = "Mobile login";
    /**
     * The single action label for the mobile login screen named just above.
     */
    public static final String MOBILE_LOGIN_LOGIN = "Mobile login/Login";

    /**********************************Mobile login end***************************/


    /***********************************Sign up page start***************************/
    public static final String SIGN_UP = "Sign up";
    /**
     * Repeats the screen name as its action, the same form used by "Home/Home" and
     * "Rewards/Rewards".
     */
    public static final String SIGN_UP_SIGN_UP = "Sign up/Sign up";
    /**
     * Second action of the sign-up screen; it follows the plain "Screen/Action" form.
     */
    public static final String SIGN_UP_OBTAIN = "Sign up/Obtain";
    /**********************************Sign up end********************************/


    /**********************************Home page******************************/
    public static final String HOME = "Home";
    /**
     * Labels for the home screen's tabs and buttons; the first eight values here start with
     * "Home/".
     */
    public static final String HOME_HOME = "Home/Home";
    /**
     * The constant name says RANK, while the value says "Ranking", matching the RANKING screen
     * name below.
     */
    public static final String HOME_RANK = "Home/Ranking";
    public static final String HOME_CELEBS = "Home/Celebs";
    public static final String HOME_POPULAR = "Home/Popular";
    public static final String HOME_NEW = "Home/New";
    public static final String HOME_FOLLOWING = "Home/Following";
    /**
     * An action on the home screen. SEARCH further down is a separate, bare screen label.
     */
    public static final String HOME_SEARCH = "Home/Search";
    /**
     * The constant name reads STAR, but the value says "Start stream", matching the START_STREAM
     * screen name below.
     */
    public static final String HOME_STAR_STREAM = "Home/Start stream";
    /**
     * This value and the next put the slash after "Home personal" and "Home private", so their
     * screen part is not "Home".
     */
    public static final String HOME_PERSONAL_INFO = "Home personal/Info";
    public static final String HOME_PRIVATE_CHAT = "Home private/Chat";
    /**********************************Home end********************************/


    /**********************************Ranking start********************************/
    public static final String RANKING = "Ranking";
    /**
     * The four ranking tabs, each an action under the "Ranking" screen part.
     */
    public static final String RANKING_RECEIVE = "Ranking/Receive";
    public static final String RANKING_SENT = "Ranking/Sent";
    public static final String RANKING_LIKES = "Ranking/Likes";
    /**
     * The last ranking tab; the value and the constant both end in Fans.
     */
    public static final String RANKING_FANS = "Ranking/Fans";
    /**********************************Ranking end********************************/

    /**********************************Celebs start********************************/
    public static final String CELEBS = "Celebs";
    /**
     * Celebs, Popular, New and Following each get the same two actions: opening a user profile and
     * watching a stream. Their labels differ only in the screen part.
     */
    public static final String CELEBS_USER_PROFILE = "Celebs/User profile";
    /**
     * Watching a stream from the Celebs list.
     */
    public static final String CELEBS_WATCH_STREAM = "Celebs/Watch stream";
    /**********************************Celebs end********************************/


    /**********************************Popular start********************************/
    public static final String POPULAR = "Popular";
    /**
     * The same profile action, under the Popular screen part.
     */
    public static final String POPULAR_USER_PROFILE = "Popular/User profile";
    /**
     * The same watch action, under the Popular screen part.
     */
    public static final String POPULAR_WATCH_STREAM = "Popular/Watch stream";
    /**********************************Popular end********************************/


    /**********************************New start********************************/
    public static final String NEW = "New";
    /**
     * The same profile action, under the New screen part.
     */
    public static final String NEW_USER_PROFILE = "New/User profile";
    /**
     * The same watch action, under the New screen part.
     */
    public static final String NEW_WATCH_STREAM = "New/Watch stream";
    /**********************************New end********************************/


    /**********************************Following start********************************/
    public static final String FOLLOWING = "Following";
    /**
     * The same profile action, under the Following screen part.
     */
    public static final String FOLLOWING_USER_PROFILE = "Following/User profile";
    /**
     * The same watch action, under the Following screen part.
     */
    public static final String FOLLOWING_WATCH_STREAM = "Following/Watch stream";
    /**********************************Following end********************************/

    /**********************************Watch live streaming start********************************/
    public static final String WATCH_LIVE_STREAMING = "Watch live streaming";
    /**
     * Actions inside a watched stream. The LIVE_STREAM_* group below reuses several of the same
     * action words under "Live streaming", so only the screen part tells the two apart.
     */
    public static final String WATCH_LIVE_STREAMING_CHAT = "Watch live streaming/Chat";
    public static final String WATCH_LIVE_STREAMING_PRIVATE_CHAT = "Watch live streaming/Private chat";
    /**
     * The constant says CLEAN, while the value says "Clean screen".
     */
    public static final String WATCH_LIVE_STREAMING_CLEAN = "Watch live streaming/Clean screen";
    public static final String WATCH_LIVE_STREAMING_FOLLOW = "Watch live streaming/Follow";
    public static final String WATCH_LIVE_STREAMING_SHARE = "Watch live streaming/Share";
    /**
     * Gift has no counterpart in the LIVE_STREAM_* group.
     */
    public static final String WATCH_LIVE_STREAMING_GIFT = "Watch live streaming/Gift";
    /**
     * Exit also appears in the LIVE_STREAM_* and START_STREAM_* groups, each with its own screen
     * part.
     */
    public static final String WATCH_LIVE_STREAMING_EXIT = "Watch live streaming/Exit";
    /**********************************Watch live streaming end********************************/


    /**********************************Search***************************/
    public static final String SEARCH = "Search";
    /**********************************Search end***************************/

    /**********************************Account start********************************/
    public static final String ACCOUNT = "Account";
    /**
     * Account actions. The top-up labels differ only after "Top-up", as in "Top-up history" and
     * "Top-up now".
     */
    public static final String ACCOUNT_TOP_UP = "Account/Top-up";
    public static final String ACCOUNT_TOP_UP_HISTORY = "Account/Top-up history";
    public static final String ACCOUNT_TOP_UP_NOW = "Account/Top-up now";
    /**
     * The constant name says SEND, while the value reads "Gift sent".
     */
    public static final String ACCOUNT_GIFT_SEND = "Account/Gift sent";
    /**
     * One of several FAQ labels. PERSONAL_HOMEPAGE_FAQ, REWARDS_FAQ and the bare FAQ are separate
     * values.
     */
    public static final String ACCOUNT_FAQ = "Account/FAQ";
    /**********************************Account end********************************/


    /**********************************Personal center start********************************/
    public static final String PERSONAL_HOMEPAGE = "Persaonal homepage";
    /**
     * Actions on the user's own homepage; all thirteen values begin with "Personal homepage/".
     */
    public static final String PERSONAL_HOMEPAGE_FANS = "Personal homepage/Fans list";
    public static final String PERSONAL_HOMEPAGE_FOLLOW = "Personal homepage/Follow list";
    public static final String PERSONAL_HOMEPAGE_VERIFICATION = "Personal homepage/Verification";
    public static final String PERSONAL_HOMEPAGE_LEVEL = "Personal homepage/Level";
    /**
     * The same action text appears as EDIT_PROFILE_CHANGE_AVATAR, under a different screen part.
     */
    public static final String PERSONAL_HOMEPAGE_CHANGE_AVATAR = "Personal homepage/Change avatar";
    public static final String PERSONAL_HOMEPAGE_EDIT = "Personal homepage/Edit";
    public static final String PERSONAL_HOMEPAGE_REWARDS = "Personal homepage/Rewards";
    public static final String PERSONAL_HOMEPAGE_REFERRAL = "Personal homepage/Referral";
    public static final String PERSONAL_HOMEPAGE_ACCOUNT = "Personal homepage/Account";
    public static final String PERSONAL_HOMEPAGE_SETTINGS = "Personal homepage/Settings";
    public static final String PERSONAL_HOMEPAGE_FAQ = "Personal homepage/FAQ";
    public static final String PERSONAL_HOMEPAGE_FEEDBACK = "Personal homepage/Feedback";
    /**
     * The action text "Contribution list" is also the bare CONTRIBUTION_LIST screen name further
     * down.
     */
    public static final String PERSONAL_HOMEPAGE_CONTRIBUTION_LIST = "Personal homepage/Contribution list";
    /**********************************Personal center end********************************/

    /**********************************Other's personal homepage ********************************/
    public static final String OTHER_PERSONAL_HOMEPAGE = "Other’s personal homepage";
    /**
     * These values use the typographic apostrophe ’ rather than the ASCII one, so a label typed
     * with a plain apostrophe will not equal them.
     */
    public static final String OTHER_PERSONAL_HOMEPAGE_FOLLOW = "Other’s personal homepage/Follow";
    /**
     * Follow and Unfollow are two separate labels, not one toggled label.
     */
    public static final String OTHER_PERSONAL_HOMEPAGE_UNFOLLOW = "Other’s personal homepage/Unfollow";
    public static final String OTHER_PERSONAL_HOMEPAGE_FANS_LIST = "Other’s personal homepage/Fans list";
    public static final String OTHER_PERSONAL_HOMEPAGE_FOLLOW_LIST = "Other’s personal homepage/Follow list";
    public static final String OTHER_PERSONAL_HOMEPAGE_CONTRIBUTION_LIST = "Other’s personal homepage/Contribution list";
    public static final String OTHER_PERSONAL_HOMEPAGE_PRIVATE_CHAT = "Other’s personal homepage/Private chat";
    /**
     * Play and Replay, on the next line, are distinct actions with distinct values.
     */
    public static final String OTHER_PERSONAL_HOMEPAGE_PLAY = "Other’s personal homepage/Play";
    public static final String OTHER_PERSONAL_HOMEPAGE_REPLAY = "Other’s personal homepage/Replay";
    /**********************************Other's personal homepage end********************************/

    /**********************************Edit profile ********************************/
    public static final String EDIT_PROFILE = "Edit profile";
    /**
     * Field-level actions on the profile editor; each field gets its own label.
     */
    public static final String EDIT_PROFILE_CHANGE_AVATAR = "Edit profile/Change avatar";
    public static final String EDIT_PROFILE_NICKNAME = "Edit profile/Nickname";
    public static final String EDIT_PROFILE_BIRTH = "Edit profile/Birth";
    public static final String EDIT_PROFILE_MOTTO = "Edit profile/Motto";
    public static final String EDIT_PROFILE_GENDER = "Edit profile/Gender";
    /**
     * Saving is labelled apart from the edits to the individual fields.
     */
    public static final String EDIT_PROFILE_SAVE = "Edit profile/Save";
    /**********************************Edit profile end********************************/


    /**********************************Live streaming  ********************************/
    public static final String LIVE_STREAMING = "Live streaming";
    /**
     * The constant names shorten the screen to LIVE_STREAM, while the values spell out "Live
     * streaming".
     */
    public static final String LIVE_STREAM_CHAT = "Live streaming/Chat";
    public static final String LIVE_STREAM_PRIVATE_CHAT = "Live streaming/Private chat";
    /**
     * As in the watch group, the constant says CLEAN and the value says "Clean screen".
     */
    public static final String LIVE_STREAM_CLEAN = "Live streaming/Clean screen";
    public static final String LIVE_STREAM_EXIT = "Live streaming/Exit";
    /**
     * The constant says BEAUTIFY, while the value reads "Beautify face".
     */
    public static final String LIVE_STREAM_BEAUTIFY = "Live streaming/Beautify face";
    /**
     * The value reads "Rotate camera", with no space missing in the text.
     */
    public static final String LIVE_STREAM_ROTATE_CAMERA= "Live streaming/Rotate camera";
    public static final String LIVE_STREAM_MUTE = "Live streaming/Mute";
    public static final String LIVE_STREAM_SHARE = "Live streaming/Share";
    /**********************************Live streaming end ********************************/


    /**********************************Follwed users list ********************************/
    public static final String FOLLOWED_USERS_LIST = "Followed users list";
    /**
     * Two click actions on the followed users list; the value spells out "Click popular".
     */
    public static final String FOLLOWED_USERS_LIST_POPULAR = "Followed users list/Click popular";
    /**
     * The same "Click item" action text appears under the contribution and fans lists.
     */
    public static final String FOLLOWED_USERS_LIST_ITEM = "Followed users list/Click item";
    /**********************************Follwed users list end ********************************/


    /********************************Start stream ***************************************/
    public static final String START_STREAM = "Start stream";
    /**
     * Steps of starting a stream: picking a topic, going live, or exiting.
     */
    public static final String START_STREAM_SELECT_TOPIC = "Start stream/Select topic";
    public static final String START_STREAM_GO_LIVE = "Start stream/Go live";
    public static final String START_STREAM_EXIT = "Start stream/Exit";
    /******************************** Start stream end***************************************/


    /********************************Feedback***************************************/
    public static final String FEEDBACK = "Feedback";
    /********************************Feedback end***************************************/


    /********************************Verification start***************************************/
    public static final String VERIFICATION = "Verification";
    /**
     * Verification actions. "Obtain" also appears under "Sign up", with a different screen part.
     */
    public static final String VERIFICATION_SUBMIT = "Verification/Submit";
    public static final String VERIFICATION_OBTAIN = "Verification/Obtain";
    /********************************Verification end ***************************************/


    /********************************Rewards***************************************/
    public static final String REWARDS = "Rewards";
    /**
     * Repeats the screen name as its action, like "Sign up/Sign up".
     */
    public static final String REWARDS_REWARDS = "Rewards/Rewards";
    public static final String REWARDS_EXCHANGES = "Rewards/Exchanges";
    /**
     * WITHDRAW and WITHDRAWS differ only by a final "s", in both name and value, so they are two
     * distinct labels.
     */
    public static final String REWARDS_WITHDRAW = "Rewards/Withdraw";
    public static final String REWARDS_WITHDRAWS = "Rewards/Withdraws";
    /**
     * The constant says RECEIVED, while the value reads "Gifts received".
     */
    public static final String REWARDS_GIFT_RECEIVED = "Rewards/Gifts received";
    public static final String REWARDS_EXCHANGE = "Rewards/Exchange";
    /**
     * This group's FAQ label, kept separate from the other FAQ values.
     */
    public static final String REWARDS_FAQ = "Rewards/FAQ ";

    /********************************Rewards end ***************************************/


    /********************************Level***************************************/
    public static final String LEVEL = "Level";
    /********************************Level end ***************************************/


    /********************************Settings start***************************************/
    public static final String SETTINGS = "Settings";
    /**
     * Settings actions, each a plain "Settings/..." value.
     */
    public static final String SETTINGS_LOGOUT = "Settings/Log out";
    /**
     * The constant says CLEAR, while the value reads "Clear cache".
     */
    public static final String SETTINGS_CLEAR = "Settings/Clear cache";
    public static final String SETTINGS_CHANGE_PASSWORD = "Settings/Change password";
    public static final String SETTINGS_ABOUT = "Settings/About 2blive";
    /********************************Settings end ***************************************/


    /********************************Referral ***************************************/
    public static final String REFERRAL = "Referral";
    /**
     * Sharing targets on the referral screen, each named after the service it refers to.
     */
    public static final String REFERRAL_WHATSAPP = "Referral/WhatsApp";
    public static final String REFERRAL_TWITTER = "Referral/Twitter";
    public static final String REFERRAL_FACEBOOK = "Referral/Facebook";
    /**
     * Copy is the only target here not named after a service.
     */
    public static final String REFERRAL_COPY = "Referral/Copy";
    /********************************Referral end ***************************************/


    /********************************User contribution list start***************************************/
    public static final String CONTRIBUTION_LIST = "Contribution list";
    /**
     * Uses "Click item", like FOLLOWED_USERS_LIST_ITEM, under its own screen part.
     */
    public static final String CONTRIBUTION_LIST_ITEM = "Contribution list/Click item";
    /********************************User contribution list end ***************************************/


    /********************************User fans list start***************************************/
    public static final String FANS_LIST = "Fans list";
    /**
     * These two use "Fans" as the screen part, not the "Fans list" screen name above.
     */
    public static final String FANS_ITEM = "Fans/Click item";
    public static final String FANS_FOLLOW = "Fans/Follow";
    /********************************User fans list end ***************************************/


    /********************************Change password start***************************************/
    public static final String CHANGE_PASSWORD = "Change password";
    /**
     * The one action label for the change-password screen.
     */
    public static final String CHANGE_PASSWORD_SAVE = "Change password/Save";
    /********************************Change password end ***************************************/


    /****************End mark****************/
    public static final String SPLASH = "Splash";
    /**
     * SPLASH and FAQ are standalone screen names; no action labels share their prefix.
     */
    public static final String FAQ = "FAQ";
}

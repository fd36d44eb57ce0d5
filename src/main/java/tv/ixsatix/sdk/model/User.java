/*
 * Models a user profile as bound from JSON by Gson: identity, profile text, wallet and gift
 * counters, follow counts and role flags, each tied to a wire key by @SerializedName. Accessors
 * store and return values unchanged, and keys absent from the JSON leave 0, false or null. The one
 * piece of logic is equals(User), which compares identity and profile fields one by one and treats
 * a null string on either side as a match.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so default serialization derives one from the class shape, and
 * any field change prevents reading older serialized copies.
 */
public class User implements Serializable {

    @SerializedName("id")
    private long id;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("channel")
    private int channel;
    @SerializedName("sns")
    private int sns;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("gender")
    private int gender;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("account")
    private String account;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("public_id")
    private String publicId;
    @SerializedName("sign")
    private int sign;
    @SerializedName("motto")
    private String motto;
    /**
     * value = is the explicit form of the same annotation; it maps national_code exactly as the
     * plain form does for the other fields.
     */
    @SerializedName(value = "national_code")
    private String nationalCode;

    @SerializedName("level")
    private int level;
    /**
     * Gson binds by field, so the accessor names isFollowed and setFollowed have no effect on the
     * JSON key is_followed.
     */
    @SerializedName("is_followed")
    private boolean isFollowed;
    @SerializedName("wallet_diamonds")
    private long walletDiamonds;
    @SerializedName("wallet_coins")
    private long walletCoins;
    @SerializedName("im_user_id")
    private String imUserId;
    @SerializedName("gift_received")
    private long giftReceived;
    @SerializedName("billboard_item_amount")
    private long billboardItemAmount;
    @SerializedName("gift_sent")
    private long giftSent;
    @SerializedName("total_spent_coin")
    private long totalSpentCoin;


    /**
     * These snake_case fields keep their Java names while the JSON keys come from the annotations,
     * so liked_count fills total_liker.
     */
    @SerializedName("total_followee")
    private long total_followee;
    @SerializedName("total_follower")
    private long total_follower;
    @SerializedName("liked_count")
    private long total_liker;
    /**
     * is_star and is_moderator arrive as ints, not booleans; nothing in this class reads them as
     * flags.
     */
    @SerializedName("is_star")
    private int isStar;
    @SerializedName("is_moderator")
    private int isModerator;
    /**
     * user_privileges is a nested JSON object mapped to MyPrivilege; privilege_code below is a
     * separate integer key.
     */
    @SerializedName("user_privileges")
    private MyPrivilege myPrivilege;
    @SerializedName("privilege_code")
    private int privilegeCode;

    @SerializedName("is_authed_as_host")
    private boolean isAuthedAsHost;

    /**
     * follows and likes are separate keys from total_followee, total_follower and liked_count, and
     * nothing here relates them.
     */
    @SerializedName("follows")
    private long follows;
    @SerializedName("likes")
    private long likes;


    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTotal_followee() {
        return total_followee;
    }

    public void setTotal_followee(long total_followee) {
        this.total_followee = total_followee;
    }

    public long getTotal_follower() {
        return total_follower;
    }

    public void setTotal_follower(long total_follower) {
        this.total_follower = total_follower;
    }

    public long getTotal_liker() {
        return total_liker;
    }

    public void setTotal_liker(long total_liker) {
        this.total_liker = total_liker;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSns() {
        return sns;
    }

    public void setSns(int sns) {
        this.sns = sns;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public long getWalletDiamonds() {
        return walletDiamonds;
    }

    public void setWalletDiamonds(long walletDiamonds) {
        this.walletDiamonds = walletDiamonds;
    }

    public long getWalletCoins() {
        return walletCoins;
    }

    public void setWalletCoins(long walletCoins) {
        this.walletCoins = walletCoins;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public long getGiftReceived() {
        return giftReceived;
    }

    public void setGiftReceived(long giftReceived) {
        this.giftReceived = giftReceived;
    }

    public long getBillboardItemAmount() {
        return billboardItemAmount;
    }

    public void setBillboardItemAmount(long billboardItemAmount) {
        this.billboardItemAmount = billboardItemAmount;
    }

    public long getGiftSent() {
        return giftSent;
    }

    public void setGiftSent(long giftSent) {
        this.giftSent = giftSent;
    }

    public long getTotalSpentCoin() {
        return totalSpentCoin;
    }

    public void setTotalSpentCoin(long totalSpentCoin) {
        this.totalSpentCoin = totalSpentCoin;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public int getIsModerator() {
        return isModerator;
    }

    public void setIsModerator(int isModerator) {
        this.isModerator = isModerator;
    }

    public MyPrivilege getMyPrivilege() {
        return myPrivilege;
    }

    public void setMyPrivilege(MyPrivilege myPrivilege) {
        this.myPrivilege = myPrivilege;
    }

    public int getPrivilegeCode() {
        return privilegeCode;
    }

    public void setPrivilegeCode(int privilegeCode) {
        this.privilegeCode = privilegeCode;
    }

    public boolean isAuthedAsHost() {
        return isAuthedAsHost;
    }

    public void setAuthedAsHost(boolean authedAsHost) {
        isAuthedAsHost = authedAsHost;
    }

    public long getFollows() {
        return follows;
    }

    public void setFollows(long follows) {
        this.follows = follows;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    /**
     * Takes a User, not Object, so it overloads Object.equals rather than overriding it;
     * collections, and any caller holding the argument as Object, use the inherited identity
     * check, and hashCode is not redefined. The argument must be non-null, because another.id is
     * read at once and a null throws NullPointerException. Ints and longs must match exactly,
     * while each string matches when either side is null or both are equal. Example: with all else
     * equal, if A has mobile null, B has x and C has y, then A equals B and A equals C, but B does
     * not equal C.
     */
    public boolean equals(User another) {
        // The comparison leaves out isFollowed, the wallet and gift counters, the follow and like
        // counts, isStar, isModerator, myPrivilege, privilegeCode and isAuthedAsHost, so two users
        // that differ only in these compare equal.
        return (this.id == another.id
                && this.userId == another.userId
                && this.channel == another.channel
                && this.sns == another.sns
                && (this.avatar == null || another.avatar == null || this.avatar.equals(another.avatar))
                && this.gender == another.gender
                && (this.mobile == null || another.mobile == null || this.mobile.equals(another.mobile))
                && (this.account == null || another.account == null || this.account.equals(another.account))
                && (this.nickname == null || another.nickname == null || this.nickname.equals(another.nickname))
                && (this.publicId == null || another.publicId == null || this.publicId.equals(another.publicId))
                && (this.motto == null || another.motto == null || this.motto.equals(another.motto))
                && (this.nationalCode == null || another.nationalCode == null || this.nationalCode.equals(another.nationalCode))
                && (this.imUserId == null || another.imUserId == null || this.imUserId.equals(another.imUserId))
                && this.sign == another.sign && this.level == another.level);
    }
}

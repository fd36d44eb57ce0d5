/*
 * Holds a user profile as Gson reads it: identity fields, social counts and two wallet balances,
 * each bound to the key in its annotation. Counts and balances are longs, while gender, level and
 * sign are ints. Strings stay null and numbers 0 when their keys are missing. Nothing here is
 * computed; every value is only stored and returned.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileInfo implements Serializable {
    @SerializedName("avatar")
    private String avatar;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("gender")
    private int gender;

    @SerializedName("level")
    private int level;

    /**
     * A String, not a number, so the id is kept as text exactly as received.
     */
    @SerializedName("public_id")
    private String public_id;

    @SerializedName("sign")
    private int sign;

    @SerializedName("motto")
    private String motto;

    /**
     * Followee and follower counts arrive as separate keys and are not checked against each other.
     */
    @SerializedName("total_followee")
    private long total_followee;

    @SerializedName("total_follower")
    private long total_follower;

    /**
     * The JSON key is liked_count, while the field and its accessors say total_liker. The
     * annotation decides the key, so renaming the field does not change what is read.
     */
    @SerializedName("liked_count")
    private long total_liker;

    /**
     * Both wallet balances are longs, so values above the int range fit.
     */
    @SerializedName("wallet_diamonds")
    private long wallet_diamonds;

    @SerializedName("wallet_coins")
    private long wallet_coins;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPublic_id() {
        return public_id;
    }

    public void setPublic_id(String public_id) {
        this.public_id = public_id;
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

    public long getWallet_diamonds() {
        return wallet_diamonds;
    }

    public void setWallet_diamonds(long wallet_diamonds) {
        this.wallet_diamonds = wallet_diamonds;
    }

    public long getWallet_coins() {
        return wallet_coins;
    }

    public void setWallet_coins(long wallet_coins) {
        this.wallet_coins = wallet_coins;
    }
}

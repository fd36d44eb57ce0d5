/*
 * Describes one sent gift and its receiver as Gson reads it, with each field tied to the
 * snake_case key in its annotation. Compared with the received-gift record, it carries coins
 * instead of diamonds and adds the gift's name and image. Most fields are package-private, so code
 * in this package can bypass the accessors; userPrivileges and sent_time are private.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftSendRecord implements Serializable {
    @SerializedName("gift_id")
    int gift_id;

    @SerializedName("gift_code")
    int gift_code;

    /**
     * An int. A value outside the int range or with a fraction makes Gson's parse throw rather
     * than round.
     */
    @SerializedName("coins")
    int coins;

    @SerializedName("receiver_id")
    int receiver_id;

    @SerializedName("receiver_name")
    String receiver_name;

    @SerializedName("receiver_avatar")
    String receiver_avatar;

    @SerializedName("receiver_gender")
    int receiver_gender;

    @SerializedName("receiver_level")
    int receiver_level;

    @SerializedName("gift_name")
    String gift_name;

    /**
     * Held as received; no URL check or rewriting happens here.
     */
    @SerializedName("gift_img")
    String gift_img;

    /**
     * Mapped from the key receiver_privilege_list; the annotation fixes the key whatever the field
     * or its accessors are called.
     */
    @SerializedName("receiver_privilege_list")
    private MyPrivilege userPrivileges;

    /**
     * A long kept exactly as received. Its accessors sit first in the class but behave like all
     * the others.
     */
    @SerializedName("sent_time")
    private long sent_time;

    public long getSent_time() {
        return sent_time;
    }

    public void setSent_time(long sent_time) {
        this.sent_time = sent_time;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_code() {
        return gift_code;
    }

    public void setGift_code(int gift_code) {
        this.gift_code = gift_code;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_avatar() {
        return receiver_avatar;
    }

    public void setReceiver_avatar(String receiver_avatar) {
        this.receiver_avatar = receiver_avatar;
    }

    public int getReceiver_gender() {
        return receiver_gender;
    }

    public void setReceiver_gender(int receiver_gender) {
        this.receiver_gender = receiver_gender;
    }

    public int getReceiver_level() {
        return receiver_level;
    }

    public void setReceiver_level(int receiver_level) {
        this.receiver_level = receiver_level;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_img() {
        return gift_img;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public MyPrivilege getUserPrivileges() {
        return userPrivileges;
    }

    public void setUserPrivileges(MyPrivilege userPrivileges) {
        this.userPrivileges = userPrivileges;
    }
}

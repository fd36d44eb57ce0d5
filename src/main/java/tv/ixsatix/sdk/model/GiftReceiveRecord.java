/*
 * Describes one received gift and its sender, filled by Gson from the snake_case keys in the
 * annotations. Fields with no access modifier are package-private, so other classes in this
 * package can read or write them without the accessors.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftReceiveRecord implements Serializable {
    @SerializedName("gift_id")
    int gift_id;

    @SerializedName("gift_code")
    int gift_code;

    /**
     * Counted as an int; a missing or null key leaves it 0.
     */
    @SerializedName("diamonds")
    int diamonds;

    @SerializedName("sender_id")
    int sender_id;

    /**
     * String fields like this stay null when their keys are missing.
     */
    @SerializedName("sender_name")
    String sender_name;

    @SerializedName("sender_avatar")
    String sender_avatar;

    @SerializedName("sender_gender")
    int sender_gender;

    @SerializedName("sender_level")
    int sender_level;

    /**
     * Bound to the key receiver_privilege_list, so renaming the Java field or its accessors leaves
     * the JSON mapping unchanged.
     */
    @SerializedName("receiver_privilege_list")
    private MyPrivilege userPrivileges;

    /**
     * Unlike the fields above it is private and a long, so values beyond the int range fit.
     */
    @SerializedName("sent_time")
    private long sent_time;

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

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_avatar() {
        return sender_avatar;
    }

    public void setSender_avatar(String sender_avatar) {
        this.sender_avatar = sender_avatar;
    }

    public int getSender_gender() {
        return sender_gender;
    }

    public void setSender_gender(int sender_gender) {
        this.sender_gender = sender_gender;
    }

    public int getSender_level() {
        return sender_level;
    }

    public void setSender_level(int sender_level) {
        this.sender_level = sender_level;
    }

    public MyPrivilege getUserPrivileges() {
        return userPrivileges;
    }

    public void setUserPrivileges(MyPrivilege userPrivileges) {
        this.userPrivileges = userPrivileges;
    }

    public long getSent_time() {
        return sent_time;
    }

    public void setSent_time(long sent_time) {
        this.sent_time = sent_time;
    }
}

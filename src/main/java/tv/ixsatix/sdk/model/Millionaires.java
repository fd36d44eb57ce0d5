/*
 * Represents one ranked sender entry, with Gson mapping snake_case JSON keys onto camelCase
 * fields, such as sender_id to senderId. Every field is private and read or written only through
 * its accessors.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Millionaires implements Serializable {
    @SerializedName("sender_id")
    private int senderId;

    /**
     * An int. Gson's parse fails with an exception if the JSON number exceeds the int range or has
     * a fraction.
     */
    @SerializedName("diamond_amount")
    private int diamondAmount;

    @SerializedName("sender_name")
    private String senderName;

    @SerializedName("sender_avatar")
    private String senderAvatar;

    @SerializedName("sender_gender")
    private int senderGender;

    @SerializedName("sender_level")
    private int senderLevel;

    /**
     * A single int read from sender_privilege, unlike the records that carry a MyPrivilege object.
     */
    @SerializedName("sender_privilege")
    private int senderPrivilege;

    /**
     * The rank arrives from the JSON as is. No ordering or ranking is computed here, and an absent
     * key leaves it 0.
     */
    @SerializedName("rank")
    private int rank;

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getDiamondAmount() {
        return diamondAmount;
    }

    public void setDiamondAmount(int diamondAmount) {
        this.diamondAmount = diamondAmount;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public int getSenderGender() {
        return senderGender;
    }

    public void setSenderGender(int senderGender) {
        this.senderGender = senderGender;
    }

    public int getSenderLevel() {
        return senderLevel;
    }

    public void setSenderLevel(int senderLevel) {
        this.senderLevel = senderLevel;
    }

    public int getSenderPrivilege() {
        return senderPrivilege;
    }

    public void setSenderPrivilege(int senderPrivilege) {
        this.senderPrivilege = senderPrivilege;
    }
}

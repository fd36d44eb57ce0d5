/*
 * Holds one entry of the private-chat contact list: user fields under the same JSON keys as the
 * follow-list models, plus the im_user_id and the latest message with its timestamp. Every field
 * except followed has both a getter and a setter, so an entry can be filled by Gson or built and
 * updated field by field; followed can be set but not read back through this class.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A private-chat contact, built on the client from users and stored messages; keys as in User.
 */
public class ChatContact implements Serializable {
    /**
     * id and level are boxed, so an absent value stays null instead of 0; unboxing them into long
     * or int then throws NullPointerException.
     */
    @SerializedName("id")
    private Long id;
    /**
     * The JSON key nickname fills the field name, which getName and setName use.
     */
    @SerializedName("nickname")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("gender")
    private int gender;
    @SerializedName("level")
    private Integer level;
    @SerializedName("is_followed")
    private boolean followed;
    @SerializedName("im_user_id")
    private String imUserId;
    @SerializedName("last_message")
    private String lastMessage;
    /**
     * A primitive, so a missing last_timestamp key reads as 0.
     */
    @SerializedName("last_timestamp")
    private long lastTimestamp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }
}

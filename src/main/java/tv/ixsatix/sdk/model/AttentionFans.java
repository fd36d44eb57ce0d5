/*
 * Holds one user row of a follow list as Gson fills it from the annotated keys. Only the followed
 * flag has a setter, so the follow state can be changed locally while every other field changes
 * only by parsing.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A followed or following user; keys as in User.
 */
public class AttentionFans implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("gender")
    private int gender;
    @SerializedName("level")
    private int level;
    @SerializedName("motto")
    private String motto;
    /**
     * The JSON key is_followed maps to followed; a response without it leaves the flag false.
     */
    @SerializedName("is_followed")
    private boolean followed;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public String getMotto() {
        return motto;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}

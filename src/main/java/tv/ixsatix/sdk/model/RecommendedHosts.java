/*
 * Two User lists parsed from follows and likes. Either stays null when its key is missing, so
 * check before use.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendedHosts implements Serializable {
    @SerializedName("follows")
    private List<User> follows;
    @SerializedName("likes")
    private List<User> likes;

    public List<User> getFollows() {
        return follows;
    }

    public List<User> getLikes() {
        return likes;
    }
}

/*
 * Groups watchers read from JSON: a members count, a daily_watch_time value and a list of User
 * objects, with plain accessors.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WatcherCluster implements Serializable {
    /**
     * members is a separate key, and nothing here ties it to the size of the list.
     */
    @SerializedName("members")
    private long members;
    /**
     * The field name watchedTime differs from its key, daily_watch_time.
     */
    @SerializedName("daily_watch_time")
    private long watchedTime;
    @SerializedName("list")
    private List<User> watcherList;


    public long getMembers() {
        return members;
    }

    public void setMembers(long members) {
        this.members = members;
    }

    public long getWatchedTime() {
        return watchedTime;
    }

    public void setWatchedTime(long watchedTime) {
        this.watchedTime = watchedTime;
    }

    public List<User> getWatcherList() {
        return watcherList;
    }

    public void setWatcherList(List<User> watcherList) {
        this.watcherList = watcherList;
    }
}

/*
 * Holds a reward record's int list value and its received flag as bound from JSON by Gson.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WatchRewardRecord implements Serializable {
    /**
     * The JSON key list is bound here to a single int, not to an array.
     */
    @SerializedName("list")
    private int list;
    @SerializedName("received")
    private boolean received;

    public int getList() {
        return list;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public void setList(int list) {
        this.list = list;
    }
}

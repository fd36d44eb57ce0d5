/*
 * Two lists of integer ids parsed by Gson. A missing key leaves its list null rather than empty,
 * so check before iterating.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Ids of the honors and levels a user holds.
 */
public class MyPrivilege implements Serializable {
    @SerializedName("honors")
    private List<Integer> honors;
    @SerializedName("levels")
    private List<Integer> levels;

    public List<Integer> getHonors() {
        return honors;
    }

    public List<Integer> getLevels() {
        return levels;
    }
}

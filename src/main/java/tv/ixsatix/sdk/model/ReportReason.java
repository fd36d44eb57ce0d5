/*
 * The list of reason strings under reasons, which is null if the key is absent.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportReason implements Serializable {
    @SerializedName("reasons")
    private List<String> reasons;

    public List<String> getReasons() {
        return reasons;
    }
}

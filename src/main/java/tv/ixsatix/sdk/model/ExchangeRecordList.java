/*
 * Wraps the list key of a response; getList returns null, not an empty list, when the key is
 * absent.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExchangeRecordList implements Serializable {
    @SerializedName("list")
    private List<ExchangeRecord> list;

    public List<ExchangeRecord> getList() {
        return list;
    }
}

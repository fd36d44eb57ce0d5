/*
 * Wraps the list under the list key, which Gson leaves null if the key is missing.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaymentRecordList implements Serializable {
    @SerializedName("list")
    private List<PaymentRecord> list;

    public List<PaymentRecord> getList() {
        return list;
    }
}

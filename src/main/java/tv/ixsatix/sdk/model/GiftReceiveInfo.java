/*
 * Wraps a page of received-gift records with a bulletin count, as Gson builds it from the keys
 * bulletin_number and records.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftReceiveInfo implements Serializable {
    @SerializedName("bulletin_number")
    int bulletin_number;

    /**
     * Null, not empty, when the key is absent from the JSON.
     */
    @SerializedName("records")
    List<GiftReceiveRecord> records;

    public int getBulletin_number() {
        return bulletin_number;
    }

    public void setBulletin_number(int bulletin_number) {
        this.bulletin_number = bulletin_number;
    }

    public List<GiftReceiveRecord> getRecords() {
        return records;
    }

    public void setRecords(List<GiftReceiveRecord> records) {
        this.records = records;
    }
}

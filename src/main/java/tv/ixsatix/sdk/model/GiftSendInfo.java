/*
 * Mirrors the received-gift wrapper for sent gifts: a bulletin count plus a list of GiftSendRecord
 * entries, which Gson reads from bulletin_number and records.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftSendInfo implements Serializable {
    @SerializedName("bulletin_number")
    int bulletin_number;

    /**
     * Stays null, not an empty list, when the key is absent.
     */
    @SerializedName("records")
    List<GiftSendRecord> records;

    public int getBulletin_number() {
        return bulletin_number;
    }

    public void setBulletin_number(int bulletin_number) {
        this.bulletin_number = bulletin_number;
    }

    public List<GiftSendRecord> getRecords() {
        return records;
    }

    public void setRecords(List<GiftSendRecord> records) {
        this.records = records;
    }
}

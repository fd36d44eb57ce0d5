/*
 * Holds one gift definition that Gson parses from server JSON, with each field bound to its
 * snake_case key through @SerializedName. A missing key leaves its field at 0 or null. The server
 * fields have getters only, so they are fixed after parsing, and the selected flag is the only
 * mutable state.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * effect: 1 small gift, 2 FlashView animation.
 */
public class GiftEntity implements Serializable {
    @SerializedName("gift_id")
    private int giftId;
    @SerializedName("gift_code")
    private String giftCode;
    @SerializedName("gift_name")
    private String giftName;
    @SerializedName("coins")
    private int coins;
    @SerializedName("count")
    private long count;
    @SerializedName("exp_value")
    private long expValue;
    @SerializedName("effect")
    private int effect;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("display_image")
    private String displayImage;
    @SerializedName("display_time")
    private long displayTime;
    // client-only grid selection, never sent by the server
    private transient boolean selected;

    public int getGiftId() {
        return giftId;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getCoins() {
        return coins;
    }

    public long getCount() {
        return count;
    }

    public long getExpValue() {
        return expValue;
    }

    public int getEffect() {
        return effect;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    /**
     * Reads false on any copy made by Java serialization or Gson, because both skip transient
     * fields, so selection does not survive a round trip.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

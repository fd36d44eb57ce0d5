/*
 * Pairs a GiftEntity with the number sent and the sender's id, name, avatar and level. Gson fills
 * it from the @SerializedName keys, and every field also has a setter, so an entry can be built by
 * hand.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the gift-show queue.
 */
public class GiftVo implements Serializable {
    @SerializedName("gift")
    private GiftEntity gift;
    /**
     * The number, id and level are boxed, so a missing key leaves them null rather than 0, and
     * unboxing them without a null check throws.
     */
    @SerializedName("gift_number")
    private Integer giftNumber;
    @SerializedName("sender_id")
    private Long senderId;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("sender_avatar")
    private String senderAvatar;
    @SerializedName("sender_level")
    private Integer senderLevel;

    public GiftEntity getGift() {
        return gift;
    }

    public void setGift(GiftEntity gift) {
        this.gift = gift;
    }

    public Integer getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(Integer giftNumber) {
        this.giftNumber = giftNumber;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public Integer getSenderLevel() {
        return senderLevel;
    }

    public void setSenderLevel(Integer senderLevel) {
        this.senderLevel = senderLevel;
    }
}

/*
 * Holds one chat message as twenty boxed or String fields, which Gson maps to JSON keys equal to
 * the field names whether or not a field carries @SerializedName. Every field is nullable, so a
 * key missing from the payload stays null. A getter such as getLevel then throws
 * NullPointerException if its result is unboxed into an int. Instances are built empty for Gson,
 * from an id alone, or through the all-fields constructor, and are then read and changed through
 * plain getters and setters.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * xmpp 消息
 */
public class ChatMessage implements Serializable {
  /**
   * Left unannotated like from_jid, to_jid, likes, to_name, to_avatar and to_level. Gson still
   * maps each of these to a key equal to its name, so adding or removing a same-named annotation
   * changes nothing.
   */
  private Long id;

  @SerializedName("name")
  private String name;
  @SerializedName("level")
  private Integer level;
  @SerializedName("avatar")
  private String avatar;
  @SerializedName("message")
  private String message;
  @SerializedName("type")
  private Integer type;
  @SerializedName("timestamp")
  private Long timestamp;
  /**
   * Both jid fields are plain Strings with no format check, and the all-fields constructor takes
   * them side by side, so swapping those two arguments still compiles.
   */
  private String from_jid;
  private String to_jid;
  @SerializedName("sender_id")
  private Long sender_id;
  @SerializedName("sender_im_id")
  private String sender_im_id;
  @SerializedName("combo")
  private Integer combo;
  @SerializedName("gift")
  private String gift;
  @SerializedName("gift_received")
  private Long gift_received;
  private Long likes;
  private String to_name;
  private String to_avatar;
  private Integer to_level;
  @SerializedName("coins")
  private Integer coins;
  @SerializedName("share_to")
  private String share_to;

  /**
   * Gson calls this no-arg constructor when deserializing, so fields missing from the JSON keep
   * their null defaults.
   */
  public ChatMessage() {
  }

  /**
   * Sets only id; the other nineteen fields stay null.
   */
  public ChatMessage(Long id) {
    this.id = id;
  }

  /**
   * Assigns all twenty fields in declaration order. Many parameters share a type, such as the
   * Strings from_jid and to_jid or the Integers combo and coins, so the compiler cannot catch
   * arguments passed in the wrong position.
   */
  public ChatMessage(Long id, String name, Integer level, String avatar, String message, Integer type, Long timestamp, String from_jid, String to_jid, Long sender_id, String sender_im_id, Integer combo,String gift, Long gift_received, Long likes, String to_name, String to_avatar, Integer to_level, Integer coins, String share_to) {
    this.id = id;
    this.name = name;
    this.level = level;
    this.avatar = avatar;
    this.message = message;
    this.type = type;
    this.timestamp = timestamp;
    this.from_jid = from_jid;
    this.to_jid = to_jid;
    this.sender_id = sender_id;
    this.sender_im_id = sender_im_id;
    this.combo = combo;
    this.gift = gift;
    this.gift_received = gift_received;
    this.likes = likes;
    this.to_name = to_name;
    this.to_avatar = to_avatar;
    this.to_level = to_level;
    this.coins = coins;
    this.share_to = share_to;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getLevel() {
    return level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  public String getFrom_jid() {
    return from_jid;
  }

  public void setFrom_jid(String from_jid) {
    this.from_jid = from_jid;
  }

  public String getTo_jid() {
    return to_jid;
  }

  public void setTo_jid(String to_jid) {
    this.to_jid = to_jid;
  }

  public Long getSender_id() {
    return sender_id;
  }

  public void setSender_id(Long sender_id) {
    this.sender_id = sender_id;
  }

  public String getSender_im_id() {
    return sender_im_id;
  }

  public void setSender_im_id(String sender_im_id) {
    this.sender_im_id = sender_im_id;
  }

  public Integer getCombo() {
    return combo;
  }

  public void setCombo(Integer combo) {
    this.combo = combo;
  }

  public String getGift() {
    return gift;
  }

  public void setGift(String gift) {
    this.gift = gift;
  }

  public Long getGift_received() {
    return gift_received;
  }

  public void setGift_received(Long gift_received) {
    this.gift_received = gift_received;
  }

  public Long getLikes() {
    return likes;
  }

  public void setLikes(Long likes) {
    this.likes = likes;
  }

  public String getTo_name() {
    return to_name;
  }

  public void setTo_name(String to_name) {
    this.to_name = to_name;
  }

  public String getTo_avatar() {
    return to_avatar;
  }

  public void setTo_avatar(String to_avatar) {
    this.to_avatar = to_avatar;
  }

  public Integer getTo_level() {
    return to_level;
  }

  public void setTo_level(Integer to_level) {
    this.to_level = to_level;
  }

  public Integer getCoins() {
    return coins;
  }

  public void setCoins(Integer coins) {
    this.coins = coins;
  }

  public String getShare_to() {
    return share_to;
  }

  public void setShare_to(String share_to) {
    this.share_to = share_to;
  }

}

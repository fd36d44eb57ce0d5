/*
 * Holds one stream's details as parsed from JSON by Gson, with each field bound to its wire key
 * through @SerializedName. Plain getters and setters expose the fields with no checks or derived
 * values. Keys missing from the JSON leave the Java defaults: 0 for the counters and ids, and null
 * for strings, lists and the nested User objects. Gson fills the fields reflectively, so the
 * setters serve only callers that build or patch an instance themselves.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field makes previously serialized instances unreadable.
 */
public class StreamDetail implements Serializable {
    @SerializedName("watches")
    private long watches;
    @SerializedName("total_viewers")
    private long totalViewers;
    @SerializedName("watchings")
    private long watchings;
    @SerializedName("likes")
    private long likes;
    /**
     * push_url arrives as a JSON array of strings and is kept as a List in array order.
     */
    @SerializedName("push_url")
    private List<String> pushUrl;
    @SerializedName("duration")
    private long duration;
    @SerializedName("id")
    private long id;

    /**
     * Each element of the play_url_list array is mapped to a PlayUrlList; the single play_url
     * string below is a separate key, and nothing here keeps the two in step.
     */
    @SerializedName("play_url_list")
    private List<PlayUrlList> playUrlList;

    @SerializedName("status")
    private int status;
    @SerializedName("exception_msg")
    private String exceptionMsg;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("play_url")
    private String playUrl;
    @SerializedName("dvr_url")
    private String dvrUrl;
    /**
     * started is kept as the raw JSON string; no parsing into a time happens in this class.
     */
    @SerializedName("started")
    private String started;
    @SerializedName("im_room_name")
    private String imRoomName;
    /**
     * host and viewer are nested JSON objects mapped to User; host_name and host_id further down
     * are separate top-level keys and are neither filled from nor checked against host.
     */
    @SerializedName("host")
    private User host;
    @SerializedName("viewer")
    private User viewer;
    @SerializedName("tag_name")
    private String tagName;
    @SerializedName("subject")
    private String subject;
    @SerializedName("host_name")
    private String hostName;
    @SerializedName("host_id")
    private long hostId;
    @SerializedName("trending_factor")
    private long trendingFactor;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWatches() {
        return watches;
    }

    public void setWatches(long watches) {
        this.watches = watches;
    }

    public long getTotalViewers() {
        return totalViewers;
    }

    public void setTotalViewers(long totalViewers) {
        this.totalViewers = totalViewers;
    }

    public long getWatchings() {
        return watchings;
    }

    public void setWatchings(long watchings) {
        this.watchings = watchings;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public String getImRoomName() {
        return imRoomName;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<String> getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(List<String> pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * Like getPushUrl, this returns the stored list rather than a copy, or null if the key was
     * absent.
     */
    public List<PlayUrlList> getPlayUrlList() {
        return playUrlList;
    }

    public void setPlayUrlList(List<PlayUrlList> playUrlList) {
        this.playUrlList = playUrlList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getDvrUrl() {
        return dvrUrl;
    }

    public void setDvrUrl(String dvrUrl) {
        this.dvrUrl = dvrUrl;
    }

    public User getHost() {
        return host;
    }

    public void setHost(User host) {
        this.host = host;
    }

    public User getViewer() {
        return viewer;
    }

    public void setViewer(User viewer) {
        this.viewer = viewer;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public long getTrendingFactor() {
        return trendingFactor;
    }

    public void setTrendingFactor(long trendingFactor) {
        this.trendingFactor = trendingFactor;
    }
}

/*
 * A poster parsed by Gson, with a nested UrlAndParam object that describes the target of a tap.
 * Neither class has setters, so both are fixed after parsing.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A banner / splash poster. action (a number as text) tells what a tap opens; urlAndParam carries
 * its target and is null for a plain image.
 */
public class Poster implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    /**
     * action arrives as a string, so code that branches on it must parse it to a number and handle
     * text that is not one.
     */
    @SerializedName("action")
    private String action;
    @SerializedName("url_and_param")
    private UrlAndParam urlAndParam;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAction() {
        return action;
    }

    public UrlAndParam getUrlAndParam() {
        return urlAndParam;
    }

    /**
     * Static nested, so Gson can build it on its own. The three ids are longs and read 0 when
     * missing, while url, activityId and eventVersion read null.
     */
    public static class UrlAndParam implements Serializable {
        @SerializedName("url")
        private String url;
        @SerializedName("activity_id")
        private String activityId;
        @SerializedName("event_version")
        private String eventVersion;
        @SerializedName("star_user_id")
        private long starUserId;
        @SerializedName("user_id")
        private long userId;
        @SerializedName("stream_id")
        private long streamId;

        public String getUrl() {
            return url;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getEventVersion() {
            return eventVersion;
        }

        public long getStarUserId() {
            return starUserId;
        }

        public long getUserId() {
            return userId;
        }

        public long getStreamId() {
            return streamId;
        }
    }
}

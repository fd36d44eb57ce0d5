/*
 * Wraps the list under topic_list, which Gson leaves null when the key is absent.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicCluster implements Serializable {
    @SerializedName("topic_list")
    private List<Topic> topicList;

    public List<Topic> getTopicList() {
        return topicList;
    }
}

/*
 * A single condition string parsed by Gson; callers convert it to a number themselves.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * condition holds a number as text.
 */
public class Privilege implements Serializable {
    @SerializedName("condition")
    private String condition;

    public String getCondition() {
        return condition;
    }
}

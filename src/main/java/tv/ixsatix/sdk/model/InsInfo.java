/*
 * Carries an access token and a nested user record parsed by Gson. The Java field names keep the
 * same snake_case as the JSON keys, and neither class has setters.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Instagram access-token answer.
 */
public class InsInfo implements Serializable {
    @SerializedName("access_token")
    private String access_token;
    @SerializedName("user")
    private User user;

    public String getAccess_token() {
        return access_token;
    }

    public User getUser() {
        return user;
    }

    /**
     * Static nested, so Gson can build it without an outer instance. All four fields are strings,
     * the id included, and a missing key reads null.
     */
    public static class User implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("username")
        private String username;
        @SerializedName("full_name")
        private String full_name;
        @SerializedName("profile_picture")
        private String profile_picture;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getProfile_picture() {
            return profile_picture;
        }
    }
}

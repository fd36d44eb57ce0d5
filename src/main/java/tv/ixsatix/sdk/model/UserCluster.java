/*
 * Wraps the User list parsed from users. Unlike the other list wrappers in this package, it has a
 * setter, so callers can replace the list.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserCluster implements Serializable {
    @SerializedName("users")
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}

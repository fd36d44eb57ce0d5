/*
 * Groups two lists of Privilege entries, honors from the key honor and levels from the key level,
 * as Gson fills them.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PrivilegeAll implements Serializable {
    /**
     * The JSON key is singular while the field is plural; either list stays null when its key is
     * absent.
     */
    @SerializedName("honor")
    private List<Privilege> honors;

    @SerializedName("level")
    private List<Privilege> levels;

    public List<Privilege> getLevels() {
        return levels;
    }

    public void setLevels(List<Privilege> levels) {
        this.levels = levels;
    }

    public List<Privilege> getHonors() {
        return honors;
    }

    public void setHonors(List<Privilege> honors) {
        this.honors = honors;
    }
}

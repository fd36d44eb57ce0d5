/*
 * Holds a user's level, experience figures and two privilege structures, as Gson fills them from
 * the annotated keys. exp_limit, exp_value and exp_diff arrive as three separate values, and this
 * class does not compute one from the others.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LevelInfo implements Serializable {
    @SerializedName("level")
    private int level;

    /**
     * Longs, so large experience totals fit.
     */
    @SerializedName("exp_limit")
    private long exp_limit;

    @SerializedName("exp_value")
    private long exp_value;

    @SerializedName("exp_diff")
    private long exp_diff;

    /**
     * userPrivileges comes from user_privileges and privilegesAll from privileges_all. Either
     * stays null when its key is missing, so callers must check before reading the nested lists.
     */
    @SerializedName("user_privileges")
    private MyPrivilege userPrivileges;

    @SerializedName("privileges_all")
    private PrivilegeAll privilegesAll;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getExp_limit() {
        return exp_limit;
    }

    public void setExp_limit(long exp_limit) {
        this.exp_limit = exp_limit;
    }

    public long getExp_value() {
        return exp_value;
    }

    public void setExp_value(long exp_value) {
        this.exp_value = exp_value;
    }

    public long getExp_diff() {
        return exp_diff;
    }

    public void setExp_diff(long exp_diff) {
        this.exp_diff = exp_diff;
    }

    public MyPrivilege getUserPrivileges() {
        return userPrivileges;
    }

    public void setUserPrivileges(MyPrivilege userPrivileges) {
        this.userPrivileges = userPrivileges;
    }

    public PrivilegeAll getPrivilegesAll() {
        return privilegesAll;
    }

    public void setPrivilegesAll(PrivilegeAll privilegesAll) {
        this.privilegesAll = privilegesAll;
    }
}

/*
 * Collects the editable profile fields (nickname, gender, sign, motto and birthday) into a body
 * that Gson writes under the annotated keys.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileRequestBody implements Serializable {
    @SerializedName("nickname")
    private String nickname;

    @SerializedName("gender")
    private int gender;

    @SerializedName("sign")
    private int sign;

    @SerializedName("motto")
    private String motto;

    /**
     * A long whose unit and epoch this class does not fix. An unset birthday is written as 0,
     * since a primitive has no null to omit.
     */
    @SerializedName("birthday")
    private long birthday;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }
}

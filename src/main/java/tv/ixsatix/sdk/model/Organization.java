/*
 * Describes an organization that is either parsed by Gson or built with the full constructor. The
 * no-argument constructor leaves every field at its default.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A featured organization shown in the home header and on its own stream page.
 */
public class Organization implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("logo")
    private String logo;
    @SerializedName("cover")
    private String cover;
    @SerializedName("info")
    private String info;
    @SerializedName("host_id")
    private long hostId;
    @SerializedName("status")
    private int status;

    public Organization() {
    }

    /**
     * Takes the fields in declaration order. Swapping two same-typed arguments, such as logo and
     * cover, still compiles but mixes up the images.
     */
    public Organization(int id, String name, String logo, String cover, String info, long hostId, int status) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.cover = cover;
        this.info = info;
        this.hostId = hostId;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCover() {
        return cover;
    }

    public String getInfo() {
        return info;
    }
}

/*
 * Holds one exchange record that Gson reads from JSON, with each field bound to the snake_case key
 * named in its annotation and exposed through plain accessors. Getter and setter names keep the
 * fields' underscores, so bean-style tools see names such as getUser_id.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExchangeRecord implements Serializable {
    @SerializedName("id")
    private long id;

    @SerializedName("user_id")
    private long user_id;

    @SerializedName("exchange_package_id")
    private long exchange_package_id;

    @SerializedName("exchange_package_count")
    private int exchange_package_count;

    /**
     * An int, while total_coins is a long. If the JSON value lies outside the int range or has a
     * fraction, Gson's parse throws instead of truncating.
     */
    @SerializedName("total_diamonds")
    private int total_diamonds;

    @SerializedName("total_coins")
    private long total_coins;

    /**
     * The numeric status and the text status_name arrive as separate keys, and nothing here keeps
     * them in step.
     */
    @SerializedName("status")
    private int status;

    /**
     * Kept as the raw number from the JSON; no unit or conversion is applied here.
     */
    @SerializedName("created")
    private long created;

    @SerializedName("status_name")
    private String status_name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getExchange_package_id() {
        return exchange_package_id;
    }

    public void setExchange_package_id(long exchange_package_id) {
        this.exchange_package_id = exchange_package_id;
    }

    public int getExchange_package_count() {
        return exchange_package_count;
    }

    public void setExchange_package_count(int exchange_package_count) {
        this.exchange_package_count = exchange_package_count;
    }

    public int getTotal_diamonds() {
        return total_diamonds;
    }

    public void setTotal_diamonds(int total_diamonds) {
        this.total_diamonds = total_diamonds;
    }

    public long getTotal_coins() {
        return total_coins;
    }

    public void setTotal_coins(long total_coins) {
        this.total_coins = total_coins;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }
}

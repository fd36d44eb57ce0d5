/*
 * Holds a user's withdrawal settings as bound from JSON by Gson: auth and card-binding state, the
 * bank card and its holder, a minimum diamond amount and two double rates. Accessors store and
 * return values unchanged, and this class computes no fee or conversion.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawInfo implements Serializable {
    @SerializedName("user_id")
    private long user_id;
    @SerializedName("auth_status")
    private int auth_status;
    /**
     * is_auth and is_bind are booleans while auth_status is a separate int, and no code here keeps
     * them consistent.
     */
    @SerializedName("is_auth")
    private boolean is_auth;
    @SerializedName("is_bind")
    private boolean is_bind;
    @SerializedName("bank_card")
    private String bank_card;
    @SerializedName("bankcard_holder")
    private String bankcard_holder;
    @SerializedName("min_withdraw_diamonds")
    private long min_withdraw_diamonds;
    /**
     * trans_rate and inter_bank_fee are doubles kept as sent; how they combine with a diamond
     * amount is left to callers.
     */
    @SerializedName("trans_rate")
    private double trans_rate;
    @SerializedName("inter_bank_fee")
    private double inter_bank_fee;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    /**
     * This accessor is named is_auth() rather than in the usual getter style; Gson binds the field
     * directly, so the accessor name has no effect on the JSON.
     */
    public boolean is_auth() {
        return is_auth;
    }

    public void setIs_auth(boolean is_auth) {
        this.is_auth = is_auth;
    }

    public boolean is_bind() {
        return is_bind;
    }

    public void setIs_bind(boolean is_bind) {
        this.is_bind = is_bind;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getBankcard_holder() {
        return bankcard_holder;
    }

    public void setBankcard_holder(String bankcard_holder) {
        this.bankcard_holder = bankcard_holder;
    }

    public long getMin_withdraw_diamonds() {
        return min_withdraw_diamonds;
    }

    public void setMin_withdraw_diamonds(long min_withdraw_diamonds) {
        this.min_withdraw_diamonds = min_withdraw_diamonds;
    }

    public double getTrans_rate() {
        return trans_rate;
    }

    public void setTrans_rate(double trans_rate) {
        this.trans_rate = trans_rate;
    }

    public double getInter_bank_fee() {
        return inter_bank_fee;
    }

    public void setInter_bank_fee(double inter_bank_fee) {
        this.inter_bank_fee = inter_bank_fee;
    }
}

/*
 * Plain Serializable holder for the four values sent when binding a bank card. It has no
 * @SerializedName annotations, so Gson keys the JSON with the field names exactly as written.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

public class BindCardRequestBody implements Serializable {
    private int bank_card_type;// 银行卡类型
    /**
     * Primitive, so a body built without calling its setter carries 0 here, as bank_card_type
     * does.
     */
    private long payment_id;// 银行卡渠道ID
    private String bank_card; // 银行卡号
    private String bankcard_holder; //银行卡账户名

    public int getBank_card_type() {
        return bank_card_type;
    }

    public void setBank_card_type(int bank_card_type) {
        this.bank_card_type = bank_card_type;
    }

    public long getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(long payment_id) {
        this.payment_id = payment_id;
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
}

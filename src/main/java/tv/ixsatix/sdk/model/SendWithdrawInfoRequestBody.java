/*
 * Carries a withdrawal request: a money amount, card holder, card number and diamond count. Gson's
 * naming policy takes the JSON keys from the unannotated field names.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

public class SendWithdrawInfoRequestBody implements Serializable {
    /**
     * A double, while diamonds_count is a long; the class does not check that one follows from the
     * other.
     */
    private double amount;

    private String bankcard_holder;

    private String bank_card;

    private long diamonds_count;

    public long getDiamonds_count() {
        return diamonds_count;
    }

    public void setDiamonds_count(long diamonds_count) {
        this.diamonds_count = diamonds_count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBankcard_holder() {
        return bankcard_holder;
    }

    public void setBankcard_holder(String bankcard_holder) {
        this.bankcard_holder = bankcard_holder;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }
}

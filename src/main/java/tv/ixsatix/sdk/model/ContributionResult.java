/*
 * Carries contribution totals: the total diamonds sent and a list of Millionaires entries, read by
 * Gson from total_sent_diamonds and millionaires.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContributionResult implements Serializable{
    /**
     * The annotation keeps the snake_case key, so the field can be renamed without changing the
     * JSON.
     */
    @SerializedName("total_sent_diamonds")
    private int totalSentDiamonds;
    @SerializedName("millionaires")
    private List<Millionaires> millionaires;

    public int getTotalSentDiamonds() {
        return totalSentDiamonds;
    }

    public void setTotalSentDiamonds(int totalSentDiamonds) {
        this.totalSentDiamonds = totalSentDiamonds;
    }

    public List<Millionaires> getMillionaires() {
        return millionaires;
    }

    public void setMillionaires(List<Millionaires> millionaires) {
        this.millionaires = millionaires;
    }
}

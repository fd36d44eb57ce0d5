/*
 * Pairs a country name with its national code, both parsed by Gson as strings and read-only
 * afterwards.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InternationalAreaCode implements Serializable {
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("national_code")
    private String nationalCode;

    public String getCountryName() {
        return countryName;
    }

    public String getNationalCode() {
        return nationalCode;
    }
}

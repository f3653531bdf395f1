/*
 * Gson maps the "countries" key to the list. A missing key leaves the empty default list, while an
 * explicit JSON null gives null.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of the released-countries array.
 */
public class TitanReleasedCountriesResponse {

    @SerializedName("countries")
    @Expose
    private List<Country> countries = new ArrayList<>();

    public List<Country> getCountries() {
        return countries;
    }
}

/*
 * Holder pairing a country name with an id; the id field keeps the name getCountryId, so its
 * getter is getGetCountryId.
 */
package com.belsavik.telecom.mesyarcom.object;

public class CountriesObject {

    String countryName;
    String getCountryId;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getGetCountryId() {
        return getCountryId;
    }

    public void setGetCountryId(String getCountryId) {
        this.getCountryId = getCountryId;
    }
}

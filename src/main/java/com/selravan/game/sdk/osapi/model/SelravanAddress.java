/*
 * A serializable Gson model holding the country of a person's address, exposed read-only through
 * one getter.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelravanAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("country")
    private String _country;

    public String getCountry() {
        return _country;
    }
}

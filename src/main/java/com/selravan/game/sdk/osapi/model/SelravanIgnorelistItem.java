/*
 * A serializable Gson model for one ignore-list pair: getOwnerId returns the JSON "id" value and
 * getTargetId returns the "ignorelistId" value.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelravanIgnorelistItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String _id;

    @SerializedName("ignorelistId")
    private String _ignorelistId;

    public String getOwnerId() {
        return _id;
    }

    public String getTargetId() {
        return _ignorelistId;
    }
}

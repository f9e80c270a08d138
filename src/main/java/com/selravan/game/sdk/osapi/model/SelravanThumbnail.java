/*
 * A serializable Gson model for one thumbnail entry, pairing the JSON "id" with its image "url";
 * SelravanThumbnailResponse fills a list of these.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelravanThumbnail implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String _id;

    @SerializedName("url")
    private String _url;

    public String getId() {
        return _id;
    }

    public String getUrl() {
        return _url;
    }
}

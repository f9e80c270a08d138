package com.selravan.game.sdk.customapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A custom promotion that a game received, read by Gson: the promoted game's id.
 */
public class CustomPromotion implements Serializable {

    /**
     * Fixed, so an earlier serialized form still matches after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("gameId")
    private String _gameId;

    public String getGameId() {
        return _gameId;
    }
}

package com.selravan.game.sdk.osapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.Response;

/**
 * An answer of the social API: its status and its JSON body, which the subclass reads in
 * {@link #parseJsonBody()}.
 */
public abstract class SelravanResponse {

    private final int _statusCode;

    protected final String _body;

    /**
     * Keeps the status and the body's text, then parses the body.
     *
     * @throws IOException when the body cannot be read
     */
    public SelravanResponse(Response response) throws IOException {
        _statusCode = response.code();
        // A response body can be consumed only once, so subclasses read _body instead.
        _body = response.body().string();
        // Runs before the subclass's field initializers and constructor body, which can overwrite
        // fields set in parseJsonBody.
        parseJsonBody();
    }

    /**
     * Reads {@link #_body} into the subclass's fields.
     */
    protected abstract void parseJsonBody();

    /**
     * Whether the status is 2xx.
     */
    public boolean isSuccess() {
        return _statusCode >= 200 && _statusCode < 300;
    }

    /**
     * Whether the JSON object has an "entry".
     */
    protected boolean hasEntryElement(String body) {
        JsonElement json = JsonParser.parseString(body);
        // A body that is not an object gives false; malformed JSON still throws.
        return json.isJsonObject() && json.getAsJsonObject().has("entry");
    }

    /**
     * Whether the JSON object's "entry" is an array.
     */
    protected boolean isEntryList(String body) {
        // Call only after hasEntryElement: a missing entry makes get return null and this throw.
        return JsonParser.parseString(body).getAsJsonObject().get("entry").isJsonArray();
    }

    /**
     * The paging fields that every answer's JSON has.
     */
    public static class JsonParserObject {

        /**
         * Absent from an answer, both counts stay 0, as for a failed people answer.
         */
        @SerializedName("totalResults")
        private int _totalResults;

        @SerializedName("itemsPerPage")
        private int _itemsPerPage;

        public int getTotalResults() {
            return _totalResults;
        }

        public int getItemsPerPage() {
            return _itemsPerPage;
        }
    }
}

/*
 * Parses a thumbnail response by reading the "entry" array of the inherited _body into a list of
 * SelravanThumbnail with Gson, once the inherited success and entry checks pass.
 */
package com.selravan.game.sdk.osapi.thumbnail;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanThumbnail;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public final class SelravanThumbnailResponse extends SelravanResponse {

    private List<SelravanThumbnail> _thumbnailList;

    public SelravanThumbnailResponse(Response response) throws IOException {
        super(response);
    }

    @Override
    protected void parseJsonBody() {
        // _thumbnailList is only assigned here, so getThumbnails returns null when the call failed
        // or the body had no "entry".
        if (isSuccess() && hasEntryElement(_body)) {
            JsonObject obj = SelravanSdk.GsonHelper.fromJson(_body, JsonObject.class);
            _thumbnailList = obj.getEntry();
        }
    }

    public List<SelravanThumbnail> getThumbnails() {
        return _thumbnailList;
    }

    private static class JsonObject extends SelravanResponse.JsonParserObject {

        @SerializedName("entry")
        private List<SelravanThumbnail> _entry;

        public List<SelravanThumbnail> getEntry() {
            return _entry;
        }
    }
}

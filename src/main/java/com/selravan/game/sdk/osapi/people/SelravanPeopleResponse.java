/*
 * Turns a people API response into a person list plus paging totals. parseJsonBody overrides
 * SelravanResponse and reads the inherited _body. It picks one of two Gson shapes: an "entry"
 * array, or a single "entry" object that is wrapped in a one-item list. Both branches fill the
 * same _personList, so callers get a list either way.
 */
package com.selravan.game.sdk.osapi.people;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanPerson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public final class SelravanPeopleResponse extends SelravanResponse {

    private int _totalResults;

    private int _itemsPerPage;

    private List<SelravanPerson> _personList;

    public SelravanPeopleResponse(Response response) throws IOException {
        super(response);
    }

    @Override
    protected void parseJsonBody() {
        // Created before any check, so once parsing has run, getPersons returns an empty list
        // rather than null when the call failed or the body had no entry.
        _personList = new ArrayList<>();

        // isEntryList chooses the shape: a JSON array under "entry" goes to JsonListObject,
        // anything else goes to JsonObject.
        if (isSuccess() && hasEntryElement(_body)) {
            if (isEntryList(_body)) {
                JsonListObject obj = SelravanSdk.GsonHelper.fromJson(_body, JsonListObject.class);
                // The totals come from the JsonParserObject base getters; on failure they keep
                // their default of 0.
                _totalResults = obj.getTotalResults();
                _itemsPerPage = obj.getItemsPerPage();

                // An "entry" that deserializes to null leaves the list empty instead of throwing.
                if (obj.getEntries() != null) {
                    _personList.addAll(obj.getEntries());
                }
            } else {
                JsonObject obj = SelravanSdk.GsonHelper.fromJson(_body, JsonObject.class);
                _totalResults = obj.getTotalResults();
                _itemsPerPage = obj.getItemsPerPage();

                if (obj.getEntries() != null) {
                    _personList.addAll(obj.getEntries());
                }
            }
        }
    }

    public int getTotalResults() {
        return _totalResults;
    }

    public int getItemsPerPage() {
        return _itemsPerPage;
    }

    public List<SelravanPerson> getPersons() {
        return _personList;
    }

    private static class JsonListObject extends SelravanResponse.JsonParserObject {

        @SerializedName("entry")
        private List<SelravanPerson> _entries;

        public List<SelravanPerson> getEntries() {
            return _entries;
        }
    }

    /**
     * Handles a response whose "entry" is one person object, not an array.
     */
    private static class JsonObject extends SelravanResponse.JsonParserObject {
        @SerializedName("entry")
        private SelravanPerson _entry;

        private List<SelravanPerson> _entries;

        /**
         * When an entry is present, each call builds a new one-item list. Otherwise it returns
         * _entries as it stands, which is null unless something else set it.
         */
        public List<SelravanPerson> getEntries() {
            if (_entry != null) {
                _entries = new ArrayList<>();
                _entries.add(_entry);
            }
            return _entries;
        }
    }
}

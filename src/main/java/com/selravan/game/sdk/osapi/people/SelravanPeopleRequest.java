/*
 * Builds a people query for the social API as a SelravanRequest. The GUID and selector become path
 * segments, while paging values and an app-installed filter go into the inherited _parameters map.
 * The overrides of buildEndpoint and getSelravanResponse supply the path and wrap the HTTP
 * response as a SelravanPeopleResponse.
 */
package com.selravan.game.sdk.osapi.people;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanRequest;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public final class SelravanPeopleRequest extends SelravanRequest<SelravanPeopleResponse> {

    // the GUID of the person to request
    private String _guid;

    /**
     * Becomes the path segment after the GUID; set through setSelector.
     */
    private String _selector;

    public SelravanPeopleRequest(boolean useSsl) {
        super(useSsl);

        // Seeds an empty "fields" list in the parameter map for every new request.
        _parameters.put("fields", new ArrayList<String>());
    }

    @Override
    protected void buildEndpoint(Uri.Builder pathBuilder) {
        // Produces people/<guid>/<selector> in that order. appendEncodedPath adds the values
        // without percent-encoding, so the GUID and selector must already be URL-safe.
        pathBuilder.appendEncodedPath("people");
        pathBuilder.appendEncodedPath(_guid);
        pathBuilder.appendEncodedPath(_selector);
    }

    @Override
    protected SelravanPeopleResponse getSelravanResponse(Response response) {
        // The checked IOException from building the response is printed and rethrown as a
        // RuntimeException, so callers of this hook see only an unchecked failure.
        try {
            return new SelravanPeopleResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void setGuid(String guid) {
        _guid = guid;
    }

    public void setSelector(String selector) {
        _selector = selector;
    }

    public void setCount(int count) {
        _parameters.put("count", count);
    }

    public void setStartIndex(int startIndex) {
        _parameters.put("startIndex", startIndex);
    }

    /**
     * Package-private; within this class only setHasApp sets the filter keys.
     */
    void setFilterBy(String filterBy) {
        _parameters.put("filterBy", filterBy);
    }

    void setFilterOp(String filterOp) {
        _parameters.put("filterOp", filterOp);
    }

    void setFilterValue(String filterValue) {
        _parameters.put("filterValue", filterValue);
    }

    /**
     * true sets the filter to filterBy=hasApp, filterOp=equals, filterValue=true. false stores
     * null under all three keys, replacing any earlier filter values.
     */
    public void setHasApp(boolean hasApp) {
        if (hasApp) {
            setFilterBy("hasApp");
            setFilterOp("equals");
            setFilterValue("true");
        } else {
            setFilterBy(null);
            setFilterOp(null);
            setFilterValue(null);
        }
    }
}

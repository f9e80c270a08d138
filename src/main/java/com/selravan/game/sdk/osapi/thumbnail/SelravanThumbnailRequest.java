/*
 * Builds a thumbnail lookup for one or more person IDs as a SelravanRequest. The path is
 * thumbnail/<appId>/<pids joined by commas>, and an optional size is kept in the inherited
 * _parameters map. Responses are wrapped as SelravanThumbnailResponse.
 */
package com.selravan.game.sdk.osapi.thumbnail;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

import okhttp3.Response;

public final class SelravanThumbnailRequest extends SelravanRequest<SelravanThumbnailResponse> {

    /**
     * The size names offered for setSize; setSize stores any string without checking it against
     * these.
     */
    public static final String SIZE_SMALL  = "small";

    public static final String SIZE_NORMAL = "normal";

    public static final String SIZE_LARGE  = "large";

    public static final String SIZE_HUGE = "huge";

    // the GUID of the app to request
    private String _appId;

    // the pid of the person to request
    private List<String> _pid;

    public SelravanThumbnailRequest(boolean useSsl) {
        super(useSsl);

        // The app segment defaults to "@app" until setAppId replaces it.
        _appId = "@app";
    }

    @Override
    protected SelravanThumbnailResponse getSelravanResponse(Response response) {
        try {
            return new SelravanThumbnailResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void buildEndpoint(Uri.Builder pathBuilder) {
        // Only "thumbnail" is percent-encoded; appId and the joined pids go in as they are. For
        // example, pid ["1","2"] gives thumbnail/@app/1,2. setPid must be called first, because
        // join iterates _pid and a null list throws NullPointerException.
        pathBuilder.appendPath("thumbnail");
        pathBuilder.appendEncodedPath(_appId);
        pathBuilder.appendEncodedPath(SelravanUtil.join(_pid, ","));
    }

    public void setAppId(String appId) {
        _appId = appId;
    }

    /**
     * Rejects null with InvalidParameterException. The list is stored by reference, so later
     * changes to the caller's list appear in the built path, and an empty list yields an empty
     * segment.
     */
    public void setPid(List<String> pid) {
        if (pid == null) {
            throw new InvalidParameterException();
        }
        _pid = pid;
    }

    /**
     * Returns null when setSize was never called; the cast assumes the stored value is a String.
     */
    public String getSize() {
        return (String) _parameters.get("size");
    }

    public void setSize(String size) {
        _parameters.put("size", size);
    }
}

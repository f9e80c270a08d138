package com.selravan.game.sdk.osapi;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to the social API of the SDK's environment.
 *
 * @param <T> the response that the request's answer is read into
 */
public abstract class SelravanRequest<T extends SelravanResponse> {

    // the query parameters; a null value is left out, a list is joined with ","
    protected final Map<String, Object> _parameters = new LinkedHashMap<>();

    /**
     * Only the scheme changes; host, port and path come from the social endpoint.
     */
    private final boolean _useSsl;

    protected SelravanRequest(boolean useSsl) {
        _useSsl = useSsl;
    }

    /**
     * Appends the request's path to the social endpoint.
     */
    protected abstract void buildEndpoint(Uri.Builder pathBuilder);

    /**
     * Reads the answer into the request's response.
     */
    protected abstract T getSelravanResponse(Response response);

    /**
     * Sends the request with a GET through the SDK's OkHttp client and reads the answer.
     *
     * @return the response read from the answer
     * @throws IOException when the request cannot be sent
     */
    public T execute() throws IOException {
        // The endpoint's own scheme is replaced, so useSsl alone decides between http and https.
        Uri.Builder builder = Uri.parse(SelravanUtil.getSocialEndpoint()).buildUpon()
                .scheme(_useSsl ? "https" : "http");
        buildEndpoint(builder);
        // LinkedHashMap keeps the order the setters put parameters in, so the query string is
        // stable.
        for (Map.Entry<String, Object> parameter : _parameters.entrySet()) {
            Object value = parameter.getValue();
            if (value instanceof List) {
                // A list becomes one value, e.g. ["1001", "1003"] gives "1001,1003"; join skips
                // empty strings.
                value = SelravanUtil.join((List<?>) value, ",");
            }
            if (value != null) {
                builder.appendQueryParameter(parameter.getKey(), value.toString());
            }
        }

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        // The response is closed on return, so getSelravanResponse must read the body before then.
        try (Response response = SelravanSdk.getHttpClient().newCall(request).execute()) {
            return getSelravanResponse(response);
        }
    }
}

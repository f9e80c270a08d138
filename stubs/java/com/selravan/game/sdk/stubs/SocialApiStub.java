/*
 * A stand-in for the portal's social API, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the SDK's people and thumbnail requests from stubs/social_api_data.json.
 * Runs and tests point the SDK at it with the client from client().
 */
package com.selravan.game.sdk.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Serves people/{guid}/@self, people/{guid}/@friends and thumbnail/{appId}/{pid,...} under the
 * social endpoint's path.
 */
public final class SocialApiStub {

    private static final String BASE_PATH = "/social_android/rest/";

    private static final Map<String, String> THUMBNAIL_KEYS = Map.of(
            "small", "thumbnailUrlSmall", "normal", "thumbnailUrl",
            "large", "thumbnailUrlLarge", "huge", "thumbnailUrlHuge");

    private final Map<String, JsonObject> _persons = new HashMap<>();

    private final JsonObject _friends;

    private final HttpServer _server;

    /**
     * Reads the data file and starts listening on a free port.
     */
    public SocialApiStub() throws IOException {
        JsonObject data = JsonParser.parseString(
                Files.readString(Path.of("stubs", "social_api_data.json"))).getAsJsonObject();
        for (JsonElement person : data.getAsJsonArray("persons")) {
            _persons.put(person.getAsJsonObject().get("id").getAsString(), person.getAsJsonObject());
        }
        _friends = data.getAsJsonObject("friends");
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _server.createContext(BASE_PATH, this::handle);
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    /**
     * A client that sends each request to this stub, its path and query kept.
     */
    public OkHttpClient client() {
        int port = _server.getAddress().getPort();
        return new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme("http").host("127.0.0.1").port(port).build()).build())).build();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(BASE_PATH.length()).split("/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }

        JsonObject answer = null;
        if (path.length == 3 && path[0].equals("people")) {
            answer = people(path[1], path[2], query);
        } else if (path.length == 3 && path[0].equals("thumbnail")) {
            answer = thumbnails(path[2].split(","), THUMBNAIL_KEYS.get(query.getOrDefault("size", "normal")));
        }

        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject people(String guid, String selector, Map<String, String> query) {
        JsonObject person = _persons.get(guid);
        if (person == null || !(selector.equals("@self") || selector.equals("@friends"))) {
            return null;
        }
        JsonObject answer = new JsonObject();
        if (selector.equals("@self")) {
            answer.add("entry", person);
            return answer;
        }

        String filterBy = query.get("filterBy");
        JsonArray kept = new JsonArray();
        for (JsonElement id : _friends.getAsJsonArray(guid)) {
            JsonObject friend = _persons.get(id.getAsString());
            if (filterBy == null || ("equals".equals(query.get("filterOp")) && friend.has(filterBy)
                    && friend.get(filterBy).getAsString().equals(query.get("filterValue")))) {
                kept.add(friend);
            }
        }
        int startIndex = Integer.parseInt(query.getOrDefault("startIndex", "0"));
        int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(kept.size())));
        JsonArray page = new JsonArray();
        for (int i = startIndex; i < Math.min(kept.size(), startIndex + count); i++) {
            page.add(kept.get(i));
        }
        answer.add("entry", page);
        answer.addProperty("totalResults", kept.size());
        answer.addProperty("itemsPerPage", page.size());
        answer.addProperty("startIndex", startIndex);
        return answer;
    }

    private JsonObject thumbnails(String[] ids, String urlKey) {
        if (urlKey == null) {
            return null;
        }
        JsonArray entry = new JsonArray();
        for (String id : ids) {
            if (_persons.containsKey(id)) {
                JsonObject thumbnail = new JsonObject();
                thumbnail.addProperty("id", id);
                thumbnail.addProperty("url", _persons.get(id).get(urlKey).getAsString());
                entry.add(thumbnail);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("entry", entry);
        return answer;
    }
}

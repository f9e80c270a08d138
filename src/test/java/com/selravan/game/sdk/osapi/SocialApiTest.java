/*
 * Tests the people and thumbnail requests end to end against a fresh SocialApiStub in each test.
 * The client the SDK uses records every URL the SDK built before the stub's own interceptor sends
 * it to the local server. Each test then checks the parsed response and the recorded URL's scheme,
 * path and query, covering paging, the hasApp filter, unknown ids and failed answers.
 */
package com.selravan.game.sdk.osapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.model.SelravanIgnorelistItem;
import com.selravan.game.sdk.osapi.model.SelravanPerson;
import com.selravan.game.sdk.osapi.model.SelravanThumbnail;
import com.selravan.game.sdk.osapi.people.SelravanPeopleRequest;
import com.selravan.game.sdk.osapi.people.SelravanPeopleResponse;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailRequest;
import com.selravan.game.sdk.stubs.SocialApiStub;
import com.selravan.game.sdk.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {

    private SocialApiStub _stub;

    // the URLs that the SDK asked for, before the stub's client redirected them
    private final List<HttpUrl> _sent = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        // SelravanSdk keeps its context, environment and client in static fields, so every test
        // sets them again rather than relying on an earlier test.
        SelravanSdk.initialize(RuntimeEnvironment.getApplication(), "test-app", Constants.Keys.ENVIRONMENT_SANDBOX);
        _stub = new SocialApiStub();
        // newBuilder keeps the stub's redirecting interceptor. Putting the recorder at index 0
        // runs it first, so it sees the https scheme and original host rather than the rewritten
        // http URL, which the scheme checks need.
        OkHttpClient.Builder client = _stub.client().newBuilder();
        client.interceptors().add(0, chain -> {
            _sent.add(chain.request().url());
            return chain.proceed(chain.request());
        });
        SelravanSdk.setHttpClient(client.build());
    }

    @After
    public void stopStub() {
        _stub.stop();
    }

    @Test
    public void friendsWithTheAppArePaged() throws Exception {
        // With the filter, two of 1001's friends are kept; startIndex 1 and count 1 give a page
        // holding index 1 only, so totalResults is 2, itemsPerPage is 1 and the one person is
        // 1004.
        SelravanPeopleResponse response = friends(true, true);
        assertEquals(2, response.getTotalResults());
        assertEquals(1, response.getItemsPerPage());
        SelravanPerson friend = response.getPersons().get(0);
        assertEquals("1004", friend.getId());
        assertEquals("Dalia", friend.getNickname());
        // The expected date is parsed with the same pattern as SelravanSdk.GsonHelper's date
        // format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1995-07-21"), friend.getBirthday());
        assertEquals("FR", friend.getAddresses().getCountry());
        assertEquals("https://img.portal.example/1004/huge.png", friend.getThumbnailUrlHuge());
        assertEquals(31, friend.getAge());
        assertTrue(friend.getHasApp());
        HttpUrl sent = _sent.get(0);
        assertEquals("https", sent.scheme());
        assertEquals("/social_android/rest/people/1001/@friends", sent.encodedPath());
        assertEquals("hasApp", sent.queryParameter("filterBy"));
    }

    @Test
    public void hasAppFalseLeavesTheFilterOutOverHttp() throws Exception {
        // setHasApp(true) followed by false must leave no filter parameters. All three friends are
        // kept, and startIndex 1 with count 5 takes indexes 1 and 2, giving two persons out of
        // three.
        SelravanPeopleResponse response = friends(false, false);
        assertEquals(2, response.getPersons().size());
        assertEquals(3, response.getTotalResults());
        HttpUrl sent = _sent.get(0);
        assertEquals("http", sent.scheme());
        assertNull(sent.queryParameter("filterBy"));
        assertNull(sent.queryParameter("filterOp"));
        assertNull(sent.queryParameter("filterValue"));
    }

    @Test
    public void selfIsOneEntry() throws Exception {
        // For @self the stub answers with entry as a single object, not an array, and the response
        // still yields a one-item list.
        SelravanPerson person = person("1003").getPersons().get(0);
        assertEquals("Corin", person.getNickname());
        assertEquals("DE", person.getAddresses().getCountry());
        assertFalse(person.getHasApp());
        assertEquals("general", person.getUserType());
        assertEquals(1, person.getGrade());
    }

    @Test
    public void failedPeopleAnswerGivesAnEmptyList() throws Exception {
        // An unknown guid gets a 404 from the stub, so isSuccess is false, yet the response gives
        // an empty list and a zero total rather than null.
        SelravanPeopleResponse response = person("9999");
        assertFalse(response.isSuccess());
        assertTrue(response.getPersons().isEmpty());
        assertEquals(0, response.getTotalResults());
    }

    @Test
    public void thumbnailsOfKnownIdsInTheSize() throws Exception {
        SelravanThumbnailRequest request = new SelravanThumbnailRequest(true);
        request.setPid(Arrays.asList("1001", "9999", "1003"));
        request.setSize(SelravanThumbnailRequest.SIZE_SMALL);
        List<SelravanThumbnail> thumbnails = request.execute().getThumbnails();
        // The ids are joined with commas into the path after @app. The stub skips the unknown
        // 9999, so two thumbnails come back in the order asked, with 1003 second.
        assertEquals("/social_android/rest/thumbnail/@app/1001,9999,1003", _sent.get(0).encodedPath());
        assertEquals(2, thumbnails.size());
        assertEquals("1003", thumbnails.get(1).getId());
        assertEquals("https://img.portal.example/1003/small.png", thumbnails.get(1).getUrl());
    }

    @Test
    public void failedThumbnailAnswerGivesNull() throws Exception {
        SelravanThumbnailRequest request = new SelravanThumbnailRequest(true);
        request.setAppId("test-app");
        request.setPid(Arrays.asList("1001"));
        // The stub knows no size "tiny" and answers 404; unlike getPersons on a failed people
        // answer, getThumbnails is then null.
        request.setSize("tiny");
        assertNull(request.execute().getThumbnails());
    }

    @Test
    public void ignorelistItemIsRead() {
        // Reads the JSON with GsonHelper directly, without a request: id becomes the owner and
        // ignorelistId the target.
        SelravanIgnorelistItem item = SelravanSdk.GsonHelper.fromJson(
                "{\"id\":\"1001\",\"ignorelistId\":\"1003\"}", SelravanIgnorelistItem.class);
        assertEquals("1001", item.getOwnerId());
        assertEquals("1003", item.getTargetId());
    }

    private SelravanPeopleResponse friends(boolean hasApp, boolean useSsl) throws Exception {
        SelravanPeopleRequest request = new SelravanPeopleRequest(useSsl);
        request.setGuid("1001");
        request.setSelector("@friends");
        request.setHasApp(true);
        request.setHasApp(hasApp);
        request.setStartIndex(1);
        request.setCount(hasApp ? 1 : 5);
        return request.execute();
    }

    private SelravanPeopleResponse person(String guid) throws Exception {
        SelravanPeopleRequest request = new SelravanPeopleRequest(true);
        request.setGuid(guid);
        request.setSelector("@self");
        return request.execute();
    }
}

/*
 * Runs the SDK against SocialApiStub under Robolectric. It initializes the SDK for the sandbox and
 * points SelravanSdk's shared HTTP client at the stub. It then asks for guid 1001's friends who
 * have the app, and for the large thumbnails of the ids it collected, printing both.
 */
package com.selravan.game.sdk.example;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.model.SelravanPerson;
import com.selravan.game.sdk.osapi.model.SelravanThumbnail;
import com.selravan.game.sdk.osapi.people.SelravanPeopleRequest;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailRequest;
import com.selravan.game.sdk.stubs.SocialApiStub;
import com.selravan.game.sdk.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: a game looks up a person's friends who have the app, then their
 * thumbnails, from the social API stand-in in stubs/. Run it with
 * {@code mvn -q test -Dtest=SelravanSdkExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SelravanSdkExample {

    @Test
    public void friendsAndThumbnails() throws Exception {
        SelravanSdk.initialize(RuntimeEnvironment.getApplication(), "example-app",
                Constants.Keys.ENVIRONMENT_SANDBOX);
        SocialApiStub stub = new SocialApiStub();
        SelravanSdk.setHttpClient(stub.client());
        try {
            SelravanPeopleRequest peopleRequest = new SelravanPeopleRequest(true);
            peopleRequest.setGuid("1001");
            peopleRequest.setSelector("@friends");
            // Adds the filter with which the stub keeps only friends whose hasApp field matches.
            // The stub starts a page at 0 when no startIndex is sent, so count 10 takes every
            // match up to ten.
            peopleRequest.setHasApp(true);
            peopleRequest.setCount(10);
            List<String> ids = new ArrayList<>();
            for (SelravanPerson friend : peopleRequest.execute().getPersons()) {
                System.out.println("friend " + friend.getId() + " " + friend.getNickname()
                        + ", born " + friend.getBirthday() + ", " + friend.getAddresses().getCountry());
                ids.add(friend.getId());
            }

            SelravanThumbnailRequest thumbnailRequest = new SelravanThumbnailRequest(true);
            // The collected ids go into the request path joined with commas; ids the stub does not
            // know get no thumbnail.
            thumbnailRequest.setPid(ids);
            thumbnailRequest.setSize(SelravanThumbnailRequest.SIZE_LARGE);
            for (SelravanThumbnail thumbnail : thumbnailRequest.execute().getThumbnails()) {
                System.out.println("thumbnail " + thumbnail.getId() + " " + thumbnail.getUrl());
            }
        } finally {
            // Stopping in finally frees the server's port even when a request throws.
            stub.stop();
        }
    }
}

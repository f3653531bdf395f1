/*
 * Exercises the REST client's locales and user-details calls against the server the rule provides,
 * storing each asynchronous callback result in an AtomicReference. All three calls are fired
 * before any waiting. The test then blocks on idleUntil until every reference is set, and only
 * after that reads the parsed responses and the error status.
 */
package com.velvitra.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvitra.ContentServerRule;
import com.velvitra.models.network.LocaleGSON;
import com.velvitra.models.network.LocalesResponse;
import com.velvitra.models.network.UserDetailsGSON;
import com.velvitra.models.network.UserDetailsResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The two calls of the settings screen, which no code in the tree makes yet: the locales list and
 * the user details of an FBO id, with a 404 for an unknown id.
 */
@RunWith(RobolectricTestRunner.class)
public class VelviTraRESTClientTest {

    /**
     * As a JUnit rule it wraps each test and serves the data that the getTitan calls below
     * receive.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Test
    public void localesAndUserDetailsComeFromTheServer() throws Exception {
        // Each reference stays null until its callback fires, and the wait condition below depends
        // on that; the references carry results out of the callbacks.
        AtomicReference<LocalesResponse> locales = new AtomicReference<>();
        AtomicReference<UserDetailsResponse> user = new AtomicReference<>();
        AtomicReference<RetrofitError> unknown = new AtomicReference<>();

        VelviTraRESTClient.getTitan().getLocales(new Result<>(locales));
        VelviTraRESTClient.getTitan().getUserDetails("360000000001", new Result<>(user));
        // The unknown id is expected to fail, so success does nothing and only failure records the
        // error; a Result here would rethrow the error instead of storing it.
        VelviTraRESTClient.getTitan().getUserDetails("360000009999", new Callback<UserDetailsResponse>() {
            @Override
            public void success(UserDetailsResponse userDetailsResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                unknown.set(error);
            }
        });
        // Asserting the result turns a timeout into a test failure, so the reads below never see
        // unset references.
        assertTrue(ContentServerRule.idleUntil(() -> locales.get() != null && user.get() != null && unknown.get() != null));

        // Index 1 picks the second locale of the served list, which is expected to be the can
        // entry with fr-ca as its first language.
        LocaleGSON can = locales.get().getLocales().get(1);
        assertEquals("can", can.getCountryCode());
        assertEquals("fr-ca", can.getSupportedLanguages().get(0).getLanguageCode());
        UserDetailsGSON details = user.get().getUserDetails();
        assertEquals(Boolean.TRUE, details.getInviteToJoinFlag());
        assertEquals("https://join.velvitra.example/{country}/{language}/?sponsor={fboId}", details.getJoinNowLink());
        // getResponse is read for its status, so this expects the server to have answered the
        // unknown id with a 404.
        assertEquals(404, unknown.get().getResponse().getStatus());
    }

    /**
     * Callback that stores a successful body into the given reference and rethrows any
     * RetrofitError instead of dropping it; after a failure the reference stays null and the wait
     * condition is never met.
     */
    private static final class Result<T> implements Callback<T> {
        private final AtomicReference<T> into;

        Result(AtomicReference<T> into) {
            this.into = into;
        }

        @Override
        public void success(T t, Response response) {
            into.set(t);
        }

        @Override
        public void failure(RetrofitError error) {
            throw error;
        }
    }
}

package com.valnovik.rideweather.services.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.async.Consumer;
import com.valnovik.rest.UnauthorizedException;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.stubs.ReplacementServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Strava's sign-in as its route provider runs it: a token about to expire is refreshed once for
 * all callers waiting on it (the replacement server takes each refresh token once) and saved; a
 * refused refresh fails every waiter; without a token the caller must log in.
 */
@RunWith(RobolectricTestRunner.class)
public class OauthExecutorTest {

    @Test
    public void expiringTokenIsRefreshedOnceForAllWaiters() {
        ReplacementServers servers = TestServers.start();
        OauthService oauth = RouteProviderServiceLocator.service(RuntimeEnvironment.getApplication(), "strava")
                .oauthService();
        List<Object> signIn = new CopyOnWriteArrayList<>();
        oauth.retrieveAuthorization(servers.issueCode("strava"), collect(signIn));
        TestServers.await(() -> !signIn.isEmpty());
        OauthAuthorization first = (OauthAuthorization) signIn.get(0);
        oauth.saveAuthorization(new OauthAuthorization(first.getToken(), System.currentTimeMillis() + 60_000,
                first.getRefreshToken()));

        OauthExecutor executor = new OauthExecutor(oauth);
        List<Object> results = execute(executor);
        OauthAuthorization refreshed = (OauthAuthorization) results.get(0);
        assertNotEquals(first.getToken(), refreshed.getToken());
        assertEquals(refreshed, results.get(1));
        assertEquals(refreshed.getToken(), oauth.getAuthorization().getToken());
        assertEquals(refreshed.getToken(), ((OauthAuthorization) execute(executor).get(0)).getToken());

        // The first refresh token has been used: the server refuses it.
        oauth.saveAuthorization(new OauthAuthorization("old", System.currentTimeMillis() - 1, first.getRefreshToken()));
        for (Object result : execute(executor)) {
            assertTrue(result instanceof UnauthorizedException);
        }
        oauth.saveAuthorization(new OauthAuthorization(null, null, null));
        assertEquals("Login required", ((Throwable) execute(executor).get(0)).getMessage());
    }

    /**
     * Two calls in a row, as two screens would make them, and their results once both are in.
     */
    private static List<Object> execute(OauthExecutor executor) {
        List<Object> results = new CopyOnWriteArrayList<>();
        executor.execute(collect(results));
        executor.execute(collect(results));
        TestServers.await(() -> results.size() == 2);
        return results;
    }

    private static Consumer<OauthAuthorization> collect(List<Object> results) {
        return new Consumer<OauthAuthorization>() {
            @Override
            public void accept(OauthAuthorization value) {
                results.add(value);
            }

            @Override
            public void failed(Throwable e) {
                results.add(e);
            }
        };
    }
}

/*
 * Signs a user in to RideWithGps with email and password, and stores the result in the provider's
 * shared state. authenticate sends the credentials as headers to the current-user endpoint with
 * caching disabled and passes the returned user to the consumer. saveCredentials then records the
 * name, password and user id, so later requests can build their headers and paths from the state.
 */
package com.valnovik.rideweather.services.ridewithgps;

import com.google.common.base.Function;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.User;
import com.valnovik.rideweather.services.UsernamePasswordAuthenticationService;
import com.valnovik.rideweather.services.UsernamePasswordServiceState;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsUserResponse;

import java.util.Map;

public class RideWithGpsAuthenticationService extends UsernamePasswordAuthenticationService {

    private RideWithGpsRouteProviderService rootService;

    RideWithGpsAuthenticationService(RideWithGpsRouteProviderService rootService) {
        this.rootService = rootService;
    }

    @Override
    public void authenticate(String username, final String password, Consumer<User> consumer) {
        // Headers are built from the given credentials, not the saved state, so a login can be
        // checked before anything is stored.
        final Map<String, String> headers = RideWithGps.httpHeaders(username, password);

        final String absoluteUri = RideWithGpsRequest.RETRIEVE_USER.absoluteUri();

        RestClient.instance(Behaviour.none()).get(absoluteUri, headers, RideWithGpsUserResponse.class,
                Consumers.adapt(consumer, new Function<RideWithGpsUserResponse, User>() {
                    @Override
                    public User apply(RideWithGpsUserResponse response) {
                        return response.getUser();
                    }
                }), CacheTtl.NONE);
    }

    @Override
    public void saveCredentials(String username, String password, User user) {
        final UsernamePasswordServiceState state = rootService.getState();
        state.setUsername(username);
        state.setUserId(user.getUserId());
        state.setPassword(password);

        rootService.saveState(state);
    }

    @Override
    public String authorizationUrl() {
        // Points at a page bundled in the app's assets instead of a web address.
        return "file:///android_asset/auth/ridewithgps.html";
    }
}

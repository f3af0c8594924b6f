/*
 * Exercises the sign-in screens against the replacement servers, after TestServers.start has reset
 * the shared state. A launcher activity that is only built, not set up, serves as the Context and
 * as the activity whose started intents are inspected. Each confirmation page is opened by asking
 * a provider with no login to list routes. The page is then driven by calling the web view
 * client's shouldOverrideUrlLoading with inapp links. Callbacks are built as a browser would send
 * them and resolved through the package manager. The username/password page is driven with asset
 * login URLs that carry the form fields, and results are checked through hasLogin and the next
 * started activity.
 */
package com.valnovik.rideweather.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.io.CharStreams;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.activity.IntentExtras;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;
import com.valnovik.rideweather.services.AuthConfirmation;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.stubs.ReplacementServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Sign-in screens: the confirmation page's yes/no links, the browser's callback to
 * OAuthCallbackActivity, and the Ride with GPS username/password page. The in-app OAuth web view
 * (ServiceOauthLoginActivity) is signed in through in RouteProvidersTest (Underarmour, Runkeeper).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Issues authorization codes that the callback test exchanges.
     */
    private ReplacementServers servers;
    private RouteProviderSelectionActivity start;

    @Before
    public void startServers() {
        servers = TestServers.start();
        // Only built, not set up: it is used as a Context and as the activity that
        // startListRoutesActivity starts from.
        start = Robolectric.buildActivity(RouteProviderSelectionActivity.class).get();
    }

    @Test
    public void confirmationYesStartsBrowserSignInAndNoGoesBack() throws Exception {
        // Every provider with a confirmation page must have both the yes and the no link. The
        // asset path is the page URI with the asset prefix removed.
        for (RouteProviderService service : RouteProviderServiceLocator.services(start)) {
            AuthConfirmation confirmation = service.getAuthConfirmation();
            if (confirmation != null) {
                String page = CharStreams.toString(new InputStreamReader(start.getAssets().open(
                        confirmation.getUri().replace("file:///android_asset/", "")), StandardCharsets.UTF_8));
                assertTrue(service.getId(), page.contains("href=\"inapp://yes\"") && page.contains("href=\"inapp://no\""));
            }
        }
        // One OAuth provider is used for both the yes and the no branch.
        RouteProviderService komoot = RouteProviderServiceLocator.service(start, "komoot");

        AuthConfirmationActivity yes = confirmation(komoot);
        assertEquals("file:///android_asset/auth/komoot-confirmation.html", shadowOf(webView(yes)).getLastLoadedUrl());
        // Returning true means the web view does not load the link itself. The yes link finishes
        // the confirmation and opens the provider's authorization URL in the browser.
        assertTrue(shadowOf(webView(yes)).getWebViewClient().shouldOverrideUrlLoading(webView(yes), "inapp://yes"));
        assertTrue(yes.isFinishing());
        Intent browser = shadowOf(yes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(komoot.oauthService().authorizationUrl(), browser.getDataString());
        // NEW_TASK together with CLEAR_TASK starts the browser in a fresh task, and
        // isAuthorization checks that the intent is flagged as an authorization start.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, browser.getFlags());
        assertTrue(IntentExtras.isAuthorization(browser));

        AuthConfirmationActivity no = confirmation(komoot);
        // The no link goes back to the launcher in a cleared task and leaves the provider signed
        // out.
        assertTrue(shadowOf(webView(no)).getWebViewClient().shouldOverrideUrlLoading(webView(no), "inapp://no"));
        Intent back = shadowOf(no).getNextStartedActivity();
        assertEquals(RouteProviderSelectionActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertFalse(komoot.hasLogin());
    }

    @Test
    public void callbackWithCodeSignsInAndOpensRoutes() {
        // Each pair is a service id and its callback URI. The two differ in scheme and host, so
        // both intent filters are checked.
        String[][] callbacks = {{"komoot", "exampleapp://auth.example/komoot"},
                {"trailforks", "myapp://auth.myapp.example/trailforks"}};
        for (String[] callback : callbacks) {
            // issueCode gets a fresh code from the replacement server, so the exchange succeeds.
            OAuthCallbackActivity activity = callback(callback[1] + "?code=" + servers.issueCode(callback[0]));
            Intent routes = TestServers.nextStartedActivity(activity);
            assertEquals(ListRoutesActivity.class.getName(), routes.getComponent().getClassName());
            assertEquals(callback[0], routes.getStringExtra("service.id"));
            assertTrue(activity.isFinishing());
            // The login is saved on the service instance that the locator hands out.
            assertTrue(RouteProviderServiceLocator.service(start, callback[0]).hasLogin());
        }

        RouteProviderService komoot = RouteProviderServiceLocator.service(start, "komoot");
        // Signing out first shows that neither failing callback below signs in again.
        komoot.logout();
        // A callback with an error and no code finishes the screen and starts nothing.
        OAuthCallbackActivity noCode = callback("exampleapp://auth.example/komoot?error=access_denied");
        assertTrue(noCode.isFinishing());
        // An unknown code fails at the token exchange. The screen shows an alert instead of
        // opening routes, and waiting for that alert lets the background work settle.
        OAuthCallbackActivity usedCode = callback("exampleapp://auth.example/komoot?code=komoot-code-unknown");
        TestServers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(noCode).getNextStartedActivity());
        assertNull(shadowOf(usedCode).getNextStartedActivity());
        assertFalse(komoot.hasLogin());
    }

    @Test
    public void usernamePasswordPageShowsErrorsAndSignsIn() {
        RouteProviderService rideWithGps = RouteProviderServiceLocator.service(start, "ridewithgps");
        // With no saved login, this provider starts the username/password page, whose intent
        // builds the activity below.
        rideWithGps.startListRoutesActivity(start, (String) null);
        ServiceUsernamePasswordLoginActivity activity = Robolectric.buildActivity(
                ServiceUsernamePasswordLoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The client may be set only after the looper runs, so the test waits until it is present.
        TestServers.await(() -> shadowOf(webView(activity)).getWebViewClient() != null);
        WebView webView = webView(activity);
        assertEquals("file:///android_asset/auth/ridewithgps.html", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page submits its form by loading a login URL under the asset folder, with the
        // username URI-encoded.
        String login = "file:///android_asset/auth/login?username=" + Uri.encode(ReplacementServers.rideWithGpsUsername);
        // A link without a path, such as mailto:, is left to the page.
        assertFalse(client.shouldOverrideUrlLoading(webView, "mailto:help@example.com"));

        // An empty password is answered in the page by calling displayError with the exact
        // message.
        assertTrue(client.shouldOverrideUrlLoading(webView, login + "&password="));
        assertEquals("displayError('A password must be provided to login.')", shadowOf(webView).getLastEvaluatedJavascript());
        // A wrong password goes to the replacement server, so the error arrives later, and the
        // wait matches only the start of its text.
        assertTrue(client.shouldOverrideUrlLoading(webView, login + "&password=wrong"));
        TestServers.await(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("displayError('Login failed"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(rideWithGps.hasLogin());

        // The right password signs in, and the route list is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, login + "&password=" + ReplacementServers.rideWithGpsPassword));
        Intent routes = TestServers.nextStartedActivity(activity);
        assertEquals(ListRoutesActivity.class.getName(), routes.getComponent().getClassName());
        assertTrue(rideWithGps.hasLogin());
    }

    private AuthConfirmationActivity confirmation(RouteProviderService service) {
        service.startListRoutesActivity(start, (String) null);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(AuthConfirmationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthConfirmationActivity.class, intent).setup().get();
    }

    /**
     * Started as the browser starts it: through the manifest's intent filters.
     */
    private static OAuthCallbackActivity callback(String uri) {
        // setPackage limits resolution to this app. The checks below fail unless the manifest maps
        // the URI to OAuthCallbackActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(uri, RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        assertEquals(OAuthCallbackActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(OAuthCallbackActivity.class, intent).setup().get();
    }

    private static WebView webView(android.app.Activity activity) {
        // The confirmation screen and the login screen both keep their web view under this id.
        return activity.findViewById(R.id.webView);
    }
}

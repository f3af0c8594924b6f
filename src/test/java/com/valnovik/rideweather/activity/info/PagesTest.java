/*
 * Robolectric tests that start each information screen, read the bundled HTML page its WebView
 * loaded, and hand every href in that page to the screen's WebViewClient. Each link must be taken
 * over by the client and must start either the support e-mail intent, the terms screen or the
 * privacy screen. A second test clicks the account screen's subscription terms entry and checks
 * which screen it starts. The test servers are started before each test.
 */
package com.valnovik.rideweather.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.common.io.CharStreams;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.activity.Support;
import com.valnovik.rideweather.activity.legal.DisplayPrivacyPolicyActivity;
import com.valnovik.rideweather.activity.legal.DisplayTermsOfServiceActivity;
import com.valnovik.rideweather.activity.settings.AccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Help, About, terms, privacy and subscription terms pages load their asset page, and
 * the links on each start the terms, privacy or support e-mail screens. The account screen
 * links to the subscription terms.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private static final String ASSETS = "file:///android_asset/";

    @Before
    public void startServers() {
        TestServers.start();
    }

    @Test
    public void pagesLoadTheirAssetAndFollowTheirLinks() throws Exception {
        List<Class<? extends Activity>> pages = List.of(HelpActivity.class, AboutActivity.class,
                SubscriptionTermsActivity.class, DisplayTermsOfServiceActivity.class, DisplayPrivacyPolicyActivity.class);
        for (Class<? extends Activity> page : pages) {
            // The intent names the page class explicitly, and setup() takes the activity through
            // create, start and resume, so the WebView has already been asked to load its page.
            Activity activity = Robolectric.buildActivity(page,
                    new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
            WebView webView = activity.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(webView);
            // ShadowWebView records the last URL passed to loadUrl, and the assertion below
            // requires it to be a bundled asset.
            String url = shadow.getLastLoadedUrl();
            assertTrue(page + " " + url, url.startsWith(ASSETS));
            String html;
            try (InputStreamReader in = new InputStreamReader(
                    activity.getAssets().open(url.substring(ASSETS.length())), StandardCharsets.UTF_8)) {
                html = CharStreams.toString(in);
            }
            // Captures the value of each double-quoted href attribute in page order; an href in
            // single quotes would not be matched.
            Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
            int count = 0;
            while (links.find()) {
                String link = links.group(1);
                // A true result means the client handled the link itself instead of letting the
                // WebView navigate to it.
                assertTrue(link, shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link));
                // Takes the next recorded started intent, so each link is checked against the
                // intent its own click produced.
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (link.equals("mailto:support")) {
                    assertEquals(Intent.ACTION_SEND, started.getAction());
                    assertTrue(started.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains(Support.EMAIL_ADDRESS));
                } else {
                    assertEquals(link, link.equals("http://terms-of-service") ? DisplayTermsOfServiceActivity.class.getName()
                            : DisplayPrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
                }
                count++;
            }
            // Guards against a page whose links were never checked: each page must hold at least
            // two links.
            assertTrue(page.getName(), count >= 2);
        }
        // A link that no installed app opens does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView webView = Robolectric.buildActivity(HelpActivity.class).setup().get().findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "unknown:link"));
    }

    @Test
    public void accountScreenLinksToSubscriptionTerms() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
        // performClick runs the view's click listener, which is expected to start the subscription
        // terms screen.
        account.findViewById(R.id.subscription_terms).performClick();
        Intent started = shadowOf(account).getNextStartedActivity();
        assertEquals(SubscriptionTermsActivity.class.getName(), started.getComponent().getClassName());
    }
}

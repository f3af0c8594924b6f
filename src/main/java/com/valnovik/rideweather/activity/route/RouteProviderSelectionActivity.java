/*
 * Acts as the launcher screen: it lists route providers as buttons and sends the user to the
 * chosen provider's route list. On each resume it rebuilds the buttons, then runs a chain of
 * checks in order. The checks are the EULA, then a route to open from the launching intent (a
 * provider id extra, a route URI, or a GPX/TCX file to import), then the intro, then the analytics
 * consent prompt. The first step that acts stops the chain. Opening from the intent clears that
 * intent so it is handled once, and a purchases controller exists only between resume and pause.
 */
package com.valnovik.rideweather.activity.route;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.common.base.Strings;
import com.valnovik.rest.SslSecurityInitializer;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestHooks;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.ActivityWithSettingsDrawer;
import com.valnovik.rideweather.activity.info.IntroAction;
import com.valnovik.rideweather.activity.legal.AnalyticsConsentActivity;
import com.valnovik.rideweather.activity.open.OpenIntent;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.activity.open.RouteUriParser;
import com.valnovik.rideweather.analytics.Analytics;
import com.valnovik.rideweather.billing.CompletePurchasesController;
import com.valnovik.rideweather.eula.Eula;
import com.valnovik.rideweather.gpx.GpxReader;
import com.valnovik.rideweather.gpx.TcxReader;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.file.FileActivitiesService;
import com.valnovik.rideweather.services.file.FileRouteProviderService;
import com.valnovik.rideweather.services.file.GpxActivityReader;
import com.valnovik.rideweather.view.ErrorNotification;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RouteProviderSelectionActivity extends ActivityWithSettingsDrawer {
    /**
     * Filled by showButtons with only the services that got a button; maybeOpenRoute searches it,
     * so it must be rebuilt with showAll true before that search.
     */
    private final Map<RouteProviderService, Button> buttonByRouteProviderService =
            new HashMap<>();
    /**
     * Created in onResume after the EULA check passes, then disposed and nulled in onPause, so it
     * is null while paused or when the EULA was shown.
     */
    private CompletePurchasesController purchasesController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that views created afterwards use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = findViewById(R.id.content_frame);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.activity_select_route_intro, null);
        frameLayout.addView(contentView);
        initializeSecurity();
    }

    private void initializeSecurity() {
        new SslSecurityInitializer(getApplication()).start();
    }

    /**
     * Returns a copy of the id map with every system-provided service removed, leaving the input
     * map untouched; an empty result means no external service would be shown.
     */
    private Map<String, Boolean> filterToExternalServices(List<RouteProviderService> services, Map<String, Boolean> in) {
        Map<String, Boolean> filtered = new HashMap<>();
        filtered.putAll(in);
        for (RouteProviderService service : services) {
            if (service.isSystemProvided()) {
                filtered.remove(service.getId());
            }
        }
        return filtered;
    }

    private void showButtons(boolean showAll) {
        LinearLayout layout = findViewById(R.id.buttonContainer);
        layout.removeAllViews();
        buttonByRouteProviderService.clear();
        // Holds only ids to show. A service missing from the map is hidden, so only true values
        // are ever put.
        Map<String, Boolean> isAlwaysShowService = new HashMap<>();
        List<RouteProviderService> services = RouteProviderServiceLocator.services(this);
        for (RouteProviderService service : services) {
            boolean alwaysShow = showAll || service.isInUse();
            if (alwaysShow) {
                isAlwaysShowService.put(service.getId(), alwaysShow);
            }
        }
        // If nothing but system-provided services would appear, every service is shown instead.
        // Example: a system service in use and an external one not in use give {system}, which
        // filters to empty, so both get buttons.
        if (filterToExternalServices(services, isAlwaysShowService).isEmpty()) {
            for (RouteProviderService service : services) {
                isAlwaysShowService.put(service.getId(), true);
            }
        }
        // Button ids run 0, 1, 2 in display order, and the trailing "more..." text takes the id
        // after the last button.
        int id = -1;
        boolean hasOthers = false;
        for (RouteProviderService service : services) {
            // A service without an entry is skipped but noted, so a single "more..." link is added
            // after the loop.
            if (isAlwaysShowService.get(service.getId()) == null) {
                hasOthers = true;
                continue;
            }
            id++;
            Button button = new Button(this);
            button.setId(id);
            button.setText(service.getLabel());
            Drawable icon = ContextCompat.getDrawable(this, service.getIcon());
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            // The cast picks the String overload of serviceSelected, since a bare null would match
            // both overloads.
            button.setOnClickListener(view -> serviceSelected(service, (String) null));
            layout.addView(button);
            buttonByRouteProviderService.put(service, button);
        }
        if (hasOthers) {
            TextView tv = new TextView(this);
            tv.setId(id + 1);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setText("more...");
            float scale = getResources().getDisplayMetrics().density;
            // Converts 48 and 12 density-independent pixels to pixels, rounded to nearest; at
            // density 2.0 that gives 96 and 24.
            tv.setPadding((int) (48 * scale + 0.5f), (int) (12 * scale + 0.5f), 0, 0);
            // The listener is set on the whole container, so tapping anywhere in it rebuilds the
            // list with every service.
            layout.setOnClickListener(view -> showButtons(true));
            layout.addView(tv);
        }
        layout.requestLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TestHooks.enable(getIntent());
        // Runs before maybeOpenRoute, which rebuilds the buttons again with all services when it
        // needs them.
        showButtons(false);
        // showEula returns true when it displays the agreement, and then nothing else here runs on
        // this resume.
        if (!showEula()) {
            purchasesController = new CompletePurchasesController(this);
            purchasesController.failSilently();
            purchasesController.start();
            // Each step returns true when it acted, so at most one of route opening, intro and
            // analytics consent happens per resume.
            if (!maybeOpenRoute()) {
                if (!maybeOpenIntro()) {
                    maybeOpenAnalyticsConsent();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if(purchasesController!=null) {
            purchasesController.dispose();
            purchasesController=null;
        }
        super.onPause();
    }

    private void maybeOpenAnalyticsConsent() {
        Account account = AccountState.getAccount();
        if (Analytics.hasExplicitConsent(getApplicationContext()) || account == null) {
            return;
        }
        // Prompts only for a known account without explicit consent that has used more than 500
        // entitlements.
        if (account.getEntitlementsUsed() <= 500) {
            return;
        }
        startActivity(new Intent(this, AnalyticsConsentActivity.class));
    }

    private boolean showEula() {
        return new Eula(this).showIfRequired();
    }

    private boolean maybeOpenIntro() {
        return new IntroAction(this).showIfNeeded();
    }

    private boolean maybeOpenRoute() {
        String service = getIntent().getStringExtra(OpenIntent.ROUTE_SERVICE_ID);
        if (service != null) {
            // All services are shown so that a provider hidden behind "more..." is still in the
            // button map. True is returned whenever the extra is present, even if no id matches,
            // so the intro and consent steps are skipped.
            showButtons(true);
            for (Map.Entry<RouteProviderService, Button> entry : buttonByRouteProviderService.entrySet()) {
                if (entry.getKey().getId().equals(service)) {
                    String uri = getIntent().getStringExtra(OpenIntent.ROUTE_URI);
                    // Cleared before the provider's activity starts, so a later onResume of this
                    // screen does not open the same route again.
                    updateIntentToAvoidReopening();
                    this.serviceSelected(entry.getKey(), uri);
                    break;
                }
            }
            return true;
        }
        // Without the extra, the intent data is tried first as a provider route link and otherwise
        // as a file to import.
        Uri uri = getIntent().getData();
        if (uri != null) {
            RouteUriParser parser = new RouteUriParser();
            RouteLocation routeLocation = parser.parse(uri);
            if (routeLocation != null) {
                updateIntentToAvoidReopening();
                open(routeLocation);
                return true;
            }
            return importFile(uri);
        }
        return false;
    }

    /**
     * Imports a .gpx or .tcx file opened with the app into Files, then opens the Files list. A file
     * the readers reject is reported and nothing is imported.
     */
    private boolean importFile(Uri uri) {
        String name = Strings.nullToEmpty(uri.getLastPathSegment());
        // Matches on the MIME type and the lower-cased file name joined together, so either one
        // can identify the format. For type application/octet-stream and name Ride.TCX the string
        // ends in ride.tcx and the TCX reader is chosen; when both names appear, TCX wins.
        String type = Strings.nullToEmpty(getIntent().getType()) + name.toLowerCase(Locale.ROOT);
        if (!type.contains("gpx") && !type.contains("tcx")) {
            return false;
        }
        // The intent is cleared before reading, so a failed import is not retried on the next
        // resume; true is returned whether the import succeeds or fails.
        updateIntentToAvoidReopening();
        RouteProviderService files = RouteProviderServiceLocator.service(this, FileRouteProviderService.ID);
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            GpxActivityReader reader = new GpxActivityReader(type.contains("tcx") ? new TcxReader() : new GpxReader());
            ((FileActivitiesService) files.activitiesService()).importActivity(reader.read(name, uri.toString(), input));
            serviceSelected(files, (String) null);
        } catch (IOException | RuntimeException e) {
            new ErrorNotification(this).show(e);
        }
        return true;
    }

    /**
     * Picks the service whose id equals the location's provider type; if none matches, nothing
     * opens.
     */
    private void open(RouteLocation routeLocation) {
        for (RouteProviderService service : RouteProviderServiceLocator.services(this)) {
            if (service.getId().equals(routeLocation.getProviderType())) {
                serviceSelected(service, routeLocation);
                return;
            }
        }
    }

    /**
     * Copies the launching intent without the route extras and data and installs the copy with
     * setIntent, so getIntent in later resumes finds nothing to open.
     */
    void updateIntentToAvoidReopening() {
        Intent intent = new Intent(getIntent());
        intent.removeExtra(OpenIntent.ROUTE_URI);
        intent.removeExtra(OpenIntent.ROUTE_SERVICE_ID);
        intent.setData(null);
        setIntent(intent);
    }

    private void serviceSelected(RouteProviderService routeProviderService, RouteLocation routeLocation) {
        routeProviderService.startListRoutesActivity(this, routeLocation);
    }

    void serviceSelected(RouteProviderService routeProviderService, String routeUri) {
        routeProviderService.startListRoutesActivity(this, routeUri);
    }

}

/*
 * Carries the chosen route provider's id between activities as an intent string extra and resolves
 * it back to a RouteProviderService through RouteProviderServiceLocator.
 */
package com.valnovik.rideweather;

import android.app.Activity;
import android.content.Intent;

import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;

public class Services {
    private static final String SERVICE_ID = "service.id";

    public static void service(Intent intent, RouteProviderService service) {
        intent.putExtra(SERVICE_ID, service.getId());
    }

    public static void propagate(Intent fromIntent, Activity toActivity) {
        // Copies the id from the intent that started the given activity; if that had none, a null
        // id is stored.
        fromIntent.putExtra(SERVICE_ID, toActivity.getIntent().getStringExtra(SERVICE_ID));
    }

    public static RouteProviderService service(Activity activity) {
        String id = activity.getIntent().getStringExtra(SERVICE_ID);
        return RouteProviderServiceLocator.service(activity.getApplicationContext(), id);
    }

    private Services() {
    }

}

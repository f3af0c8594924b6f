/*
 * Registry of every route provider, created once and shared for the life of the process. The first
 * call to services builds all providers with that call's context and caches them in an immutable
 * list whose order is fixed by the code. service finds a provider by id with a linear scan over
 * that same list and throws when none matches.
 */
package com.valnovik.rideweather.services;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.services.epicrideweather.events.EpicRideWeatherEventRouteProviderService;
import com.valnovik.rideweather.services.file.FavouritesRouteProviderService;
import com.valnovik.rideweather.services.file.FileRouteProviderService;
import com.valnovik.rideweather.services.komoot.KomootRouteProviderService;
import com.valnovik.rideweather.services.ridewithgps.RideWithGpsRouteProviderService;
import com.valnovik.rideweather.services.runkeeper.RunkeeperRouteProviderService;
import com.valnovik.rideweather.services.strava.StravaRouteProviderService;
import com.valnovik.rideweather.services.trailforks.TrailforksRouteProviderService;
import com.valnovik.rideweather.services.underarmour.UnderarmourRouteProviderService;
import com.valnovik.rideweather.services.veloviewer.VeloviewerRouteProviderService;

import java.util.List;

public class RouteProviderServiceLocator {

    /**
     * Built on first use under servicesLock; every provider keeps the context of that first call,
     * and contexts passed later are ignored.
     */
    private static List<RouteProviderService> services;
    private static final Object servicesLock = new Object();

    public static List<RouteProviderService> services(Context context) {
        synchronized (servicesLock) {
            if (services == null) {
                services = ImmutableList.of(
                        new FavouritesRouteProviderService(context),
                        new StravaRouteProviderService(context),
                        new RideWithGpsRouteProviderService(context),
                        new KomootRouteProviderService(context),
                        new UnderarmourRouteProviderService(context),
                        new RunkeeperRouteProviderService(context),
                        new TrailforksRouteProviderService(context),
                        new VeloviewerRouteProviderService(context),
                        new EpicRideWeatherEventRouteProviderService(context),
                        new FileRouteProviderService(context)
                );
            }
            return services;
        }
    }

    /**
     * Null arguments throw NullPointerException; an id that matches no provider throws
     * IllegalArgumentException with the id as its message. If two providers shared an id, the
     * earlier one in the list would win.
     */
    public static RouteProviderService service(Context context, String serviceId) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(serviceId);
        for (RouteProviderService service : services(context)) {
            if (service.getId().equals(serviceId)) {
                return service;
            }
        }
        throw new IllegalArgumentException(serviceId);
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private RouteProviderServiceLocator() {
    }

}

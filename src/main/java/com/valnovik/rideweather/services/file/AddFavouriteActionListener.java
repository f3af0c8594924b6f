/*
 * Saves a listed activity as a favourite. It fetches the full activity asynchronously and makes
 * sure it is a GpxActivity. It then imports that activity through the activities service of the
 * favourites route provider. Toasts report progress, and any failure is logged and shown as an
 * error notification.
 */
package com.valnovik.rideweather.services.file;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.exceptions.GpxActivityException;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.ListRoutesActivityController;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.services.file.model.GpxActivity;
import com.valnovik.rideweather.view.ErrorNotification;

import java.text.MessageFormat;
import java.util.UUID;

public class AddFavouriteActionListener implements ListRoutesActivityController.ActivityActionListener {

    private final Context context;

    public AddFavouriteActionListener(Context context) {
        this.context = context;
    }

    @Override
    public void performAction(ActivitiesService activitiesService,
            final ActivitySummary activitySummary) {
        // The toast appears right away, before the asynchronous fetch has finished.
        Toast.makeText(context, MessageFormat.format("Adding favorite: {0}", activitySummary.getTitle()),// $NON-NLS-1$
                Toast.LENGTH_SHORT).show();
        // The fetch is identified by the summary's URI. Success continues in addFavourite, and
        // failure only reports an error, so nothing is saved.
        activitiesService.retrieve(activitySummary.getUri(), Behaviour.none(), new Consumer<Activity>() {

            @Override
            public void accept(Activity activity) {
                addFavourite(activitySummary, activity);
            }

            @Override
            public void failed(Throwable t) {
                notifyException(
                        MessageFormat.format("Cannot retrieve activity {0}", activitySummary.getTitle()), t);// $NON-NLS-1$
            }
        });
    }

    private void addFavourite(ActivitySummary activitySummary, Activity activity) {
        // The favourites provider is looked up by its ID on every call and is not kept.
        final RouteProviderService routeProviderService = RouteProviderServiceLocator.service(context,
                FavouritesRouteProviderService.ID);
        GpxActivity gpxActivity = createGpxActivity(activitySummary, activity);
        try {
            // The favourites provider's activities service is cast to FileActivitiesService so it
            // can import. A GpxActivityException from the import is turned into an error
            // notification, and then the success toast is not shown.
            FileActivitiesService fileActivitiesService = (FileActivitiesService) routeProviderService
                    .activitiesService();
            fileActivitiesService.importActivity(gpxActivity);
            Toast.makeText(context, MessageFormat.format("Favorite added: {0}", activity.getTitle()), //$NON-NLS-1$
                    Toast.LENGTH_LONG).show();
        } catch (GpxActivityException e) {
            notifyException("Can't add favorite", e); //$NON-NLS-1$
        }
    }

    private GpxActivity createGpxActivity(ActivitySummary activitySummary, Activity activity) {
        // An activity that is already a GpxActivity is reused as it is. Otherwise its fields are
        // copied into a new one, with the title taken from the summary and a freshly generated
        // random UUID string.
        return (activity instanceof GpxActivity) ? (GpxActivity) activity :
                new GpxActivity(activitySummary.getTitle(),
                        UUID.randomUUID().toString(),
                        activity.getRouteIdentifier(),
                        activity.isSponsoredForecasts(),
                        activity.getMapType(),
                        activity.getDistance(),
                        activity.getElevationGain(),
                        activity.getDuration(),
                        activity.getDate().getTime(),
                        activity.getWebUrl(),
                        activity.getMobileUrl(),
                        activity.getGpxPath());
    }

    /**
     * Logs under this class's simple name, then shows the same message to the user with the cause
     * attached.
     */
    private void notifyException(String message, Throwable t) {
        Log.e(AddFavouriteActionListener.class.getSimpleName(), message, t);
        new ErrorNotification(context, message).show(t);
    }

}

/*
 * Deletes a listed activity through the given service and then confirms with a long toast. The
 * service must be a FileActivitiesService, because the code casts to it.
 */
package com.valnovik.rideweather.services.file;

import android.content.Context;
import android.widget.Toast;

import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.ListRoutesActivityController;

import java.text.MessageFormat;

public class DeleteActionListener implements ListRoutesActivityController.ActivityActionListener {

    private final Context context;

    public DeleteActionListener(Context context) {
        this.context = context;
    }

    @Override
    public void performAction(ActivitiesService activitiesService,
            final ActivitySummary activitySummary) {
        ((FileActivitiesService) activitiesService).delete(activitySummary);
        // The confirmation uses the summary's title and is shown after delete returns.
        Toast.makeText(context, MessageFormat.format("Deleted: {0}", activitySummary.getTitle()),// $NON-NLS-1$
                Toast.LENGTH_LONG).show();
    }
}

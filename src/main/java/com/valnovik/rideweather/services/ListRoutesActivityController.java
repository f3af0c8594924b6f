/*
 * Configures a route list screen with the message shown when it is empty, optional delete and add
 * actions, and the sorter. A null listener means that action is unsupported, which the supports
 * methods report. The factory builds a list with add-to-favourites and no deletion.
 */
package com.valnovik.rideweather.services;

import android.content.Context;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.file.AddFavouriteActionListener;

public class ListRoutesActivityController {

    /**
     * Action run on one summary together with the service that listed it.
     */
    public interface ActivityActionListener {

        public void performAction(ActivitiesService activitiesService, ActivitySummary summary);
    }

    public static ListRoutesActivityController createWithAddFavourites(Context context) {
        return new ListRoutesActivityController(R.string.no_routes, null,
                new AddFavouriteActionListener(context));
    }

    private final int noRoutesMessage;
    private final ActivityActionListener deletionListener;
    private final ActivityActionListener additionListener;

    public ListRoutesActivityController(int noRoutesMessage, ActivityActionListener deletionListener,
            ActivityActionListener additionListener) {
        this.noRoutesMessage = noRoutesMessage;
        this.deletionListener = deletionListener;
        this.additionListener = additionListener;
    }

    public boolean supportsDeletion() {
        return deletionListener != null;
    }

    public ActivityActionListener getDeletionListener() {
        return deletionListener;
    }

    /**
     * The category argument is not read, so every category gets the same message resource.
     */
    public int getNoRoutesMessage(ActivityCategory activityCategory) {
        return noRoutesMessage;
    }

    public boolean supportsAddition() {
        return additionListener != null;
    }

    public ActivityActionListener getAdditionListener() {
        return additionListener;
    }

    public ActivitySummariesSorter getSorter(ActivityCategory category) {
        // A new name sorter is returned on each call, whatever the category.
        return new ByNameActivitySummariesSorter();
    }

}

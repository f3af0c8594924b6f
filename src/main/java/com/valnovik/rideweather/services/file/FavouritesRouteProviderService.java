/*
 * Sets up the file-based route provider that holds favourites. It pairs the provider with the
 * activity history service and supplies a list controller that deletes routes and uses a different
 * empty-list message for the recent category.
 */
package com.valnovik.rideweather.services.file;

import android.content.Context;

import com.google.common.base.Optional;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.services.ListRoutesActivityController;
import com.valnovik.rideweather.services.recents.ActivityHistoryService;

public class FavouritesRouteProviderService extends FileRouteProviderService {

    /**
     * Other code, such as the add-favourite listener, uses this key to look up this provider.
     */
    public static final String ID = "favorites";

    public FavouritesRouteProviderService(Context context) {
        // The history service is always passed as present.
        super(context, ID, "favorites", "Favorites", R.drawable.ic_favourite,
                Optional.of(ActivityHistoryService.instance(context)));
    }

    @Override
    public ListRoutesActivityController getListRoutesActivityController() {
        // Each call builds a new controller whose item action is deletion.
        return new ListRoutesActivityController(R.string.no_routes_favourites,
                new DeleteActionListener(getContext()), null) {

            @Override
            public int getNoRoutesMessage(ActivityCategory activityCategory) {
                // The recent category gets its own empty-list message; all other categories fall
                // back to the favourites message.
                if (activityCategory.equals(FileActivitiesService.RECENT_CATEGORY)) {
                    return R.string.no_routes_recent;
                }
                return super.getNoRoutesMessage(activityCategory);
            }
        };
    }

    @Override
    public boolean isSystemProvided() {
        return true;
    }
}

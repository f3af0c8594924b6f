/*
 * Registers the file-backed route provider, which holds the name of its data directory and owns a
 * FileActivitiesService bound to itself. The public constructor uses the "gpx-files" directory,
 * the id "files" and no history service, so its activities service offers no recent category.
 * State is always a fresh FileState and nothing is persisted. isInUse delegates to hasRoutes,
 * which can read the index from disk.
 */
package com.valnovik.rideweather.services.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.ListRoutesActivityController;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.recents.ActivityHistoryService;

public class FileRouteProviderService extends RouteProviderService {

    public static final String ID = "files";

    private final FileActivitiesService activitiesService;

    private final String dataDir;

    public FileRouteProviderService(Context context) {
        this(context, "gpx-files", ID, "Files", R.drawable.ic_location_marker, Optional.absent());
    }

    FileRouteProviderService(Context context, String dataDir, String id, String title, int iconId,
                             Optional<ActivityHistoryService> historyService) {
        super(context, id, title, iconId);
        this.dataDir = dataDir;
        // dataDir is assigned before this, so getDataDir already returns the directory name to the
        // activities service.
        activitiesService = new FileActivitiesService(getContext(), this, historyService);
    }

    @Override
    protected ServiceState loadState(SharedPreferences sharedPreferences) {
        return new FileState();
    }

    @Override
    protected void saveState(SharedPreferences sharedPreferences, ServiceState state) {
        // nothing to do
    }

    @Override
    public ActivitiesService activitiesService() {
        return activitiesService;
    }

    public String getDataDir() {
        return dataDir;
    }

    @Override
    public ListRoutesActivityController getListRoutesActivityController() {
        // The controller shows the no-routes message and attaches delete and add-favourite actions
        // built on the same context.
        return new ListRoutesActivityController(R.string.no_routes,
                new DeleteActionListener(getContext()),
                new AddFavouriteActionListener(getContext())
        );
    }

    @Override
    public boolean isInUse() {
        // This can block on disk while the index is first loaded.
        return activitiesService.hasRoutes();
    }
}

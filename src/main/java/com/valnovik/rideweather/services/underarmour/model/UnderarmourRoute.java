/*
 * Adapts a saved route to the ActivitySummary interface, exposing its name, creation date,
 * distance and link-based identifiers, and reporting fixed zero, null or false values for
 * everything this class holds no data for. Its URI carries a prefix so route ids stay apart from
 * workout ids, and its point list can be dropped once it has been read.
 */
package com.valnovik.rideweather.services.underarmour.model;

import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.Date;
import java.util.List;

public class UnderarmourRoute implements ActivitySummary {
    /**
     * getUri puts this before the self link id, so id "123" becomes "route:123".
     */
    public static final String ID_PREFIX = "route:";
    private String created_datetime;
    private List<UnderarmourPoint> points;
    private Double distance;
    private String name;
    private UnderarmourLinks _links;

    @Override
    public boolean hasPath() {
        return true;
    }

    @Override
    public String getUri() {
        return ID_PREFIX + _links.getId();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public Date getDate() {
        return IsoDate.parse(created_datetime);
    }

    @Override
    public long getDistance() {
        // A missing distance gives 0; otherwise the fraction is cut off, so 1234.9 becomes 1234.
        return distance == null ? 0 : distance.longValue();
    }

    public List<UnderarmourPoint> getPoints() {
        return points;
    }

    /**
     * After this call, getPoints returns null.
     */
    public void clearPoints() {
        points = null;
    }

    @Override
    public long getElevationGain() {
        return 0;
    }

    @Override
    public String getWebUrl() {
        // Uses the bare link id, without ID_PREFIX.
        return "http://www.mapmyride.com/routes/view/" + _links.getId();
    }

    @Override
    public String getMobileUrl() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public double getAverageSpeed() {
        return 0;
    }

    @Override
    public List<GpxPoint> getSummaryGpxPath() {
        return null;
    }

    @Override
    public Double getWindBenefit() {
        return null;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Date getLocalDate() {
        return null;
    }

    @Override
    public boolean startEndMarkers() {
        return false;
    }

}

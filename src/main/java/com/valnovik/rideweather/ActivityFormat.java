/*
 * Turns an ActivitySummary into display strings for duration, average speed, elevation gain,
 * distance and wind benefit, using the global unit formats in Formats, so those must be set (as
 * Settings.initializeFormats does) before these methods run. Each method returns an empty string
 * when its value is missing or too small to show. Duration, distance and elevation gain go through
 * protected getters a subclass can override, while average speed and wind benefit always come
 * straight from the summary.
 */
package com.valnovik.rideweather;

import com.google.common.base.Preconditions;
import com.valnovik.rideweather.format.DurationFormat;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.format.RangeActivityFormat;
import com.valnovik.rideweather.format.SpeedFormat;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.List;

public class ActivityFormat {
    private final ActivitySummary summary;

    public ActivityFormat(ActivitySummary summary) {
        this.summary = Preconditions.checkNotNull(summary);
    }

    /**
     * Returns a RangeActivityFormat over the same summary and the given GPX path; that type must
     * extend this class.
     */
    public ActivityFormat forPath(List<GpxPoint> gpxPath) {
        return new RangeActivityFormat(summary, gpxPath);
    }

    public String duration() {
        long duration = getDuration();
        if (duration < 1) {
            return "";
        }
        return DurationFormat.format(duration);
    }

    public String averageSpeed() {
        if (summary.getAverageSpeed() < 0.1) {
            return "";
        }
        return Formats.speed().formatWithUnits(summary.getAverageSpeed());
    }

    public String averageSpeedWithoutUnits() {
        if (summary.getAverageSpeed() < 0.1) {
            return "";
        }
        return Formats.speed().formatWithoutUnits(summary.getAverageSpeed());
    }

    public String elevationGain() {
        if (getElevationGain() < 1) {
            return "";
        }
        // Gains under 1 give an empty string; larger ones show without decimals and with an up
        // arrow appended.
        return Formats.elevation().formatWithUnitsWithoutDecimal(getElevationGain()) + "\u2191";
    }

    protected long getElevationGain() {
        return summary.getElevationGain();
    }

    public String distance() {
        if (getDistance() <= 0) {
            return "";
        }
        return Formats.distance().formatWithUnits(getDistance());
    }

    public String windBenefit() {
        Double windBenefitKilometersPerHour = summary.getWindBenefit();
        if (windBenefitKilometersPerHour != null) {
            double windBenefit = SpeedFormat.kilometersPerHour.toMeters(windBenefitKilometersPerHour);
            String windBenefitValue = Formats.windSpeed().formatWithUnits(windBenefit);
            // Only positive values get a leading plus; zero and negative values are shown as
            // formatted.
            return windBenefitKilometersPerHour > 0 ? "+" + windBenefitValue : windBenefitValue;
        } else {
            return "";
        }
    }

    protected long getDuration() {
        return summary.getDuration();
    }

    protected long getDistance() {
        return summary.getDistance();
    }

}

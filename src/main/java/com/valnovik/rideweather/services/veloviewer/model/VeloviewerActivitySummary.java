/*
 * Holds an activity's raw text fields and converts them on demand into the title, description,
 * local date and time, distance and elevation gain. Text that is missing or fails to parse falls
 * back to null, zero or a default instead of throwing. The remaining summary values are constants:
 * the location, URLs, wind benefit and summary path are null, duration and speed are zero, and the
 * date is a fixed epoch date. hasPath always reports true, and the subclass replaces it with a
 * check on the decoded route.
 */
package com.valnovik.rideweather.services.veloviewer.model;

import com.google.common.base.Strings;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class VeloviewerActivitySummary implements ActivitySummary {

    /**
     * One shared epoch-zero Date that getDate returns for every instance.
     */
    private static final Date ZERO_DATE = new Date(0);
    // distance
    private String d;
    // description
    private String desc;
    // elevation gain
    private String e;
    // uri
    private String i;
    // distance offset
    private String kz;
    // name
    private String n;
    // local date text
    private String s;
    // stage number
    private String sn;
    // local time
    private String st;
    // subtitle
    private String t;

    @Override
    public String getUri() {
        return i;
    }

    @Override
    public String getTitle() {
        String answer = n;
        // A stage number turns the title into a prefixed form. For example, sn "3" and n "Alps"
        // give "Stage 3, Alps". Without a stage number the raw name is returned, even if it is
        // null.
        if (!Strings.isNullOrEmpty(sn)) {
            answer = MessageFormat.format("Stage {0}, {1}", sn, n);
        }
        return answer;
    }

    @Override
    public String getDescription() {
        String answer = desc;
        // The subtitle is appended in parentheses when there is a description, and used alone when
        // there isn't. For example, desc "Long climb" and t "Day 2" give "Long climb (Day 2)". A
        // null desc with t "Day 2" gives "Day 2".
        if (t != null && t.length() > 0) {
            if (answer == null) {
                answer = t;
            } else {
                answer = MessageFormat.format("{0} ({1})", answer, t);
            }
        }
        return answer;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public boolean startEndMarkers() {
        return false;
    }

    @Override
    public Date getDate() {
        return ZERO_DATE;
    }

    @Override
    public Date getLocalDate() {
        if (s != null && s.length() > 0) {
            // Blank or missing date text yields null rather than a parse attempt.
            return IsoDate.parseLocalDate(s);
        }
        return null;
    }

    public String getLocalTime() {
        // A missing time falls back to a fixed "11:00".
        if (st == null || st.isEmpty()) {
            return "11:00";
        }
        return st;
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
    public long getDistance() {
        // The offset is subtracted from the distance. For example, d "120000" and kz "20000" give
        // 100000. If d won't parse, the result is 0. If only kz fails, the full distance is kept.
        long answer = 0;
        if (d != null && d.length() > 0) {
            try {
                answer = Long.parseLong(d);
            } catch (NumberFormatException ex) {
                return answer;
            }
            try {
                if (kz != null && kz.length() > 0) {
                    answer -= Long.parseLong(kz);
                }
            } catch (NumberFormatException ex) {
            }
        }
        return answer;
    }

    @Override
    public long getElevationGain() {
        // Non-numeric or missing text reports zero gain.
        if (e != null && e.length() > 0) {
            try {
                return Long.parseLong(e);
            } catch (NumberFormatException ex) {
            }
        }
        return 0;
    }

    @Override
    public boolean hasPath() {
        return true;
    }

    @Override
    public String getWebUrl() {
        return null;
    }

    @Override
    public String getMobileUrl() {
        return null;
    }

    @Override
    public Double getWindBenefit() {
        return null;
    }

    @Override
    public List<GpxPoint> getSummaryGpxPath() {
        return null;
    }
}

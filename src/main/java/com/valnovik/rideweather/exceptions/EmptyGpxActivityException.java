/*
 * Reports a GpxActivity that has no data points. The message names its file when the file name is
 * non-empty and falls back to the title otherwise.
 */
package com.valnovik.rideweather.exceptions;

import com.google.common.base.Strings;
import com.valnovik.rideweather.services.file.model.GpxActivity;

import java.text.MessageFormat;

public class EmptyGpxActivityException extends GpxActivityException {
    private static final long serialVersionUID = 1L;

    /**
     * Static so it can run inside the super(...) argument. Example: file name "ride.gpx" gives
     * "File has no data points: ride.gpx".
     */
    private static String createMessage(GpxActivity activity) {
        if (!Strings.isNullOrEmpty(activity.getFileName())) {
            return MessageFormat.format("File has no data points: {0}", activity.getFileName());
        } else {
            return MessageFormat.format("Activity has no data points: {0}", activity.getTitle());
        }
    }

    public EmptyGpxActivityException(GpxActivity activity) {
        super(createMessage(activity));
    }
}

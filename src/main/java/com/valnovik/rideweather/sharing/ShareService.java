/*
 * Builds ACTION_SEND intents for two kinds of share: a forecast rendered as a PNG with a text
 * summary, and an activity route written as a GPX file. Both paths create a file through the
 * ShareStorage singleton, which must already be installed, write it, and expose it through
 * FileProvider with read permission granted to the receiver. For the image share, the formatted
 * date text, not the title, becomes the banner subtitle passed to ShareImageService. The title
 * only names the file.
 */
package com.valnovik.rideweather.sharing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.common.base.Preconditions;
import com.valnovik.rideweather.format.DisplayUnit;
import com.valnovik.rideweather.gpx.Gpx;
import com.valnovik.rideweather.gpx.GpxWriter;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.weather.model.Weather;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class ShareService {

    /**
     * Must match the authority of the FileProvider the app declares, or getUriForFile fails.
     */
    private static final String AUTHORITY = "com.valnovik.rideweather.fileprovider";
    private final Context context;
    private final DisplayUnit displayUnit;

    public ShareService(Context context, DisplayUnit displayUnit) {
        // Both dependencies are required up front, so a null fails at construction rather than at
        // share time.
        this.context = Preconditions.checkNotNull(context);
        this.displayUnit = Preconditions.checkNotNull(displayUnit);
    }

    public Uri shareViewAsImage(String title, View view, String dateText, Bitmap map) {
        // dateText goes in as the image's subtitle, while title only feeds the file name.
        Bitmap bitmap = createBitmap(view, dateText, map);
        File file = ShareStorage.getInstance().newFile(title, "png");
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            // PNG is lossless, so the quality value has no effect here. An IOException is rethrown
            // unchecked, so callers get no intent.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * This is an overridable hook that lets a subclass supply the bitmap without going through
     * ShareImageService.
     */
    protected Bitmap createBitmap(View contentContainer, String title, Bitmap map) {
        ShareImageService shareImageService = new ShareImageService(context);
        return shareImageService.prepareImage(contentContainer, title, map);
    }

    public Intent createShareIntent(String title, View contentContainer,
            Bitmap map, long dateMillis,
            List<Weather> weatherList) {
        // The date is formatted in the default locale as a medium date with a short time. The same
        // text is reused for the subject, the message body and the image banner.
        String dateText = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(dateMillis));
        Uri uri = shareViewAsImage(title, contentContainer, dateText, map);

        Intent answer = new Intent();
        answer.setData(uri);

        answer.setAction(Intent.ACTION_SEND);
        answer.putExtra(Intent.EXTRA_SUBJECT, MessageFormat.format("Ride forecast for {0}", dateText));
        answer.putExtra(Intent.EXTRA_TEXT, createMessage(dateText, weatherList));
        answer.putExtra(Intent.EXTRA_STREAM, uri);
        // setFlags replaces any existing flags with just the read grant for the attached URI.
        answer.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        answer.setType("image/png");
        return answer;
    }

    public Intent createShareIntent(Activity activity) {
        Uri uri = shareActivityAsGpx(activity);

        Intent answer = new Intent();
        answer.setData(uri);

        answer.setAction(Intent.ACTION_SEND);
        answer.putExtra(Intent.EXTRA_SUBJECT,
                MessageFormat.format("GPX Route: {0}", activity.getTitle()));
        answer.putExtra(Intent.EXTRA_TEXT,
                MessageFormat.format("GPX route {0} is attached", activity.getTitle()));
        answer.putExtra(Intent.EXTRA_STREAM, uri);
        answer.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        answer.setType("application/gpx+xml");
        return answer;
    }

    private Uri shareActivityAsGpx(Activity activity) {
        File file = ShareStorage.getInstance().newFile(activity.getTitle(), "gpx");
        try (GpxWriter writer = new GpxWriter(file)) {
            // The route comes from getGpxPath, which may decode the activity's path on this call.
            writer.write(new Gpx(activity.getTitle(), activity.getDistance(), activity.getGpxPath()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * Lists the date header and then whichever temperature, wind and precipitation lines
     * WeatherTextService produces. Each null line is skipped, so an empty forecast leaves only the
     * header and the footer.
     */
    String createMessage(String dateText, List<Weather> weatherList) {
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        out.println(MessageFormat.format("Ride forecast for {0}:", dateText));
        out.println();

        WeatherTextService textService = new WeatherTextService(displayUnit);
        String temperatureText = textService.temperatureText(weatherList);
        String windText = textService.windText(weatherList);
        String precipitationText = textService.precipitationText(weatherList);
        if (temperatureText != null) {
            out.println(temperatureText);
        }
        if (windText != null) {
            out.println(windText);
        }
        if (precipitationText != null) {
            out.println(precipitationText);
        }

        out.println();
        out.println("from the Epic Ride Weather app");
        out.println("http://www.app-homepage.example");

        return writer.toString();
    }

}

/*
 * Renders weather views taken from a layout into one bitmap. A colored banner at the top holds the
 * logo, the app name and a subtitle, and the views are laid out below it in one or two columns.
 * prepareImage picks the column layout from the device's physical width, sizes the bitmap from the
 * widest and tallest columns plus the logo height, and draws by translating the canvas. drawColumn
 * must advance by the same amount per view (height plus gap) that columnHeight counts, or the
 * columns would overflow or leave space. Any view holding a map child gets the supplied map bitmap
 * painted over it.
 */
package com.valnovik.rideweather.sharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.valnovik.rideweather.R;

import java.util.ArrayList;
import java.util.List;

public class ShareImageService {

    private final Context context;

    public ShareImageService(Context context) {
        this.context = context;
    }

    public Bitmap prepareImage(View contentContainer, String title, Bitmap map) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The width in inches is pixels divided by horizontal dpi. For example, 1080 / 420 is
        // about 2.57, which keeps the two-column split. Devices wider than 3.2 inches put all five
        // views in one column.
        float deviceWidthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        List<View> columnOne = new ArrayList<View>();
        List<View> columnTwo = new ArrayList<View>();

        columnOne.add(contentContainer.findViewById(R.id.weather_container_temperature));
        columnOne.add(contentContainer.findViewById(R.id.weather_container_wind_direction));

        columnTwo.add(contentContainer.findViewById(R.id.weather_container_precipitation));
        columnTwo.add(contentContainer.findViewById(R.id.weather_container_wind));
        columnTwo.add(contentContainer.findViewById(R.id.weather_container_elevation));

        if (deviceWidthInches > 3.2) {
            columnOne.clear();
            columnTwo.clear();

            columnOne.add(contentContainer.findViewById(R.id.weather_container_temperature));
            columnOne.add(contentContainer.findViewById(R.id.weather_container_precipitation));
            columnOne.add(contentContainer.findViewById(R.id.weather_container_wind));
            columnOne.add(contentContainer.findViewById(R.id.weather_container_wind_direction));
            columnOne.add(contentContainer.findViewById(R.id.weather_container_elevation));
        }

        Bitmap logo = loadLogoIcon();
        int logoSize = logo.getHeight();
        // The gap is a sixth of the logo height, for example 10 px for a 60 px logo.
        int gap = logoSize / 6;
        // There are three gaps: left, between the columns and right. For example, columns 300 and
        // 200 wide with a 10 px gap give 530. A single column drops the middle gap.
        int width = columnWidth(columnOne) + columnWidth(columnTwo) + gap * 3;
        if (columnTwo.isEmpty()) {
            width -= gap;
        }
        // Each columnHeight already includes a top gap and a gap after each view. The banner's
        // logo height is added on top.
        int height = Math.max(columnHeight(columnOne, gap), columnHeight(columnTwo, gap))
                + logoSize;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // The banner is drawn before any translate, so it sits at the bitmap's origin.
        drawBanner(canvas, bitmap.getDensity(), width, logoSize, title, logo);

        // Columns start a gap below the banner after the left gap. The second column is shifted by
        // the first column's width plus another gap.
        canvas.translate(gap, logoSize + gap);
        drawColumn(canvas, columnOne, map, gap);
        canvas.translate(gap + columnWidth(columnOne), 0);
        drawColumn(canvas, columnTwo, map, gap);

        return bitmap;
    }

    /**
     * Each view draws at the current origin, and the canvas moves down by that view's height and
     * a gap, as columnHeight counts them. The final translate returns to the column top so the
     * caller's next horizontal shift starts level.
     */
    private void drawColumn(Canvas canvas, List<View> column, Bitmap map, int gap) {
        int height = 0;
        for (View view : column) {
            view.draw(canvas);

            // The map bitmap is placed at the map child's left and top offsets within its parent,
            // on top of whatever the view itself rendered there.
            View mapView = view.findViewById(R.id.map);
            if (mapView != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                int top = mapView.getTop();

                canvas.drawBitmap(map, mapView.getLeft(), top, paint);
            }

            int viewHeight = view.getHeight() + gap;
            height += viewHeight;
            canvas.translate(0, viewHeight);
        }
        // This undoes the accumulated vertical moves.
        canvas.translate(0, -height);
    }

    private int columnHeight(List<View> column, int gap) {
        // Starting at one gap counts the margin above the first view, matching the offset
        // prepareImage translates by.
        int height = gap;
        for (View view : column) {
            height += view.getHeight() + gap;
        }
        return height;
    }

    /**
     * A column is as wide as its widest view. An empty column is 0 wide.
     */
    private int columnWidth(List<View> column) {
        int width = 0;
        for (View view : column) {
            width = Math.max(width, view.getWidth());
        }
        return width;
    }

    private void drawBanner(Canvas canvas, int density, int width, int logoSize, String title,
            Bitmap logo) {
        int brandColor = Color.argb(255, 0xff, 0x57, 0x22);
        Paint paint = new Paint();

        paint.setColor(brandColor);
        // The brand-colored strip spans the full width and is exactly one logo height tall.
        canvas.drawRect(0, 0, width, logoSize, paint);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawBitmap(logo, 0, 0, paint);

        // Text sizes scale from the logo height. For example, a 60 px logo gives a title of 20, a
        // subtitle of 14 and a margin of 4.
        int titleSize = logoSize / 3;
        int subTitleTextSize = (int) (titleSize * 0.7);

        int margin = (int) (titleSize * 0.2);

        paint = createTextPaint(titleSize);

        String appName = "Epic Ride Weather";
        float appNameSize = paint.measureText(appName);
        // Both lines are centered in the banner space to the right of the logo.
        float plainWidth = width - logo.getWidth();
        double plainOffset = (plainWidth - appNameSize) / 2;
        // This is the baseline of the app name: the title size plus half of the height left after
        // both lines and the margin. For a 60 px logo it is floor(20 + 22 / 2) = 31, and the
        // subtitle baseline falls at 31 + 14 + 4 = 49.
        double textTop = Math.floor(titleSize + (logoSize - titleSize - margin - subTitleTextSize) / 2.0);

        canvas.drawText(appName, (float) Math.floor(logo.getWidth() + plainOffset),
                (float) textTop, paint);

        paint = createTextPaint(subTitleTextSize);

        float textSize = paint.measureText(title);
        canvas.drawText(title, (float) Math.floor(logo.getWidth() + (plainWidth - textSize) / 2),
                (float) Math.floor(textTop + subTitleTextSize + margin), paint);

    }

    private Paint createTextPaint(int textSize) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        return paint;
    }

    private Bitmap loadLogoIcon() {
        // The decoded logo's height sets the banner height and, through the gap, every spacing in
        // the image.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo60);
    }

}

// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart view holding its data, axes, highlights and selection listener. It draws each data set
 * as a plain polyline in its colour, the y labels through the axis renderers, the x labels below
 * and a vertical line at each highlight. A touch (tap, or drag when enabled) selects the entry
 * nearest in x and tells the listener.
 */
public abstract class BarLineChartBase extends View {
    protected ViewPortHandler mViewPortHandler;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected XAxis mXAxis;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected LineData mData;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private Highlight[] highlighted;
    private OnChartValueSelectedListener selectionListener;
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Makes the view port, axes, transformers and axis renderers; subclasses may replace renderers.
     */
    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mXAxis = new XAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * Removes the data and highlights.
     */
    public void clear() {
        mData = null;
        highlighted = null;
        invalidate();
    }

    /**
     * Removes every data set; throws NullPointerException when there is no data.
     */
    public void clearValues() {
        mData.getDataSets().clear();
        highlighted = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * No description is drawn here.
     */
    public void setDescription(Description description) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /**
     * The chart does not zoom here.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * The chart does not zoom here.
     */
    public void setScaleXEnabled(boolean enabled) {
    }

    /**
     * The chart does not zoom here.
     */
    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    /**
     * No animation here: the data is shown at once.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * Sets the highlights without telling the listener; null or empty clears them.
     */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /**
     * Highlights the entry of the data set nearest to x and tells the listener; a negative
     * data set index clears the highlight and tells the listener nothing is selected.
     */
    public void highlightValue(float x, int dataSetIndex) {
        ILineDataSet set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : set.getEntryForXValue(x);
        highlightValue(e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex), true);
    }

    /**
     * Highlights h (null clears) and, if callListener, tells the listener.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        ILineDataSet set = h == null || mData == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        Entry e = set == null ? null : set.getEntryForXValue(h.getX());
        highlighted = e == null ? null : new Highlight[]{h};
        invalidate();
        if (callListener && selectionListener != null) {
            if (e == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
    }

    /**
     * The current highlights, or null when there are none.
     */
    public Highlight[] getHighlighted() {
        return highlighted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getEntryCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP
                || (action == MotionEvent.ACTION_MOVE && dragEnabled && highlightPerDragEnabled)) {
            layoutContent();
            highlightValue(nearestHighlight(mLeftAxisTransformer.pixelToXValue(event.getX())), true);
        }
        return true;
    }

    /**
     * The entry with x nearest to x over all data sets (the first set wins ties).
     */
    private Highlight nearestHighlight(float x) {
        Highlight best = null;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getDataSetByIndex(i).getEntryForXValue(x);
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            Paint paint = mAxisRendererLeft.getPaintAxisLabels();
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        layoutContent();
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawHighlights(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawXLabels(canvas);
    }

    /**
     * Fits the axes to the data and the content area inside the axis labels.
     */
    private void layoutContent() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
        }
        mXAxis.calculate(xMin, xMax);
        calculateYAxis(mAxisLeft);
        calculateYAxis(mAxisRight);
        Paint labelPaint = mAxisRendererLeft.getPaintAxisLabels();
        float textHeight = Utils.calcTextHeight(labelPaint, "A");
        float bottom = mXAxis.isDrawLabelsEnabled() ? textHeight * 2.5f : textHeight;
        mViewPortHandler.setContent(getWidth(), getHeight(),
                mAxisLeft.getRequiredWidthSpace(labelPaint), textHeight,
                mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels()), bottom);
        mLeftAxisTransformer.setRanges(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
                mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mRightAxisTransformer.setRanges(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
                mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());
    }

    /**
     * Ranges an axis over the sets that depend on it, or over all sets when none does.
     */
    private void calculateYAxis(YAxis axis) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getAxisDependency() == axis.getAxisDependency()) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (min > max) {
            min = mData.getYMin();
            max = mData.getYMax();
        }
        axis.calculate(min, max);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        Transformer transformer = set.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mLeftAxisTransformer : mRightAxisTransformer;
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] point = {e.getX(), e.getY()};
            transformer.pointValuesToPixel(point);
            if (i == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawPath(path, linePaint);
    }

    private void drawHighlights(Canvas canvas) {
        if (highlighted == null) {
            return;
        }
        for (Highlight h : highlighted) {
            ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) {
                continue;
            }
            float[] point = {h.getX(), 0};
            mLeftAxisTransformer.pointValuesToPixel(point);
            linePaint.setColor(set.getHighLightColor());
            linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            canvas.drawLine(point[0], mViewPortHandler.contentTop(), point[0],
                    mViewPortHandler.contentBottom(), linePaint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        Paint paint = mAxisRendererLeft.getPaintAxisLabels();
        paint.setTextAlign(Paint.Align.CENTER);
        float y = mViewPortHandler.contentBottom() + Utils.calcTextHeight(paint, "A") * 1.75f;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float[] point = {mXAxis.mEntries[i], 0};
            mLeftAxisTransformer.pointValuesToPixel(point);
            canvas.drawText(mXAxis.getFormattedLabel(i), point[0], y, paint);
        }
    }
}

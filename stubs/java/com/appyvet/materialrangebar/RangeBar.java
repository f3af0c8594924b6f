// Stand-in for the range bar library (com.appyvet.materialrangebar): not served here. A plain
// view with two pins over a tick range; written from the app's callers.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two pins (left and right index) over ticks 0..tickEnd, one apart. Dragging moves the pin nearest
 * the touch and tells the listener; the left pin never passes the right one.
 */
public class RangeBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float tickEnd = 5;
    private int leftIndex;
    private int rightIndex = 5;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    /**
     * Told when a pin moves to another tick.
     */
    public interface OnRangeBarChangeListener {
        void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                            String leftPinValue, String rightPinValue);
    }

    public RangeBar(Context context) {
        super(context);
    }

    /**
     * This stub passes the attribute set to View alone and reads no range settings from it, unlike
     * the library, which takes its tick range and pin options from XML attributes, so here the
     * range stays 0 to 5 until setTickEnd is called.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the last tick and selects the whole range.
     */
    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        leftIndex = 0;
        rightIndex = getTickCount() - 1;
        invalidate();
    }

    private int getTickCount() {
        return (int) tickEnd + 1;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /**
     * Moves both pins, clamped to the ticks, and tells the listener.
     */
    public void setRangePinsByIndices(int left, int right) {
        leftIndex = Math.max(0, Math.min(left, getTickCount() - 1));
        rightIndex = Math.max(leftIndex, Math.min(right, getTickCount() - 1));
        invalidate();
        notifyListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            draggingLeft = Math.abs(index - leftIndex) < Math.abs(index - rightIndex)
                    || (index < leftIndex);
        }
        int left = draggingLeft ? Math.min(index, rightIndex) : leftIndex;
        int right = draggingLeft ? rightIndex : Math.max(index, leftIndex);
        if (left != leftIndex || right != rightIndex) {
            leftIndex = left;
            rightIndex = right;
            invalidate();
            notifyListener();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 4f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(getTickCount() - 1), y, paint);
        paint.setColor(Color.rgb(0x00, 0x96, 0x88));
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        canvas.drawCircle(xOf(leftIndex), y, radius, paint);
        canvas.drawCircle(xOf(rightIndex), y, radius, paint);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putFloat("tickEnd", tickEnd);
        state.putInt("left", leftIndex);
        state.putInt("right", rightIndex);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        tickEnd = bundle.getFloat("tickEnd");
        leftIndex = bundle.getInt("left");
        rightIndex = bundle.getInt("right");
    }

    private void notifyListener() {
        if (listener != null) {
            // The pin value strings here are always the indices as text, unlike the library, which
            // derives each pin's value from the tick start and interval.
            listener.onRangeChanged(this, leftIndex, rightIndex, String.valueOf(leftIndex),
                    String.valueOf(rightIndex));
        }
    }

    private float margin() {
        return getHeight() / 4f;
    }

    private float xOf(int index) {
        float span = getWidth() - 2 * margin();
        return margin() + (getTickCount() > 1 ? span * index / (getTickCount() - 1) : 0);
    }

    private int indexAt(float x) {
        float span = Math.max(1, getWidth() - 2 * margin());
        int index = Math.round((x - margin()) / span * (getTickCount() - 1));
        return Math.max(0, Math.min(index, getTickCount() - 1));
    }
}

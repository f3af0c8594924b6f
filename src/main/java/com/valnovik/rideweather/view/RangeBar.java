/*
 * Extends the library range bar so that a RuntimeException during state restore is logged and
 * dropped, leaving the view with its current state instead of failing the restore.
 */
package com.valnovik.rideweather.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;

public class RangeBar extends com.appyvet.materialrangebar.RangeBar {

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeBar(Context context) {
        super(context);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (RuntimeException e) {
            Log.e(RangeBar.class.getSimpleName(), "Cannot restore state: "+e.getMessage(), e);
        }
    }
}

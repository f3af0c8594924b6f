package com.valnovik.rideweather.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A YAxisRenderer that skips the topmost label when it is disabled
 * or would not fit below the top of the content area.
 */
public class LabelYAxisRenderer extends YAxisRenderer {
	public LabelYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
		super(viewPortHandler, yAxis, trans);
	}
	
	@Override
	protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
		for(int i = 0;i < mYAxis.mEntryCount;i++) {
				// Positions holds x,y pairs, so entry i's y value sits at index i*2+1.
				float y=positions[i*2+1] + offset;
				boolean last = i >= mYAxis.mEntryCount-1;
				if(last ) {
					if(!mYAxis.isDrawTopYLabelEntryEnabled()) break;
					// Drops the top label when its baseline is within one text height of the
					// content top, where it would be cut off.
					if(y < (mViewPortHandler.contentTop() + Utils.calcTextHeight(mAxisLabelPaint, "A"))) break;
				}
				String label=mYAxis.getFormattedLabel(i);
				c.drawText(label, fixedPosition, y, mAxisLabelPaint);	
		}
	}
}

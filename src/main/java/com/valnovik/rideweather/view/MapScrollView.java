/*
 * A ScrollView that declines to intercept touches landing on its descendant with id `map`, so that
 * view receives drags instead of the scroll view scrolling. Touches elsewhere follow normal
 * ScrollView interception.
 */
package com.valnovik.rideweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.valnovik.rideweather.R;

public class MapScrollView extends ScrollView {

  public MapScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public MapScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MapScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MapScrollView(Context context) {
    super(context);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (inMapViewCoordinates(ev)) {
      return false;
    }
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * Compares the event's raw screen coordinates with the map's on-screen rectangle, edges
   * included: a map at left 0 with width 300 counts x = 300 as inside. False when no such view
   * exists.
   */
  private boolean inMapViewCoordinates(MotionEvent ev) {
    View mapView = findViewById(R.id.map);
    if (mapView == null) {
      return false;
    }
    int[] coordinates = new int[2];
    mapView.getLocationOnScreen(coordinates);
    int left = coordinates[0];
    int top = coordinates[1];
    float x = ev.getRawX();
    float y = ev.getRawY();
    boolean horizontallyInView = x >= left && x <= left + mapView.getWidth();
    boolean verticallyInView = y >= top && y <= top + mapView.getHeight();
    return horizontallyInView && verticallyInView;
  }
}

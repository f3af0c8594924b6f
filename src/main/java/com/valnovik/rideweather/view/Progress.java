/*
 * Shows an indeterminate spinner for nested loading work, but only after a 500 ms delay, so short
 * operations show nothing. `depth` counts outstanding starts; the bar is hidden when stop brings
 * it to zero. The bar comes from the layout by id or is created lazily and inserted into the
 * activity's root layout. `observer()` adapts boolean loading updates into start/stop calls.
 */
package com.valnovik.rideweather.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;

import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.rideweather.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Progress {

  private static final int DELAY_IN_MILLIS = 500;

  private final Activity activity;
  private int depth = 0;

  private ProgressBar progressBar;

  public Progress(Activity activity) {
    this.activity = activity;
    progressBar = activity.findViewById(R.id.progressBar);
  }

  /**
   * When the bar is already visible, no delayed check is scheduled; several starts while hidden
   * each schedule one, and maybeShow ignores the extras.
   */
  public void start() {
    depth++;
    initializeProgressBar(activity);
    if (progressBar.getVisibility() != View.VISIBLE) {
      ExecutorServices.scheduled().schedule(() -> {
              maybeShowAsync();
          },
          DELAY_IN_MILLIS, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * A stop at depth 0 still hides the bar instead of going negative.
   */
  public void stop() {
    if (depth != 0) {
      depth--;
      if (depth != 0) {
        return;
      }
    }
    progressBar.setVisibility(View.GONE);
    layoutParent();
  }

  /**
   * The delayed task runs on a scheduler thread, and Android views must be changed on the UI
   * thread.
   */
  private void maybeShowAsync() {
    UiHandler.instance().post(() -> {
              maybeShow();
        });
  }

  private void maybeShow() {
    // The depth check drops a show when stop came during the delay: start, then stop after 300 ms,
    // shows nothing.
    if (depth > 0 && progressBar.getVisibility() != View.VISIBLE) {
      progressBar.setVisibility(View.VISIBLE);
      layoutParent();
    }
  }

  private void layoutParent() {
    if (progressBar.getParent() != null) {
      progressBar.getParent().requestLayout();
    }
  }

  /**
   * Walks from the content root through an optional ScrollView, DrawerLayout and FrameLayout to a
   * RelativeLayout or ConstraintLayout. Under a ScrollView the bar sits 100px from the top instead
   * of the centre. If neither layout is found, the bar stays detached and visibility changes show
   * nothing.
   */
  private void initializeProgressBar(Activity activity) {
    if (progressBar == null) {
      progressBar = new ProgressBar(activity);
      progressBar.setIndeterminate(true);
      progressBar.setVisibility(View.GONE);
      ViewGroup parent = activity.findViewById(android.R.id.content);
      if (!(parent instanceof RelativeLayout)) {
        parent = (ViewGroup) parent.getChildAt(0);
      }
      boolean scrollable = false;
      if (parent instanceof ScrollView) {
        scrollable = true;
        parent = (ViewGroup) ((ScrollView) parent).getChildAt(0);
      }
      if (parent instanceof DrawerLayout) {
        parent = (ViewGroup) ((DrawerLayout) parent).getChildAt(0);
      }
      if (parent instanceof FrameLayout) {
        parent = (ViewGroup) ((FrameLayout) parent).getChildAt(0);
      }
      if (parent instanceof RelativeLayout) {
        RelativeLayout.LayoutParams layoutParams
            = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (scrollable) {
          layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
          layoutParams.setMargins(0, 100, 0, 0);
        } else {
          layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        parent.addView(progressBar, layoutParams);
      }
      if (parent instanceof ConstraintLayout) {
        // ConstraintSet addresses views by id, so the new bar needs one before its constraints are
        // cloned and applied.
        progressBar.setId(R.id.progressBar);
        parent.addView(progressBar);
        ConstraintLayout constraintLayout = (ConstraintLayout) parent;
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.centerHorizontally(R.id.progressBar, parent.getId());
        set.centerVertically(R.id.progressBar, parent.getId());
        set.applyTo(constraintLayout);
      }
    }
  }

  /**
   * Each observer keeps its own previous value, starting false: repeated true values do not nest
   * depth, and an initial false does not call stop.
   */
  public Observer<Boolean> observer() {
    AtomicBoolean previous = new AtomicBoolean();
    return loading -> {
      if (loading && previous.get() != loading) {
        start();
      } else if (!loading && previous.get() != loading) {
        stop();
      }
      previous.set(loading);
    };
  }

}

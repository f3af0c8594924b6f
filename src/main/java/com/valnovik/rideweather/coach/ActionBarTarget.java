/*
 * Showcase target that finds a view by id in the activity's window, such as an action bar item,
 * and takes its point from ViewTarget. If the window or view is missing, it returns null.
 */
package com.valnovik.rideweather.coach;

import android.graphics.Point;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * A {@link Target} redirecting to an action bar item with the given id.
 */
public class ActionBarTarget implements Target {

	private AppCompatActivity activity;
	private int itemId;

	public ActionBarTarget(AppCompatActivity activity, int itemId) {
		super();
		this.activity = activity;
		this.itemId = itemId;
	}

	@Override
	public Point getPoint() {
		View target = findView();
		if (target == null) {
			return null;
		}
		return new ViewTarget(target).getPoint();
	}

	/**
	 * Searches the whole window, not just the content view, so action bar items can be found.
	 */
	public View findView() {
		Window window = activity.getWindow();
		if (window == null) {
			return null;
		}
		return window.findViewById(itemId);
	}

}

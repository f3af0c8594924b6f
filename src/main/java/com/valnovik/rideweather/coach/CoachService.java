/*
 * Shows a coach hint once, as a showcase overlay. coach() asks CoachSettingsService whether the
 * hint was already shown and stops if so. When a view id was given, it looks up that view and
 * gives up if the view is missing. Otherwise it builds the overlay with the hint's title and text.
 * The hint is marked as shown only when the overlay is hidden, so an overlay that never appeared
 * is tried again on the next call.
 */
package com.valnovik.rideweather.coach;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.amlcurran.showcaseview.MaterialShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.view.SystemSoftButtons;

/**
 * Shows a coach hint once as a showcase overlay, optionally pointing at a view.
 */
public class CoachService {

	/**
	 * Zero means no view is targeted, and the overlay is built without a target.
	 */
	private final static int NO_VIEW_ID = 0;

	private final AppCompatActivity activity;
	private final int viewId;
	private final CoachHint coachHint;

	public CoachService(AppCompatActivity activity, int viewId,
			CoachHint coachHint) {
		super();
		this.activity = activity;
		this.viewId = viewId;
		this.coachHint = coachHint;
	}

	public CoachService(AppCompatActivity activity, CoachHint coachHint) {
		this(activity, NO_VIEW_ID, coachHint);
	}

	public void coach() {
		final CoachSettingsService coachSettingsService = new CoachSettingsService(
				activity);
		if (coachSettingsService.hasShown(coachHint)) {
			return;
		}
		MaterialShowcaseDrawer drawer = new MaterialShowcaseDrawer(activity.getResources());

		Target target = findTarget(drawer);
		// An id whose view is not found shows nothing and leaves the hint unshown, so a later call
		// can retry.
		if (target == null && viewId != NO_VIEW_ID) {
			return;
		}
		ShowcaseView.Builder builder =
				new ShowcaseView.Builder(activity).setContentTitle(coachHint.getTitle())
						.setContentText(coachHint.getText()).hideOnTouchOutside()
						.setShowcaseEventListener(new SimpleShowcaseEventListener() {
							@Override
							public void onShowcaseViewHide(ShowcaseView showcaseView) {
								coachSettingsService.setShown(coachHint);
							}
						}).useDecorViewAsParent()
						.setStyle(R.style.CoachTheme)
						.setShowcaseDrawer(drawer);

		if (target != null) {
			builder.setTarget(target);
		}
		ShowcaseView showcaseView = builder.build();
		fixButtonPosition(showcaseView);
		showcaseView.show();
	}

	private Target findTarget(MaterialShowcaseDrawer drawer) {
		if (viewId == NO_VIEW_ID) {
			return null;
		}
		// The window is searched first, then the activity's own lookup.
		ActionBarTarget target = new ActionBarTarget(activity, viewId);
		View view = target.findView();
		if (view == null) {
			view = activity.findViewById(viewId);
		}
		if (view== null) {
			return null;
		}
		return new ViewTarget(view);
	}

	private void fixButtonPosition(ShowcaseView showcaseView) {
		// Only when a navigation bar is present, and on Lollipop or later, is the dismiss button
		// moved to the bottom right.
		final int navBarHeight = SystemSoftButtons.calculateHeight(activity);
		if (navBarHeight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			int margin = (int) activity.getResources().getDimension(R.dimen.button_margin);
			// The bottom margin adds the bar height: a 16 px margin and a 48 px bar give 64 px,
			// keeping the button above the soft buttons.
			layoutParams.setMargins(margin, margin, margin, margin+navBarHeight);
			showcaseView.setButtonPosition(layoutParams);
			showcaseView.requestLayout();
		}
	}

}

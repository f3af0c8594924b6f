/*
 * Fills a ListView with two kinds of rows: activity summaries, and an attribution row with a logo
 * and an HTML link. getView picks the layout from the item's type and will not reuse a recycled
 * view built for the other kind. Thumbnails come from an LRU cache keyed by summary. On a miss the
 * row shows a shared placeholder, and fetch puts that placeholder in the cache before asking the
 * thumbnail service for the real image. When the image arrives, the callback caches it and
 * updateRowOf either sets it directly or rebinds the visible row that holds that summary.
 */
package com.valnovik.rideweather.activity.route;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.ActivityFormat;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.ActivityAttribution;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.thumbnail.ThumbnailService;
import com.valnovik.rideweather.view.TextViews;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.TimeZone;

public class ActivitySummariesAdapter extends ArrayAdapter<Object> {
	/**
	 * only dates greater than this are considered to be valid
	 */
	private static final long MINIMUM_DATE = 100000000000L;
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
	/**
	 * Date-only format pinned to UTC, used for the fallback local date so the printed day does not
	 * move with the device time zone.
	 */
	private final DateFormat localDateFormat = createLocalDateFormat();

	/**
	 * Holds at most 100 entries, since sizeOf is not overridden. While a load is pending, the
	 * entry holds the placeholder, which stops the same summary from being requested twice.
	 */
	private final LruCache<ActivitySummary, Drawable> activitySummaryToDrawable = new LruCache<ActivitySummary, Drawable>(100);
	private final ThumbnailService thumbnailService;
	private final RouteProviderService providerService;
	private final LayoutInflater inflater;
	private final ListView listView;
	/**
	 * Created lazily on first use and shared by every summary row.
	 */
	private Drawable empty;

	public ActivitySummariesAdapter(final Context context, RouteProviderService providerService, ListView listView) {
		super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
		this.providerService = providerService;
		this.listView = listView;
		thumbnailService = new ThumbnailService(context, providerService);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, which are 0 for
		// summaries and 1 for attributions.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (getItem(position) instanceof ActivityAttribution) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		if (object instanceof ActivityAttribution) {
			return getAttributionView(position, convertView, parent, (ActivityAttribution) object);
		}
		View rowView = convertView;
		// A recycled view is reused only if it has a thumbnail and no logo, that is, only if it
		// was built as a summary row.
		if (rowView == null || rowView.findViewById(R.id.map_thumbnail) == null || rowView.findViewById(R.id.attribution_logo) != null) {
			rowView = inflater.inflate(R.layout.route_list_item, null);
		}

		ImageView thumbnail = (ImageView) rowView.findViewById(R.id.map_thumbnail);
		TextView title = (TextView) rowView.findViewById(R.id.title);
		TextView date = (TextView) rowView.findViewById(R.id.date);
		TextView distance = (TextView) rowView.findViewById(R.id.distance);
		TextView speed = (TextView) rowView.findViewById(R.id.speed);
		TextView duration = (TextView) rowView.findViewById(R.id.duration);
		TextView elevation = (TextView) rowView.findViewById(R.id.elevation);
		TextView location = (TextView) rowView.findViewById(R.id.location);

		ActivitySummary activitySummary = (ActivitySummary) object;
		title.setText(activitySummary.getTitle());
		// Recycled rows may carry another summary's icon, so the else branch clears it.
		if (activitySummary.isSponsoredForecasts()) {
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shield_star_outline, 0, 0, 0);
		} else {
			title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		}
		Date activityDate = activitySummary.getDate();
		// getDate must not be null here. A valid timestamp is shown as a medium date with a short
		// time in the default zone. Otherwise a valid local date is shown as a UTC date only, and
		// failing both the field is blanked.
		if (activityDate.getTime() > MINIMUM_DATE) {
			date.setText(dateFormat.format(activityDate));
		} else if (activitySummary.getLocalDate() != null && activitySummary.getLocalDate().getTime() > MINIMUM_DATE) {
			date.setText(localDateFormat.format(activitySummary.getLocalDate()));
		} else {
			date.setText("");
		}
		ActivityFormat format = new ActivityFormat(activitySummary);
		distance.setText(format.distance());
		speed.setText(format.averageSpeed());
		elevation.setText(format.elevationGain());
		duration.setText(format.duration());
		// When a wind benefit exists it replaces the duration text and gets a windy icon.
		// Otherwise the icon is cleared so a recycled row does not keep it.
		if (activitySummary.getWindBenefit() != null) {
			duration.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_weather_windy, 0);
			duration.setText(format.windBenefit());
		} else {
			duration.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// A null or empty location falls back to the description, if there is one.
		String locationStr = MoreObjects.firstNonNull(activitySummary.getLocation(), "");
		if (locationStr.isEmpty() && !Strings.isNullOrEmpty(activitySummary.getDescription())) {
			locationStr = activitySummary.getDescription();
		}
		location.setText(locationStr);
		// The tag marks which summary this ImageView is bound to. updateRowOf compares it by
		// reference once the thumbnail loads.
		thumbnail.setTag(activitySummary);
		Drawable drawable = activitySummaryToDrawable.get(activitySummary);
		// A cached placeholder also counts as a hit, so a summary whose load is pending or has
		// failed just shows the placeholder again without a new fetch.
		if (drawable == null) {
			drawable = getEmpty();
			fetch(thumbnail, activitySummary);
		}
		thumbnail.setImageDrawable(drawable);
		return rowView;
	}

	private Drawable getEmpty() {
		if (empty == null) {
			empty = thumbnailService.createEmpty();
		}
		return empty;
	}

	private View getAttributionView(int position, View convertView, ViewGroup parent, ActivityAttribution attribution) {
		View rowView = convertView;
		if (rowView == null || rowView.findViewById(R.id.attribution_logo) == null || rowView.findViewById(R.id.map_thumbnail) != null) {
			rowView = inflater.inflate(R.layout.route_list_item_attribution, null);
		}
		ImageView attributionLogo = (ImageView) rowView.findViewById(R.id.attribution_logo);
		attributionLogo.setImageResource(attribution.getLogo());
		attributionLogo.setAdjustViewBounds(true);
		TextView attributionText = (TextView) rowView.findViewById(R.id.attribution_text);
		// The URL and label are formatted into an anchor tag and rendered as HTML by
		// TextViews.setHtml.
		TextViews.setHtml(attributionText, MessageFormat.format("<a href=\"{0}\">{1}</a>", attribution.getLinkUrl(), attribution.getLinkLabel()));
		return rowView;
	}

	private void loadActivityMap(final ImageView mapThumbnail, final ActivitySummary summary) {
		thumbnailService.createThumbnail(summary, new Consumer<Drawable>() {
			@Override
			public void accept(Drawable result) {
				activitySummaryToDrawable.put(summary, result);
				updateRowOf(mapThumbnail, summary, result);
			}

			@Override
			public void failed(Throwable error) {
				// Only logs. The placeholder stays cached, so this summary is not retried until
				// the cache evicts it.
				Log.e(ActivitySummariesAdapter.class.getSimpleName(), "Cannot create thumbnail: " + error.getMessage(), error);
			}
		});
	}

	protected void updateRowOf(final ImageView mapThumbnail, ActivitySummary activitySummary, Drawable result) {
		// If the ImageView has since been recycled for another summary, the image is not set on
		// it. Instead the visible positions are scanned for the identical summary, and that row is
		// rebound through getView, which now finds the drawable in the cache.
		if (mapThumbnail.getTag() != activitySummary) {
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			for (int ii = first; ii <= last; ++ii) {
				Object item;
				try {
					item = listView.getItemAtPosition(ii);
				} catch (IndexOutOfBoundsException e) {
					return;
				}
				if (activitySummary == item) {// reference comparison is intended
					// Child views are indexed from the first visible position. For example,
					// first=5 and ii=7 give child 2.
					View rowView = listView.getChildAt(ii - first);
					listView.getAdapter().getView(ii, rowView, listView);
					break;
				}
			}
		} else {
			mapThumbnail.setImageDrawable(result);
		}
	}

	private void fetch(ImageView mapThumbnail, ActivitySummary activitySummary) {
		Drawable drawable = activitySummaryToDrawable.get(activitySummary);
		if (drawable == null) {
			activitySummaryToDrawable.put(activitySummary, getEmpty());
			loadActivityMap(mapThumbnail, activitySummary);
		}
	}

	public void addActivityAttribution() {
		// The attribution is appended after the items already present, and only when the provider
		// supplies one.
		ActivityAttribution attribution = providerService.getActivityAttribution();
		if (attribution != null) {
			add(attribution);
		}
	}

	private static DateFormat createLocalDateFormat() {
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

}

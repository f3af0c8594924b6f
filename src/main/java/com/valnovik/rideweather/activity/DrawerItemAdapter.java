/*
 * Renders the settings drawer entries as list rows, each showing the item's label beside its icon.
 */
package com.valnovik.rideweather.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovik.rideweather.R;

import java.util.List;

public class DrawerItemAdapter extends ArrayAdapter<ActivityWithSettingsDrawer.DrawerItem> {
    private final LayoutInflater inflater;

    public DrawerItemAdapter(Context context, List<ActivityWithSettingsDrawer.DrawerItem> objects) {
        super(context, R.layout.drawer_list_item, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as given. Only when the list supplies no view is a new row
        // inflated, and it is inflated without a parent so it is not attached early.
        if (view == null) {
            view = inflater.inflate(R.layout.drawer_list_item, null);
        }
        ActivityWithSettingsDrawer.DrawerItem item = getItem(position);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        // Label and icon are set on every call because a recycled row still shows the previous
        // item's values.
        textView.setText(item.getLabel());
        iconView.setImageResource(item.getIcon());
        return view;
    }
}

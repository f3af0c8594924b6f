/*
 * Sets a menu item's icon to the drawable that the action bar's themed context resolves for the
 * share-action attribute, so the icon follows that theme.
 */
package com.valnovik.rideweather.sharing;

import android.content.Context;
import android.util.TypedValue;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.valnovik.rideweather.R;

public class ShareIcon {

    public static void configure(ActionBar actionBar, MenuItem shareItem) {
        Context context = actionBar.getThemedContext();
        TypedValue shareDrawableValueOut = new TypedValue();
        // Passing true resolves attribute references, so resourceId names the final drawable
        // rather than an intermediate reference.
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, shareDrawableValueOut, true);
        shareItem.setIcon(ContextCompat.getDrawable(context, shareDrawableValueOut.resourceId));
    }
}

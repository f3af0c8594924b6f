// Stand-in for the one class ShowcaseView needs from the Android support library
// (com.android.support, not served here): hands on to androidx.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * ShowcaseView's call, answered by androidx's ResourcesCompat.
 */
public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme)
            throws Resources.NotFoundException {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
